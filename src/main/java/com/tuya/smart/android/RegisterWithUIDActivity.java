/*
 * Registers a chosen user id with a password in a single register call, with no code step.
 * LoginActivity.answer logs the user in when the result is a User.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Registers a user id of one's own with a password, then logs in. */
public class RegisterWithUIDActivity extends BaseActivity {
    EditText mEtUid;
    EditText mEtPasswordCode;
    Button mDoRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_uid);
        ButterKnife.bind(this);
    }

    public void onClickRegister() {
        // Type "uid" takes no country code and no verification code, so both are null.
        new UserBusiness().register("uid", mEtUid.getText().toString(), null, null,
                mEtPasswordCode.getText().toString(), LoginActivity.answer(this));
    }
}
