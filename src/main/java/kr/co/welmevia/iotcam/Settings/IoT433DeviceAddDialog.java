/*
 * Shows a full-screen confirm or cancel dialog whose looping image animation is picked by the
 * sensor type. Both buttons stop the animation, call the callback and dismiss the dialog, and
 * confirm always passes an empty string as the name.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import kr.co.welmevia.iotcam.R;
import kr.pe.burt.android.lib.faimageview.FAImageView;

public class IoT433DeviceAddDialog {

    private static final String TAG = "MotionAlertDialog";

    public interface AlertPickCallBack {
        void confirm(String name);

        void cancel();
    }

    public static void showMotionDialog(final Context context, int iotType, final AlertPickCallBack alertPickCallBack) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_alert).create();

        // Shown over its activity, so an ordinary dialog window, not an overlay.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_iot433_add_layout);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);

        FAImageView faImageView = (FAImageView) dialog.findViewById(R.id.faImageView);
        // Each frame shows for 500 ms, and the sequence repeats until a button stops it.
        faImageView.setInterval(500);
        faImageView.setLoop(true);

        // Type 8 uses the gas frames, 7 the fire frames, 3 the seven PIR frames, 4 the five door
        // frames and 6 the emergency button frames; any other type adds no frames before
        // startAnimation.
        if (iotType == 8) {
            faImageView.addImageFrame(R.drawable.gas_sensor_001);
            faImageView.addImageFrame(R.drawable.gas_sensor_002);
            faImageView.addImageFrame(R.drawable.gas_sensor_003);
            faImageView.addImageFrame(R.drawable.gas_sensor_004);
        } else if (iotType == 7) {
            faImageView.addImageFrame(R.drawable.fire_sensor_001);
            faImageView.addImageFrame(R.drawable.fire_sensor_002);
            faImageView.addImageFrame(R.drawable.fire_sensor_003);
            faImageView.addImageFrame(R.drawable.fire_sensor_004);
        } else if (iotType == 3) {//PIR
            faImageView.addImageFrame(R.drawable.pir_sensor_003);
            faImageView.addImageFrame(R.drawable.pir_sensor_004);
            faImageView.addImageFrame(R.drawable.pir_sensor_005);
            faImageView.addImageFrame(R.drawable.pir_sensor_006);
            faImageView.addImageFrame(R.drawable.pir_sensor_007);
            faImageView.addImageFrame(R.drawable.pir_sensor_008);
            faImageView.addImageFrame(R.drawable.pir_sensor_009);
        } else if (iotType == 4) {//DoorSensor
            faImageView.addImageFrame(R.drawable.doorsensor001);
            faImageView.addImageFrame(R.drawable.doorsensor002);
            faImageView.addImageFrame(R.drawable.doorsensor003);
            faImageView.addImageFrame(R.drawable.doorsensor004);
            faImageView.addImageFrame(R.drawable.doorsensor005);
        } else if (iotType == 6) {//EmergencyBell
            faImageView.addImageFrame(R.drawable.emergency_button_1);
            faImageView.addImageFrame(R.drawable.emergency_button_2);
            faImageView.addImageFrame(R.drawable.emergency_button_3);
            faImageView.addImageFrame(R.drawable.emergency_button_4);
        }
        faImageView.startAnimation();

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation is stopped before the callback and the dismissal, the same order
                // the confirm button uses.
                faImageView.stopAnimation();
                alertPickCallBack.cancel();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faImageView.stopAnimation();
                // The name is always empty; the activity's callback ignores it and only asks the
                // camera to arm pairing.
                alertPickCallBack.confirm("");
                dialog.dismiss();
            }
        });

    }
}
