/*
 * Shows a full-screen dialog for editing a camera's network settings, filled in from a
 * staticIpConfig. A DHCP toggle enables the five address fields only while it is off, and
 * switching it off also shows a notice. Confirm copies the fields and the toggle back into that
 * same staticIpConfig object and passes it to the callback, while cancel leaves it untouched.
 */
package kr.co.welmevia.iotcam.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.model.staticIpConfig;
import kr.co.welmevia.iotcam.utils.SimpleDialog;

public class IPConfigDialog {

    private static final String TAG = IPConfigDialog.class.getSimpleName();

    public interface AlertPickCallBack {
        void confirm(staticIpConfig ipConfig);

        void cancel();
    }

    public static void showMotionDialog(final Activity activity, staticIpConfig ipConfig, final AlertPickCallBack alertPickCallBack) {

        // The dialog is shown before its window gets the layout and size, so setContentView
        // replaces the default alert content and the findViewById calls below search that layout.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_alert).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_ipconfig_layout);
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT in both directions makes the dialog fill the screen, and the padding reset
        // below removes the decor view's inset.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // let the edit fields take focus and show the soft keyboard
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setAttributes(lp);
        window.getDecorView().setPadding(0, 0, 0, 0);

        final EditText edIPAddress = (EditText) dialog.findViewById(R.id.etIPAddress);

        final EditText edSubnetMask = (EditText) dialog.findViewById(R.id.etSubnetMask);

        final EditText edGateway = (EditText) dialog.findViewById(R.id.etGateway);

        final EditText edDNS1 = (EditText) dialog.findViewById(R.id.etDns1);

        final EditText edDNS2 = (EditText) dialog.findViewById(R.id.etDns2);

        final ToggleButton tbnDHCP = (ToggleButton) dialog.findViewById(R.id.tbDHCP);

        edIPAddress.setText(ipConfig.ipaddr);
        edSubnetMask.setText(ipConfig.subnetmask);
        edGateway.setText(ipConfig.gateway);
        edDNS1.setText(ipConfig.dns1);
        edDNS2.setText(ipConfig.dns2);
        tbnDHCP.setChecked(ipConfig.isDHCP);

        // Fields start disabled while DHCP is on, the same rule the toggle listener applies later.
        edIPAddress.setEnabled(!ipConfig.isDHCP);
        edSubnetMask.setEnabled(!ipConfig.isDHCP);
        edGateway.setEnabled(!ipConfig.isDHCP);
        edDNS1.setEnabled(!ipConfig.isDHCP);
        edDNS2.setEnabled(!ipConfig.isDHCP);


        tbnDHCP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Only switching DHCP off shows the notice; its buttons do nothing, and the fields
                // change state right away without waiting for it.
                if (!b) {
                    SimpleDialog.showMotionDialog(activity, "고정 IP 설정 안내",
                            "Static(고정)를 설정 하실 경우\nIP 충돌을 방지하기 위해 가급적\n200-255 사이의 IP를 설정하거나,\n공유기에서 자동할당 영역 외의 값을\n설정하시기를 권장합니다.", false, new SimpleDialog.simpleDlgCallBack() {
                                @Override
                                public void confirm() {

                                }

                                @Override
                                public void cancel() {

                                }
                            });

                }

                edIPAddress.setEnabled(!b);
                edSubnetMask.setEnabled(!b);
                edGateway.setEnabled(!b);
                edDNS1.setEnabled(!b);
                edDNS2.setEnabled(!b);

            }
        });


        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, and ipConfig is left exactly as it was
                // passed in.
                alertPickCallBack.cancel();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is copied as typed with no format check, and it is copied even while DHCP
                // is on, when the disabled fields keep their earlier values. The caller's object
                // is changed in place before confirm receives it.
                ipConfig.ipaddr = edIPAddress.getText().toString();
                ipConfig.subnetmask = edSubnetMask.getText().toString();
                ipConfig.gateway = edGateway.getText().toString();
                ipConfig.dns1 = edDNS1.getText().toString();
                ipConfig.dns2 = edDNS2.getText().toString();
                ipConfig.isDHCP = tbnDHCP.isChecked();

                alertPickCallBack.confirm(ipConfig);
                dialog.dismiss();
            }
        });

    }
}
