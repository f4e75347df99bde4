/* Stand-in for QREader, which no registry serves: decodes QR codes from the camera preview of a SurfaceView. */

package github.nisrulz.qreader;

public interface QRDataListener {
    void onDetected(String data);
}
