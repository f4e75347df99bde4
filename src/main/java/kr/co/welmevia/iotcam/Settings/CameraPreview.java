/*
 * Shows the preview of a camera that is already open on this surface and wires up the frame and
 * autofocus callbacks. surfaceCreated attaches the camera to the surface. Each surfaceChanged
 * stops the preview, sets portrait orientation, reattaches and restarts it, then starts one
 * autofocus. The camera belongs to the caller; nothing here opens or releases it.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The preview of an open camera for the older QR scanner: frames go to the preview callback and
 * each focus to the autofocus callback.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;
    private final Camera.PreviewCallback previewCallback;
    private final Camera.AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // A failed attach is dropped here; surfaceChanged attaches the camera again.
            return;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to preview on.
        if (holder.getSurface() == null) return;
        try {
            // Stopping a preview that was never started can throw, so errors here are ignored
            // before the restart.
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        try {
            // A rotation of 90 degrees shows the camera image upright on a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // One autofocus per surface change; autoFocusCallback hears when it ends.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
