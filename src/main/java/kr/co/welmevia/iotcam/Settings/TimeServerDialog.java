/*
 * Shows a full-screen dialog that offers three time-server entries, each a button paired with a
 * TextView. Pressing an entry's button hands that TextView's current text to the callback and
 * closes the dialog. The code never sets the texts, so they come from the layout. The CameraInfo
 * argument is not read. The cancel button reports cancel, while a touch outside closes the dialog
 * without any callback.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CameraInfo;

public class TimeServerDialog {

    private final static String TAG = "TimeServerDialog";

    /**
     * confirm receives the text shown beside the chosen button, exactly as displayed.
     */
    public interface AlertPickCallBack {
        void confirm(String timeserver);

        void cancel();
    }

    public static void showMotionDialog(final Activity activity, final CameraInfo mCamanger, final AlertPickCallBack callback) {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setContentView(R.layout.dialog_timeserver_layout);


        // 여기서부터는 dialog의 크기를 설정
        mWindow.setWindowAnimations(R.style.dialog_style);

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        mWindow.setAttributes(layoutParams);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        // The texts are read when a button is clicked, not here, so whatever the views show at
        // that moment is what gets returned.
        final TextView tvTS1 = (TextView) dialog.findViewById(R.id.tvTS1);
        final TextView tvTS2 = (TextView) dialog.findViewById(R.id.tvTS2);
        final TextView tvTS3 = (TextView) dialog.findViewById(R.id.tvTS3);

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
                dialog.dismiss();
            }
        });

        // Each button is paired with the TextView of the same number: btnTS1 returns tvTS1, and
        // likewise for 2 and 3.
        dialog.findViewById(R.id.btnTS1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirm(tvTS1.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnTS2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirm(tvTS2.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnTS3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirm(tvTS3.getText().toString());
                dialog.dismiss();
            }
        });


    }

}
