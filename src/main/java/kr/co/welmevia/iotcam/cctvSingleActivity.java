package kr.co.welmevia.iotcam;

import kr.co.welmevia.iotcam.model.BlackboxInfo;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;

/**
 * Live view of one registered camera (extra SERIAL; BLACKBOX for a blackbox camera): the live-share
 * view's player, controls and tunnel, without a share's end time.
 */
public class cctvSingleActivity extends cctvLiveSingleActivity {
    @Override
    CameraInfo cameraFor(String serial) {
        if (getIntent().getBooleanExtra("BLACKBOX", false)) {
            BlackboxInfo blackbox = CamControlCommon.Instance().getBlackboxInfo(serial);
            return blackbox == null ? null : blackbox.camera;
        }
        return CamControlCommon.Instance().getCameraInfo(serial);
    }

    @Override
    String statusText() {
        return String.format("Live - %s%s", caminfo.m_cameraName, caminfo.isRelayMode ? " R" : "");
    }

    /** A registered camera's view has no share to count down. */
    @Override
    synchronized void setupAliveTimeout(long firstSeconds) {
    }
}
