/*
 * Resets a password by e-mail in two steps: one button asks the cloud to mail a code, and the
 * other sends the address, the code and the new password. Both calls report through
 * LoginActivity.answer typed as Boolean, so success only shows a done toast and never logs in.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Sets a new password for an e-mail address with the code sent to it. */
public class FindPasswordEmailActivity extends BaseActivity {
    EditText mEtPhoneNumber;
    Button mDoGetValidateCode;
    EditText mEtPhoneCode;
    EditText mEtPhonePassword;
    Button mDoLogin;
    private final UserBusiness mUserBusiness = new UserBusiness();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_email);
        ButterKnife.bind(this);
    }

    public void onClickGetCode() {
        // The e-mail address is read from mEtPhoneNumber, the same field the reset sends.
        mUserBusiness.getEmailCode(mEtPhoneNumber.getText().toString(), LoginActivity.<Boolean>answer(this));
    }

    public void onClickFindPassword() {
        // Type "email" passes a null country code, since an address needs none; the code expected
        // here is the one requested by onClickGetCode.
        mUserBusiness.resetPassword("email", mEtPhoneNumber.getText().toString(), null,
                mEtPhoneCode.getText().toString(), mEtPhonePassword.getText().toString(), LoginActivity.<Boolean>answer(this));
    }
}
