/*
 * Asks for a sensor's new name in a dialog that only its buttons can close, prefilled with the
 * current name. OK passes the trimmed text to confirm, or calls cancel when that text is blank.
 * Cancel always calls cancel, so each dialog reports through exactly one of the two.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.utils.Preferences;

/**
 * Asks for a sensor's name, starting from the one it has.
 */
public class IoT433NameDialog {
    public interface AlertPickCallBack {
        void confirm(String name);

        void cancel();
    }

    public static void showMotionDialog(Activity activity, String name, final AlertPickCallBack callback) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Prefilled, so pressing OK without edits confirms the present name.
        input.setText(name);
        new AlertDialog.Builder(activity).setTitle(Preferences.appTitle()).setView(input).setCancelable(false)
                .setPositiveButton(R.string.CUBE_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString().trim();
                        // Whitespace-only input such as "  " trims to empty and counts as a
                        // cancel, so no blank name reaches confirm.
                        if (newName.isEmpty()) callback.cancel();
                        else callback.confirm(newName);
                    }
                })
                .setNegativeButton(R.string.CUBE_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                }).show();
    }
}
