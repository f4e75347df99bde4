/*
 * Runs the camera for QR scanning through the surface lifecycle. surfaceCreated opens the camera,
 * sets continuous focus, builds an AutoFocusManager and installs a preview callback.
 * surfaceChanged picks a preview size close to the screen, starts the preview and reports the
 * size, and surfaceDestroyed stops and releases the camera. Each frame is rotated and decoded with
 * the shared QRCodeMultiReader, and the first hit goes once to OnEventListener.onCapture. Size
 * selection and decoding share CAMERA_WIDTH and CAMERA_HEIGHT.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.journeyapps.barcodescanner.camera.AutoFocusManager;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.io.IOException;
import java.util.List;

import kr.co.welmevia.iotcam.utils.Logging;

public class CameraPreviewH extends SurfaceView implements SurfaceHolder.Callback {
    protected boolean isPreviewRunning = false;
    protected Camera camera;
    protected SurfaceHolder holder;
    protected int CAMERA_WIDTH, CAMERA_HEIGHT;
    protected Reader mReader;
    protected OnEventListener listener;
    protected int rotation;
    protected int screenWidth, screenHeight;
    int resultPermission = 1234;

    public CameraPreviewH(Context context, int rotation, int width, int height) {
        super(context);
        this.rotation = rotation;

        this.screenWidth = width;
        this.screenHeight = height;

        mReader = new QRCodeMultiReader();
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        Logging.i("CameraPreviewH");
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns zero by zero until surfaceChanged has chosen a preview size.
     */
    public Point getCameraResolution() {
        return new Point(CAMERA_WIDTH, CAMERA_HEIGHT);
    }

    public Camera getCamera(){
        return camera;
    }

    public boolean runningPreview(){
        return isPreviewRunning;
    }
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // The preview must be stopped before its size is changed, which happens when the surface
        // is resized while the preview is running.
        if(isPreviewRunning) {
            camera.stopPreview();
        }
        double minDiff = Double.MAX_VALUE;
        Camera.Parameters cameraParams = camera.getParameters();
        List<Camera.Size> supportedSizes = cameraParams.getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        for(Camera.Size size : supportedSizes){
            // Sizes taller than 600 pixels are never considered.
            if(size.height > 600) continue;
            Logging.i(">>>>>>>>supported sizes : " + size.width + "," + size.height);
            // The screen is portrait while sizes are landscape, so each size's width is matched to
            // the screen height and its height to the screen width; e.g. on a 720x1280 screen,
            // 960x540 scores 320^2+180^2 = 134800 and 640x480 scores 640^2+240^2 = 467200, so
            // 960x540 wins.
            double diff = Math.pow(screenHeight - size.width, 2) + Math.pow(screenWidth - size.height, 2);
            if( diff < minDiff){
                minDiff = diff;
                bestSize = size;
            }
        }


        Logging.i(">>>>>>>>settting size : "+ bestSize.width + "," + bestSize.height);
        CAMERA_WIDTH = bestSize.width;
        CAMERA_HEIGHT = bestSize.height;

        cameraParams.setPreviewSize(CAMERA_WIDTH, CAMERA_HEIGHT);
        // setRotation affects only captured pictures; preview frames stay in sensor orientation,
        // which is why decode rotates them itself.
        cameraParams.setRotation(90);
        camera.setParameters(cameraParams);

        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        camera.startPreview();
        isPreviewRunning = true;
        if(listener != null){
            // The listener receives the chosen size with the landscape width first.
            listener.onPreviewSizeChanged(CAMERA_WIDTH, CAMERA_HEIGHT);
        }
        Logging.i("surface changed");
    }

    private void decode(byte[] data, int width, int height) {
        // Rotate the frame 90 degrees so it matches the portrait orientation
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Copies only the first width*height bytes, the luminance plane of an NV21 frame,
                // moving pixel (x, y) to row x, column height-1-y of a height-wide image; e.g.
                // with 960x540, source (0, 0) goes to index 539.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }

        PlanarYUVLuminanceSource yuvLuminanceSource = new PlanarYUVLuminanceSource(rotatedData, height, width, 0, 0, height, width);
        BinaryBitmap bbitmap = new BinaryBitmap(new HybridBinarizer(yuvLuminanceSource));
        try {
            Result result = mReader.decode(bbitmap);
            if (result != null) {
                // Detaching the callback before dispatch stops further frames, so only one result
                // is reported per preview session. A frame with no code throws ReaderException,
                // which is ignored so that the next frame is tried.
                getCamera().setPreviewCallback(null);
                dispatchScanResult(result.getText(), result.getBarcodeFormat().name());
            }
        } catch (ReaderException re) {
        } finally {
            // Reset after every attempt so that no reader state carries over between frames.
            mReader.reset();
        }
    }

    protected void dispatchScanResult(String result, String resultFormat) {
        if (listener != null) {
            listener.onCapture(result, resultFormat);
        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Logging.i("surface created");
        camera = Camera.open();
        // Rotates only what is shown on screen, not the frame bytes handed to the preview
        // callback.
        camera.setDisplayOrientation(90);
        Camera.Parameters cameraParams = camera.getParameters();
        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(cameraParams);
        CameraSettings settings = new CameraSettings();
        settings.setAutoFocusEnabled(true);
        settings.setAutoTorchEnabled(true);
        settings.setExposureEnabled(true);
        autoFocusManager = new AutoFocusManager(camera, settings);
        // Frames arrive only after startPreview in surfaceChanged, and by then getCameraResolution
        // holds the chosen preview size.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Point cameraResolution = getCameraResolution();
                decode(data, cameraResolution.x, cameraResolution.y);
            }
        });
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Logging.i("surface destroyed");
        // Autofocus is cancelled and the callback cleared before stopping and releasing, so no
        // focus or frame callback reaches a released camera.
        camera.cancelAutoFocus();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        isPreviewRunning = false;
    }
    AutoFocusManager autoFocusManager;

    public void startAutofocus() {
        // The null check covers calls made before surfaceCreated has built the manager.
        if(autoFocusManager != null) {
            autoFocusManager.start();
        }
    }

    public void stopAutofocus() {
        if(autoFocusManager != null) {
            autoFocusManager.stop();
        }
    }

    public interface OnEventListener {
        void onCapture(String result, String resultFormat);

        void onPreviewSizeChanged(int width, int height);
    }
}
