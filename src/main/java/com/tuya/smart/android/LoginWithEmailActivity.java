/*
 * Logs in with an e-mail address and password in a single loginWithPassword call. When the answer
 * carries a User, LoginActivity.answer saves it and opens the main menu.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Logs in with an e-mail address and its password. */
public class LoginWithEmailActivity extends BaseActivity {
    EditText mEtEmailNumber;
    EditText mEtValidateCode;
    Button mDoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_email);
        ButterKnife.bind(this);
    }

    public void onClickLogin() {
        // The password is read from mEtValidateCode. The answer's onSuccess saves the user and
        // continues only when the result is a User; any other result just shows a toast.
        new UserBusiness().loginWithPassword("email", mEtEmailNumber.getText().toString(),
                mEtValidateCode.getText().toString(), LoginActivity.answer(this));
    }
}
