/* Stand-in for QREader, which no registry serves: it opens the camera on the SurfaceView it is started on, decodes each preview frame with zxing and hands each QR text to its listener. */

package github.nisrulz.qreader;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Each detection is handed to the listener on the main thread here. QREader instead calls
 * onDetected off the UI thread, so its callers post their UI work themselves.
 */
@SuppressWarnings("deprecation")
public class QREader implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int BACK_CAM = Camera.CameraInfo.CAMERA_FACING_BACK;

    private SurfaceView surfaceView;
    private final QRDataListener listener;
    private final int facing;
    private final boolean autofocus;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Camera camera;

    private QREader(Builder b) {
        surfaceView = b.surfaceView;
        listener = b.listener;
        facing = b.facing;
        autofocus = b.autofocus;
    }

    /** Starts scanning on the view: now when its surface exists, else once it is created. */
    public void initAndStart(SurfaceView view) {
        releaseAndCleanup();
        if (surfaceView != null) surfaceView.getHolder().removeCallback(this);
        surfaceView = view;
        view.getHolder().addCallback(this);
        if (view.getHolder().getSurface() != null && view.getHolder().getSurface().isValid()) surfaceCreated(view.getHolder());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count && camera == null; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) camera = Camera.open(i);
        }
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (java.io.IOException e) {
            return;
        }
        if (autofocus) {
            Camera.Parameters p = camera.getParameters();
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(p);
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseAndCleanup();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (data == null || size == null) return;
        try {
            // Each whole preview frame is decoded with zxing's QRCodeReader. QREader instead uses
            // the Google Mobile Vision barcode detector.
            final Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDetected(result.getText());
                }
            });
        } catch (Exception notFound) {
            // no code in this frame
        }
    }

    public void releaseAndCleanup() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static class Builder {
        private SurfaceView surfaceView;
        private final QRDataListener listener;
        private int facing = BACK_CAM;
        private boolean autofocus;

        public Builder(Context context, SurfaceView surfaceView, QRDataListener listener) {
            this.surfaceView = surfaceView;
            this.listener = listener;
        }

        public Builder facing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder enableAutofocus(boolean autofocus) {
            this.autofocus = autofocus;
            return this;
        }

        /**
         * This method ignores the height, and width below ignores the width, unlike QREader, where
         * both set the camera preview size it asks for.
         */
        public Builder height(int height) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public QREader build() {
            return new QREader(this);
        }
    }
}
