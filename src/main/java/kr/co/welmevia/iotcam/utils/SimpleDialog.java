/*
 * Shows a full-screen dialog with a custom title and message layout whose confirm and cancel
 * buttons report through simpleDlgCallBack.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.co.welmevia.iotcam.R;

public class SimpleDialog {
    private static final String TAG = SimpleDialog.class.getSimpleName();

    public interface simpleDlgCallBack {
        void confirm();
        void cancel();
    }

    public static void showMotionDialog(Activity activity, String title, String message, boolean cancelable, simpleDlgCallBack alertPickCallBack) {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView so the custom layout replaces the content AlertDialog
        // installs on first show; the findViewById calls below depend on that layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_simple_layout);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing these two flags lets the window take focus and work with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);

        tvTitle.setText(title);
        tvMessage.setText(message);

        //cancel버튼 여부
        dialog.findViewById(R.id.btnCancel).setVisibility(cancelable ? View.VISIBLE: View.GONE );

        //cancel위치에 있는 버튼 이벤트
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            // Each callback runs before the dialog is dismissed. Touching outside closes the
            // dialog without calling either method even when cancelable is false, because that
            // flag only hides the cancel button.
            @Override public void onClick(final View v) {
                alertPickCallBack.cancel();
                dialog.dismiss();
            }
        });

        //confirm위치에 있은 버튼 이벤트
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                alertPickCallBack.confirm();
                dialog.dismiss();
            }
        });
    }
}
