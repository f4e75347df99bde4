/*
 * Shows a full-screen dialog for editing a camera's motion sensitivity and delay, using two
 * steppers seeded from md_sensitive and md_new_delaytime on the given CameraInfo. Each stepper has
 * a label that is recomputed only in afterValueChanged. Confirm writes both stepper values back
 * into that same CameraInfo object, hands it to CamControlCommon.updateCameraInfo, and then
 * reports confirm. The cancel button reports cancel, and a touch outside closes the dialog without
 * calling either callback method; in both cases the CameraInfo is left unchanged.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sgiosviews.SGStepper;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.CamControlCommon;
import kr.co.welmevia.iotcam.model.CameraInfo;

public class MotionDialog {

    private final static String TAG = "MotionDialog";

    /**
     * In this dialog confirm is always passed an empty string.
     */
    public interface AlertPickCallBack {
        void confirm(String txt);

        void cancel();
    }

    public static void showMotionDialog(final Activity activity, final CameraInfo mCamanger, final AlertPickCallBack callback) {
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.MATCH_PARENT;

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window mWindow = dialog.getWindow();
        mWindow.setContentView(R.layout.dialog_motion_layout);

        // 여기서부터는 dialog의 크기를 설정
        mWindow.setWindowAnimations(R.style.dialog_style);

        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;

        mWindow.setAttributes(layoutParams);
        mWindow.getDecorView().setPadding(0, 0, 0, 0);

        final SGStepper stepper_sensitive = (SGStepper) dialog.findViewById(R.id.stpDecMotionSensitve);
        final TextView textView_sensitive = (TextView) dialog.findViewById(R.id.tvMotionSensitive);

        // The sensitivity range is 0 to 5, and any stored value above 5 is shown as 5; for
        // example, 8 becomes 5, labelled "Very Low(5)". Negative values are passed through
        // unclamped.
        stepper_sensitive.setValue_max(5);
        stepper_sensitive.setValue_min(0);
        stepper_sensitive.setValueCounter((mCamanger.md_sensitive > 5) ? 5 : mCamanger.md_sensitive);
        stepper_sensitive.setmActivity(activity);

        // The clamp is repeated for the label. A negative stored value matches no case and gets
        // the fallback text.
        int sensitive = (mCamanger.md_sensitive > 5) ? 5 : mCamanger.md_sensitive;
        String sensitive_str = "없음";

        // The scale runs backwards: 0 is the most sensitive ("Very High") and 5 the least ("Very
        // Low").
        switch (sensitive) {

            case 0:
                sensitive_str = String.format("Very High(%d)", sensitive);
                break;
            case 1:
                sensitive_str = String.format("High(%d)", sensitive);
                break;
            case 2:
                sensitive_str = String.format("Low High(%d)", sensitive);
                break;
            case 3:
                sensitive_str = String.format("Middle(%d)", sensitive);
                break;
            case 4:
                sensitive_str = String.format("Low(%d)", sensitive);
                break;
            case 5:
                sensitive_str = String.format("Very Low(%d)", sensitive);
                break;
            default:
                sensitive_str = "없음";
                break;
        }
        textView_sensitive.setText(sensitive_str);

        stepper_sensitive.setValueChangedlistener(new SGStepper.SGStepperListener() {
            @Override
            public void valuesChanged(SGStepper sender, int newValue) {

            }

            // This mapping is a copy of the one used for the initial label, so any change to the
            // labels must be made in both places.
            @Override
            public void afterValueChanged(SGStepper sender, int newValue) {

                String sensitive_str = "없음";

                switch (newValue) {

                    case 0:
                        sensitive_str = String.format("Very High(%d)", newValue);
                        break;
                    case 1:
                        sensitive_str = String.format("High(%d)", newValue);
                        break;
                    case 2:
                        sensitive_str = String.format("Low High(%d)", newValue);
                        break;
                    case 3:
                        sensitive_str = String.format("Middle(%d)", newValue);
                        break;
                    case 4:
                        sensitive_str = String.format("Low(%d)", newValue);
                        break;
                    case 5:
                        sensitive_str = String.format("Very Low(%d)", newValue);
                        break;
                    default:
                        sensitive_str = "없음";
                        break;
                }
                textView_sensitive.setText(sensitive_str);
            }
        });


        final SGStepper stepper_delay = (SGStepper) dialog.findViewById(R.id.stpDecMotionDelay);
        final TextView textView_delay = (TextView) dialog.findViewById(R.id.tvMotionDelay);

        // The delay stepper allows 5 to 60, and its label shows the number followed by the seconds
        // unit.
        stepper_delay.setValue_max(60);
        stepper_delay.setValue_min(5);
        // The stored delay is passed in unclamped, and a stored 0 is labelled with the fallback
        // text rather than a number.
        stepper_delay.setValueCounter(mCamanger.md_new_delaytime);
        stepper_delay.setmActivity(activity);

        if (mCamanger.md_new_delaytime == 0) {
            textView_delay.setText("없음");
        } else {
            textView_delay.setText(String.format("%d 초", mCamanger.md_new_delaytime));
        }

        stepper_delay.setValueChangedlistener(new SGStepper.SGStepperListener() {
            @Override
            public void valuesChanged(SGStepper sender, int newValue) {

            }

            @Override
            public void afterValueChanged(SGStepper sender, int newValue) {

                if (newValue == 0) {
                    textView_delay.setText("없음");
                } else {
                    textView_delay.setText(String.format("%d 초", newValue));
                }
            }
        });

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

                // Both values are written into the caller's CameraInfo object before
                // updateCameraInfo, so the caller sees the new values even without reading the
                // callback.
                mCamanger.md_new_delaytime = stepper_delay.getValueCounter();
                mCamanger.md_sensitive = stepper_sensitive.getValueCounter();
                String result_str = "";
                CamControlCommon.Instance().updateCameraInfo(mCamanger);
                callback.confirm(result_str);
                dialog.dismiss();

            }
        });

    }
}
