/*
 * Shows a full-screen dialog, locked to portrait, that loads a device's PIR mode and time from the
 * camera and lets the user send new values. Once the views are bound, a get request goes out
 * through cameraRequest with the camera info and device id. Its JSON reply is applied to the radio
 * buttons on the UI thread. The two mode buttons only show or hide the time group. Confirm reads
 * the checked buttons into a mode and a time and sends them with a set request, and the reply to
 * that request decides whether the caller hears confirm or cancel.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.hoang8f.android.segmented.SegmentedGroup;

import kr.co.welmevia.iotcam.CubeApplication;
import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.http.cameraRequest;
import kr.co.welmevia.iotcam.model.CameraInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IoT433PirMode {

    private static final String TAG = IoT433PirMode.class.getSimpleName();

    /**
     * confirm is reached only when the set request reports success; cancel is reached from the
     * cancel button or from a failed set request.
     */
    public interface AlertPickCallBack {
        void confirm();
        void cancel();
    }


    /**
     * The dialog can't be dismissed by back or outside touch, so only the cancel or confirm button
     * closes it. Cancel and confirm both restore the caller's orientation when the dialog closes.
     */
    public static void showMotionDialog(final Activity activity, final CameraInfo mCamanger, final String mDevid, final AlertPickCallBack callback) {

        // Both sizes are MATCH_PARENT, and they take effect when the attributes are written back
        // at setAttributes below, so the dialog covers the whole screen.
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the AlertDialog's built-in one and the findViewById calls below resolve
        // against it.
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setContentView(R.layout.dialog_iot433_pir_mode);

        // 여기서부터는 dialog의 크기를 설정
        mWindow.setWindowAnimations(R.style.dialog_style);

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        // Clearing both flags lets the dialog window take focus and lets the soft keyboard appear
        // over it.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setAttributes(layoutParams);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        // The orientation is read before portrait is forced, so the close paths can put back
        // exactly what the caller had requested.
        final int originOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final SegmentedGroup sg_pir_mode = dialog.findViewById(R.id.sg_pir_mode);

        final RadioButton btnDefault = (RadioButton) dialog.findViewById(R.id.btnDefault);
        final RadioButton btnCare = (RadioButton) dialog.findViewById(R.id.btnCare);


        final RadioButton rbCare1 = (RadioButton) dialog.findViewById(R.id.rbCare1);
        final RadioButton rbCare2 = (RadioButton) dialog.findViewById(R.id.rbCare2);
        final RadioButton rbCare3 = (RadioButton) dialog.findViewById(R.id.rbCare3);
        final RadioButton rbCare4 = (RadioButton) dialog.findViewById(R.id.rbCare4);
        final RadioGroup care_time = (RadioGroup) dialog.findViewById(R.id.care_time);

        // Only the String overload acts on the reply. It reads pir_mode and pir_time only when the
        // JSON has a "result" key. Text that is not JSON, or a reply missing one of these keys,
        // ends in the swallowed JSONException, and the buttons keep their layout defaults.
        kr.co.welmevia.iotcam.http.cameraRequest.Callback mCallabck = new  kr.co.welmevia.iotcam.http.cameraRequest.Callback(){
            @Override
            public void onResponse(Boolean isOk, int msg_id) {


            }
            @Override
            public void onResponse(Boolean isOk, Boolean rState) {

            }
            @Override
            public void onResponse(Boolean isOk, final String msg_obj) {
                JSONObject dic = null;
                try {
                    dic = new JSONObject(msg_obj);
                    int actionNo = 0;
                    if (dic.has("result")) {
                        actionNo = dic.getInt("result");

                        final int pir_mode = dic.getInt("pir_mode");
                        final int pir_time = dic.getInt("pir_time");
                        // The views are touched only inside runOnUiThread, which runs the block at
                        // once on the UI thread and otherwise posts it there.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Mode 1 selects the care button and shows the time group; mode 0
                                // selects the default button and hides it.
                                btnDefault.setChecked(pir_mode!=1);
                                btnCare.setChecked(pir_mode!=0);
                                care_time.setVisibility(pir_mode==1?View.VISIBLE:View.GONE);

                                // A positive time checks only the button with the matching value;
                                // for example, 60 checks rbCare2. A positive time outside 30, 60,
                                // 90 and 120 leaves all four unchecked, and a later confirm would
                                // then send 0. A time of 0 or less falls back to rbCare4.
                                if(pir_time>0){
                                    rbCare1.setChecked(pir_time==30);
                                    rbCare2.setChecked(pir_time==60);
                                    rbCare3.setChecked(pir_time==90);
                                    rbCare4.setChecked(pir_time==120);
                                }else{
                                    rbCare4.setChecked(true);
                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                }
            }
        };
        // The request is made only after every view reference is bound, because the reply handler
        // writes into them; until the reply arrives the layout's defaults are shown.
        cameraRequest.iot433GetPIRModeWithSerialNo(CubeApplication.application.getApplicationContext(), mCamanger, mDevid, mCallabck);

        // Neither mode button sends anything; the mode is read from btnCare only when confirm is
        // pressed.
        btnDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                care_time.setVisibility(View.GONE);
            }
        });

        btnCare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                care_time.setVisibility(View.VISIBLE);
            }
        });

        // Cancel sends nothing to the camera.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.cancel();
                dialog.dismiss();
                activity.setRequestedOrientation(originOrientation);
            }
        });



        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mode is 1 when the care button is checked and 0 otherwise. The time is the
                // value of the first checked button, or 0 if none is checked. It is sent even when
                // the mode is 0.
                int pir_mode = btnCare.isChecked()?1:0;
                int pir_time = 0;
                if(rbCare1.isChecked()) pir_time = 30;
                else if(rbCare2.isChecked()) pir_time = 60;
                else if(rbCare3.isChecked()) pir_time = 90;
                else if(rbCare4.isChecked()) pir_time = 120;


                kr.co.welmevia.iotcam.http.cameraRequest.Callback mCallabck;
                // Every response overload reports confirm on success and cancel on failure, then
                // closes the dialog and restores the caller's orientation.
                mCallabck = new  kr.co.welmevia.iotcam.http.cameraRequest.Callback(){
                    @Override
                    public void onResponse(Boolean isOk, int msg_id) {
                        if (Boolean.TRUE.equals(isOk)) callback.confirm(); else callback.cancel();
                        dialog.dismiss();
                        activity.setRequestedOrientation(originOrientation);
                    }
                    @Override
                    public void onResponse(Boolean isOk, Boolean rState) {
                        if (Boolean.TRUE.equals(isOk)) callback.confirm(); else callback.cancel();
                        dialog.dismiss();
                        activity.setRequestedOrientation(originOrientation);
                    }
                    @Override
                    public void onResponse(Boolean isOk, final String msg_obj) {
                        if (Boolean.TRUE.equals(isOk)) callback.confirm(); else callback.cancel();
                        dialog.dismiss();
                        activity.setRequestedOrientation(originOrientation);
                    }
                };
                // The dialog stays open until the set reply arrives, and it is closed from that
                // reply's handler.
                kr.co.welmevia.iotcam.http.cameraRequest.iot433SetPIRModeWithSerialNo(CubeApplication.application.getApplicationContext(),mCamanger,mDevid,pir_mode,pir_time,mCallabck);


            }
        });
    }



}
