/*
 * Shows a full-screen portrait camera preview, reads QR codes from its frames, and opens
 * cctvAddWizardStep2 with the decoded text under the extra "SERNR". onCreate builds a FrameLayout
 * root and calls initPreview. initPreview opens the camera, creates the reader and the autofocus
 * handler, hands previewCb and autoFocusCB to CameraPreview, and lays the guide view over it.
 * previewCb decodes each frame with the shared mReader, while autoFocusCB and doAutoFocus pass
 * focus requests back and forth through autoFocusHandler. onPause releases the camera, which also
 * ends that focus loop, and onResume opens it again.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.Logging;

public class BarcodeActivity extends AppCompatActivity {

    protected Reader mReader;
    protected Button mBtnBarcodeInput;
    protected FrameLayout mRoot;
    protected ViewGroup mContainer;
    private CameraPreview mPreview;
    private Camera mCamera;
    protected View mGuideView;
    private boolean barcodeScanned = false;
    private boolean previewing = true;
    private Handler autoFocusHandler;

    /**
     * Works on the luminance plane, which fills the first width*height bytes of a default NV21
     * preview frame; the remaining bytes of rotatedData stay zero. A frame without a QR code makes
     * decode throw ReaderException, which is swallowed so that the next frame is simply tried.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            previewing = false;

            Logging.e("PreviewCallback");
            // Rotate the frame 90 degrees so it matches the portrait orientation
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++)
                    rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
            }
            // Width and height are passed swapped because the rotated image is size.height pixels
            // per row and size.width rows tall, taken whole from (0, 0).
            PlanarYUVLuminanceSource yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedData, size.height, size.width, 0, 0, size.height, size.width);
            BinaryBitmap bbitmap = new BinaryBitmap(new HybridBinarizer(yuvLuminanceSource));
            try {
                Result result = mReader.decode(bbitmap);
                if (result != null && !barcodeScanned) {
                    barcodeScanned = true;
                    String contents   = result.getText();
                    result.getBarcodeFormat();
                    // A successful scan hands the text to the next wizard step as "SERNR" and
                    // finishes this activity, so Back does not return to the scanner.
                    Intent intent = new Intent(BarcodeActivity.this, cctvAddWizardStep2.class);
                    intent.putExtra("SERNR", contents);
                    startActivity(intent);
                    finish();
                }else{
                    previewing = true;
                }
            } catch (ReaderException re) {
            } finally {
                // Reset in finally so that the shared reader starts clean for the next frame,
                // whether decoding succeeded or threw.
                mReader.reset();
            }
            Logging.e("doAutoFocus");
            previewing = true;
            Logging.e("end PreviewCallback");
        }
    };

    // Mimic continuous auto-focusing
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            Logging.e("doAutoFocus");
            // mCamera is null after releaseCamera, or when the camera could not be opened, so
            // returning here ends the loop that autoFocusCB keeps rescheduling.
            if (null == mCamera ) {
                return;
            }
            mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Runs whether focusing succeeded or not, so focus is retried every 1000 ms for as long as
        // the camera stays open.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRoot = new FrameLayout(this);
        setContentView(mRoot);
        // Portrait is locked to match the quarter turn that previewCb always applies to frames.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        initPreview();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters here: autoFocusHandler and mReader must exist before CameraPreview receives
     * previewCb and autoFocusCB, because those callbacks use both. mCamera is null if
     * getCameraInstance could not open the camera.
     */
    void initPreview(){
        mContainer = new RelativeLayout(this);


        mRoot.addView(mContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        /* Get screen size */
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();

        /* Instance barcode scanner */
        mReader = new QRCodeMultiReader();
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);

        mRoot.addView(mPreview);
        // Added after the preview so that the guide view is drawn on top of it.
        addCaptureGuideView();
    }

    /** The camera released on pause is opened again, under a new preview in the old one's place. */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null && mPreview != null) {
            int at = mRoot.indexOfChild(mPreview);
            mRoot.removeView(mPreview);
            mCamera = getCameraInstance();
            mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
            mRoot.addView(mPreview, at);
        }
    }

    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
        // Detaches previewCb and frees the camera, so no frame or focus callback runs after the
        // activity leaves the foreground.
        releaseCamera();
    }

    /**
     * The guide is inflated and attached before the findViewById calls, because those calls search
     * the attached view tree for the toolbar and the manual-input button.
     */
    protected void addCaptureGuideView() {
        if (mGuideView != null) {
            mContainer.removeView(mGuideView);
        }
        mGuideView = LayoutInflater.from(this).inflate(R.layout.barcode_capture_guide_view, null);
        mRoot.addView(mGuideView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.common_arrow_back_64x64);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_activity_scan_qr_code));

        mBtnBarcodeInput = findViewById(R.id.btn_barcode_input);
        mBtnBarcodeInput.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                // Manual entry opens the same wizard step without a "SERNR" extra, then finishes
                // this screen.
                Intent intent = new Intent(BarcodeActivity.this, cctvAddWizardStep2.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    private void releaseCamera(){
        if (mCamera != null){
            previewing = false;
            // The callback is cleared before release so that no frame reaches previewCb for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }
}
