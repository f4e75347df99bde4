/*
 * Registers a phone number in two steps: getRegisterCode sends a code to the number under the
 * fixed country code, then register sends the number, code and password. The code request answers
 * as Boolean, which only shows a toast; the registration answer logs the user in when its result
 * is a User.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Registers a phone number with the code sent to it and a password, then logs in. */
public class RegisterWithPhoneActivity extends BaseActivity {
    EditText mEtPhoneNumber;
    Button mDoGetValidateCode;
    EditText mEtValidateCode;
    Button mDoRegister;
    EditText mEtPasswordCode;
    private final UserBusiness mUserBusiness = new UserBusiness();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_phone);
        ButterKnife.bind(this);
    }

    public void onClickGetCode() {
        // Uses getRegisterCode, a different request from the login code request in
        // LoginWithPhoneActivity.
        mUserBusiness.getRegisterCode(LoginActivity.COUNTRY_CODE, mEtPhoneNumber.getText().toString(), LoginActivity.<Boolean>answer(this));
    }

    public void onClickRegister() {
        // Both this call and the code request read LoginActivity.COUNTRY_CODE, so they refer to
        // the same number.
        mUserBusiness.register("mobile", mEtPhoneNumber.getText().toString(), LoginActivity.COUNTRY_CODE,
                mEtValidateCode.getText().toString(), mEtPasswordCode.getText().toString(), LoginActivity.answer(this));
    }
}
