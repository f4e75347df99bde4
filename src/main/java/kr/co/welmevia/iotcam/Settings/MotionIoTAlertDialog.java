/*
 * Shows a full-screen popup, drawn as an overlay window, that announces either a sensor event or a
 * long period without movement for a camera. Because of the overlay window type, it can be raised
 * from a plain Context rather than an Activity. The title text and image are picked from pir_care,
 * and for sensor events also from alert_type. The caller supplies the confirm button's text. Each
 * button notifies the callback and then dismisses the popup, and every dismissal, including a
 * touch outside, fires pushDlg.QUIT_LOOPER.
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
import kr.co.welmevia.iotcam.utils.pushDlg;

public class MotionIoTAlertDialog {

    private final static String TAG = "MotionAlertDialog";

    public interface AlertPickCallBack {
        void confirm(String txt);

        void cancel();
    }


    /**
     * Splits a count of minutes into hours and the remainder, each padded to two digits. For
     * example, 135 gives 2 hours and 15 minutes, and 45 gives only the minutes part, "45분". A
     * negative input such as -30 has hour 0 and yields "-30분".
     */
    static String convertMinToHour(int originMin) {
        int min = originMin % 60;
        int hour = originMin / 60;
        if (hour > 0) {
            return String.format("%02d시간 %02d분", hour, min);
        } else {
            return String.format("%02d분", min);
        }
    }

    public static void showMotionDialog(final Context mContext, final String buttonText, final CameraInfo mCamanger, String msg_title, int alert_type, Boolean pir_care, String start_time, int total_minute, final AlertPickCallBack callback) {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.dialog_alert).create();
        // Below API 26 the window uses TYPE_SYSTEM_ALERT; from 26 on, overlays must use
        // TYPE_APPLICATION_OVERLAY. Either type needs the overlay permission, and it is set before
        // show() because a window's type cannot change once it has been added.
        if (Build.VERSION.SDK_INT < 26)
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        else
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setContentView(R.layout.dialog_motion_iot_alert_layout);
        // 여기서부터는 dialog의 크기를 설정
        mWindow.setWindowAnimations(R.style.dialog_style);

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        mWindow.setAttributes(layoutParams);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        Button btn_confirm = dialog.findViewById(R.id.btnConfirm);
        btn_confirm.setText(buttonText);

        ImageView msg_image = dialog.findViewById(R.id.imageView3);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        // pir_care is unboxed here, so it must not be null. When false, the title reports a
        // detected event; when true, it reports no movement, along with the start time and the
        // total time formatted by convertMinToHour.
        if (pir_care == false) {
            tvTitle.setText(String.format("%s IOT센서\n 움직임이 감지 되었습니다.", mCamanger.m_cameraName));
        } else {
            tvTitle.setText(String.format("%s 장시간 움직임이\n감지되지 않습니다.\n시작시간 : %s\n누적시간 : %s", mCamanger.m_cameraName, start_time, convertMinToHour(total_minute)));
        }

        // Types 3 and 5 and any unknown type share the PIR image; 4, 6, 7, 8 and 9 pick the door,
        // door bell, fire, gas and sound drawables. In care mode, alert_type is ignored.
        if (pir_care == false) {
            if (alert_type == 6) {
                msg_image.setImageResource(R.drawable.alert_door_bell_popup);
            } else if (alert_type == 4) {
                msg_image.setImageResource(R.drawable.alert_door_popup);
            } else if (alert_type == 7) {//Fire
                msg_image.setImageResource(R.drawable.alert_fire_popup);
            } else if (alert_type == 3) {
                msg_image.setImageResource(R.drawable.alert_pir_popup);
            } else if (alert_type == 5) {
                msg_image.setImageResource(R.drawable.alert_pir_popup);
            } else if (alert_type == 8) {
                msg_image.setImageResource(R.drawable.alert_gas_popup);
            } else if (alert_type == 9) {
                msg_image.setImageResource(R.drawable.alert_sound_popup);
            } else {
                msg_image.setImageResource(R.drawable.alert_pir_popup);
            }
        } else {
            msg_image.setImageResource(R.drawable.alert_pircare);
        }

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button always passes an empty string.
                callback.confirm("");
                dialog.dismiss();
            }
        });
        // The popup is shown from a thread of its own (see pushDlg), whose loop ends once it is gone.
        dialog.setOnDismissListener(pushDlg.QUIT_LOOPER);
    }
}
