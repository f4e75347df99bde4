/*
 * Builds an AlertDialog with a name field and a phone field, prefilled from the contact already
 * stored in that slot. When OK is pressed, it saves a new contact or updates the stored one
 * through CameraInfoForJSON. The callback hears confirm with the saved name, or cancel when the
 * cancel button is pressed or either field is left blank.
 */
package kr.co.welmevia.iotcam.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CameraInfoForJSON;
import kr.co.welmevia.iotcam.model.EmegencyItem;

/**
 * Asks for the name and phone number of one emergency contact slot of a camera, and stores it with
 * the camera: a new contact for an empty slot, the edited one otherwise.
 */
public class EmergencyDialog {
    /**
     * Tells the caller how the dialog ended; confirm receives the trimmed name that was saved.
     */
    public interface AlertPickCallBack {
        void confirm(String result);
        void cancel();
    }

    public static void showAddDialog(Activity activity, final String serial, final int index, final AlertPickCallBack callBack) {
        // Read once when the dialog opens; it decides both the prefill and whether OK updates or
        // adds.
        final EmegencyItem existing = CameraInfoForJSON.getEmegencyInCameraInfo(serial, index);
        final EditText name = new EditText(activity);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT);
        final EditText phone = new EditText(activity);
        phone.setHint("Phone number");
        // The phone input type brings up a number keypad instead of the full keyboard.
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        if (existing != null) {
            name.setText(existing.getName());
            phone.setText(existing.getPhonenum());
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(name);
        layout.addView(phone);

        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(R.string.CUBE_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String n = name.getText().toString().trim();
                        String p = phone.getText().toString().trim();
                        // Blank or whitespace-only input saves nothing and reports cancel, so this
                        // dialog never stores a contact that lacks a name or a number.
                        if (TextUtils.isEmpty(n) || TextUtils.isEmpty(p)) {
                            callBack.cancel();
                            return;
                        }
                        // Reusing the stored object keeps its generated id for the update; a new
                        // item is handed to addEmegencyItem instead.
                        EmegencyItem item = existing != null ? existing : new EmegencyItem();
                        item.setName(n);
                        item.setPhonenum(p);
                        // The slot is set on both paths, so a new contact lands in the slot the
                        // dialog was opened for.
                        item.setColindex(index);
                        if (existing != null) CameraInfoForJSON.updateEmegencyItem(serial, item);
                        else CameraInfoForJSON.addEmegencyItem(serial, item);
                        callBack.confirm(n);
                    }
                })
                .setNegativeButton(R.string.CUBE_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancel();
                    }
                })
                .show();
    }
}
