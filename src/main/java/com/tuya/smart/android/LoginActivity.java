package com.tuya.smart.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithPhoneModel;
import com.tuya.smart.android.utils.ActivityUtils;
import com.tuya.smart.android.utils.LoginHelper;
import kr.co.welmevia.iotcam.R;

/** The vendor account's start: each button opens a way to register, log in or find a password. */
public class LoginActivity extends BaseActivity {
    /** Phone numbers are taken as Korean ones. */
    static final String COUNTRY_CODE = "82";

    EditText mEtPhoneNumber;
    EditText mEtValidateCode;
    Button mDoGetValidateCode;
    Button mDoLogin;
    Button mDoRegister;
    Button mDoEmailRegister;
    Button mDoUidRegister;
    Button mDoPhoneLogin;
    Button mDoEmailLogin;
    Button mDoUidLogin;
    Button mDoPhoneForget;
    Button mDoEmailForget;
    Button mDoUidForget;
    private LoginWithPhoneModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initToolbar();
        // The screen's own phone form, whose buttons its binding leaves to it: a code to the phone, and a login with that code.
        mModel = new LoginWithPhoneModel(this, null);
        mDoGetValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithPhoneActivity.getValidateCode(LoginActivity.this, mModel, mEtPhoneNumber.getText().toString());
            }
        });
        mDoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithPhoneActivity.login(LoginActivity.this, mModel, mEtPhoneNumber.getText().toString(), mEtValidateCode.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        mModel.onDestroy();
        super.onDestroy();
    }

    private void open(Class<?> screen) {
        ActivityUtils.gotoActivity(this, screen, ActivityUtils.ANIMATE_NONE, false);
    }

    public void onClickRegisterPhone() { open(RegisterWithPhoneActivity.class); }

    public void onClickRegisterEmail() { open(RegisterWithEmailActivity.class); }

    public void onClickUidRegister() { open(RegisterWithUIDActivity.class); }

    public void onClickLoginPhone() { open(LoginWithPhoneActivity.class); }

    public void onClickLoginEmail() { open(LoginWithEmailActivity.class); }

    public void onClickUidLogin() { open(LoginWithUidActivity.class); }

    public void onClickPhoneForget() { open(FindPasswordPhoneActivity.class); }

    public void onClickEmailForget() { open(FindPasswordEmailActivity.class); }

    public void onClickUidForget() { open(FindPasswordUidActivity.class); }

    static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** After a login whose user is kept: fetches its devices and opens the main menu. */
    static void loggedIn(Activity activity) {
        LoginHelper.afterLogin();
        ActivityUtils.gotoHomeActivity(activity, -1, true);
    }

    /** Answers a cloud call: a user logs in, a success is shown as done, a failure as its message. */
    static <T> Business.ResultListener<T> answer(final Activity activity) {
        return new Business.ResultListener<T>() {
            @Override
            public void onFailure(BusinessResponse response, T result, String apiName) {
                showError(activity, response.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse response, T result, String apiName) {
                if (result instanceof User) {
                    TuyaSmartUserManager.getInstance().saveUser((User) result);
                    loggedIn(activity);
                } else Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
            }
        };
    }
}
