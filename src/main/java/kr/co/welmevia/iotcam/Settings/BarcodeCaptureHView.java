/*
 * Wraps a CameraPreviewH in a FrameLayout and relays its scan results and preview-size changes to
 * a single OnBarcodeCaptureListener. initialize must run first: it creates the preview for the
 * given screen size and wires the preview's events through to mListener. The listener is read at
 * each event, so it can be set before or after initialize. startCapture and stopCapture then drive
 * the preview's autofocus.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BarcodeCaptureHView extends FrameLayout {
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    public static final String EXTRA_SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";
    protected CameraPreviewH mPreview;
    protected OnBarcodeCaptureListener mListener;
    protected int mStatus = 0;
    protected boolean mCaptured = false;
    protected int width, height;
    protected boolean mPreviewCallbackSetted = false;
    public BarcodeCaptureHView(Context context) {
        super(context);
    }

    public BarcodeCaptureHView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBarcodeCaptureListener(OnBarcodeCaptureListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns null before initialize, and (0, 0) until the preview surface has chosen a size.
     */
    public Point getCameraResolution() {
        if(mPreview != null){
            return mPreview.getCameraResolution();
        }
        return null;
    }


    /**
     * Requires initialize to have run, since mPreview is used here without a null check.
     */
    public void startCapture() {
        mCaptured = false;

        mPreview.startAutofocus();
    }

    public void stopCapture() {
        // Skips the call when the preview does not exist yet or its surface has not opened a
        // camera.
        if (mPreview != null && mPreview.getCamera() != null) {
            mPreview.stopAutofocus();
        }
    }

    protected void initialize(int width, int height) {

        this.width = width;
        this.height = height;

        // CameraPreviewH stores 180 as its rotation, and width and height steer its choice of
        // preview size.
        mPreview = new CameraPreviewH(getContext(), 180, width, height);

        mPreview.setOnEventListener(new CameraPreviewH.OnEventListener() {
            @Override
            public void onPreviewSizeChanged(int width, int height) {
                if (mListener != null) {
                    mListener.onPreviewSizeChanged(width, height);
                }
            }

            @Override
            public void onCapture(String capture, String captureFormat) {
                if (mListener != null) {
                    mListener.onCapture(capture, captureFormat);
                }
            }
        });
        addView(mPreview);
    }

    protected void dispatchScanResult(String result, String resultFormat) {
        if (mListener != null) {
            mListener.onCapture(result, resultFormat);
        }
    }

    public interface OnBarcodeCaptureListener {
        void onCapture(String capture, String captureFormat);

        void onPreviewSizeChanged(int width, int height);
    }
}
