/*
 * Shows the current user's nickname and phone from the SDK's user manager and offers rename,
 * password reset and log-out. Renaming asks for the new name in a dialog, sends it through
 * LoginWithPhoneModel and changes the label only after the server accepts it. Log-out ends the
 * session through LoginHelper, then opens the login screen.
 */
package com.tuya.smart.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.tuya.smart.android.FindPasswordPhoneActivity;
import com.tuya.smart.android.LoginActivity;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithPhoneModel;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.LoginHelper;
import com.tuya.smart.android.utils.ToastUtil;
import kr.co.welmevia.iotcam.R;

/** The logged-in user: nickname (renamed here), phone, password reset and log-out. */
public class PersonalInfoActivity extends BaseActivity {
    TextView mNickName;
    TextView mPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        initToolbar();
        User user = TuyaSmartUserManager.getInstance().getUser();
        // With no logged-in user, both labels keep their layout text.
        if (user != null) {
            mNickName.setText(user.getNickName());
            mPhoneView.setText(user.getMobile());
        }
    }

    public void onClickRenickname() {
        final EditText name = new EditText(this);
        new AlertDialog.Builder(this).setView(name).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is sent exactly as typed, including empty or padded text.
                        final String nick = name.getText().toString();
                        // The label changes only in onSuccess, so a failed rename leaves the old
                        // nickname visible and shows a failure toast.
                        new LoginWithPhoneModel(PersonalInfoActivity.this, null).reNickName(nick, new IReNickNameCallback() {
                            @Override
                            public void onSuccess() {
                                mNickName.setText(nick);
                            }

                            @Override
                            public void onError(String code, String error) {
                                ToastUtil.showToast(PersonalInfoActivity.this, R.string.operation_failure);
                            }
                        });
                    }
                }).show();
    }

    public void onClickResetPassword() {
        // Password reset goes through the phone-based find-password screen.
        ActivityUtils.gotoActivity(this, FindPasswordPhoneActivity.class, ActivityUtils.ANIMATE_NONE, false);
    }

    public void logout() {
        // The session is cleared before navigation, so the login screen opens with no user signed
        // in.
        LoginHelper.logout();
        ActivityUtils.gotoActivity(this, LoginActivity.class, ActivityUtils.ANIMATE_NONE, true);
    }
}
