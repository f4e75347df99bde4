/*
 * Events an ffmpeg-backed player reports: playback, readiness, capture results with a bitmap, and
 * preparation errors.
 */
package kr.co.welmevia.iotcam.ffmpeg;

import android.graphics.Bitmap;

public interface ffmpegcallback {
    public void playVideoCallback();
    public void readyToPlay();
    public void captureCallback(boolean bSuccess, final Bitmap image1);
    public void prepareError();
}
