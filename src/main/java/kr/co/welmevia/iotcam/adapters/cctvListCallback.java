/*
 * Callbacks the hosting activity must implement; both camera list adapters cast their activity to
 * this type when constructed.
 */
package kr.co.welmevia.iotcam.adapters;

import kr.co.welmevia.iotcam.model.CameraInfo;

public interface cctvListCallback {
    void onRequestShare(int position);
    void onRemoveStart(int position);
    void onRemoveComplete(int position);
    void onItemClicked(final int pos);
    void onMotionAlarmClicked(final int position, final CameraInfo info);
    void onStartDrag(cctvViewHolder holder);
}
