/*
 * Logs in with a user id and password in a single loginWithPassword call of type "uid". When the
 * result is a User, LoginActivity.answer saves it and opens the main menu.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Logs in with a user id and its password. */
public class LoginWithUidActivity extends BaseActivity {
    EditText mEtUidNumber;
    EditText mEtPassword;
    Button mDoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_uid);
        ButterKnife.bind(this);
    }

    public void login() {
        // Both fields are read at call time, and empty text is sent as is, with no check here.
        new UserBusiness().loginWithPassword("uid", mEtUidNumber.getText().toString(),
                mEtPassword.getText().toString(), LoginActivity.answer(this));
    }
}
