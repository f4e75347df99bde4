package kr.co.welmevia.iotcam.Settings;

/**
 * The scanners' luminance source: zxing's, taken whole from the frame as the callers pass it, never mirrored.
 */
class PlanarYUVLuminanceSource extends com.google.zxing.PlanarYUVLuminanceSource {
    PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(yuvData, dataWidth, dataHeight, left, top, width, height, false);
    }
}
