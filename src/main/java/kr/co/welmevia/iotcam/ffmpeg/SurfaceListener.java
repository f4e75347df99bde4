/*
 * Receives touch down and up events, each with two integers.
 */
package kr.co.welmevia.iotcam.ffmpeg;

public interface SurfaceListener {
	void onTouchDown(int velX, int velY);
	void onTouchUp(int velX, int velY);
}
