/*
 * Builds a full-screen motion alarm popup for a camera. The dialog is made an overlay window and
 * shown, and only then given its layout. The title names the camera and its encoded serial, and
 * the snapshot loads from snapshotUrl. The two buttons report confirm, with an empty string, or
 * cancel before dismissing. Any dismissal, including a tap outside, runs pushDlg.QUIT_LOOPER.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CameraInfo;
import kr.co.welmevia.iotcam.utils.ImageHttpLazyLoader;
import kr.co.welmevia.iotcam.utils.pushDlg;

/**
 * Popup announcing a camera's motion alarm, with the alarm's snapshot; confirm opens the alarms.
 */
public class MotionAlertDialog {
    public interface AlertPickCallBack {
        void confirm(String txt);

        void cancel();
    }

    public static void showMotionDialog(Context context, String buttonText, CameraInfo camera, String snapshotUrl, final AlertPickCallBack callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_alert).create();
        // Raised from the push service as well as from screens, so it is an overlay window.
        dialog.getWindow().setType(Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // A tap outside closes the popup without calling either callback method, but the dismiss
        // listener still runs.
        dialog.setCanceledOnTouchOutside(true);
        // The window's content is set after show and replaces the AlertDialog's own, so the
        // lookups below find this layout's views.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_motion_iot_alert_layout);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The attributes are written back so the popup fills the screen in both directions.
        window.setAttributes(layoutParams);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(
                context.getString(R.string.DETECT_MOTION_ALARM, camera.m_cameraName, camera.encSerialNum()));
        ImageView snapshot = dialog.findViewById(R.id.imageView3);
        new ImageHttpLazyLoader(context, R.drawable.netweenbg, 1).displayImage(snapshotUrl, snapshotUrl, snapshot, false);

        Button confirm = dialog.findViewById(R.id.btnConfirm);
        confirm.setText(buttonText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm is always called with an empty string.
                callback.confirm("");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                dialog.dismiss();
            }
        });
        // The popup is shown from a thread of its own (see pushDlg), whose loop ends once it is gone.
        dialog.setOnDismissListener(pushDlg.QUIT_LOOPER);
    }
}
