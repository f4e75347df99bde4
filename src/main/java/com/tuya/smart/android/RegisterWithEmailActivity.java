/*
 * Registers an e-mail account in one call, with no verification code. When the result is a User,
 * LoginActivity.answer saves it and opens the main menu.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Registers an e-mail address with a password, then logs in. */
public class RegisterWithEmailActivity extends BaseActivity {
    EditText mEtEmail;
    EditText mEtPasswordCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_email);
        ButterKnife.bind(this);
    }

    public void onClickRegister() {
        // Type "email" passes a null country code and a null verification code; the password comes
        // from mEtPasswordCode.
        new UserBusiness().register("email", mEtEmail.getText().toString(), null, null,
                mEtPasswordCode.getText().toString(), LoginActivity.answer(this));
    }
}
