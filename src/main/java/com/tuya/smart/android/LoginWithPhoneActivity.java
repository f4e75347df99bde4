/*
 * Phone login with a one-time code; the two static helpers take the calling activity and a model,
 * so LoginActivity uses them too. One button serves both steps and chooses between them by whether
 * the code field is empty. Both helpers report errors through LoginActivity.showError, and a
 * successful login hands over to LoginActivity.loggedIn. The model is created in onCreate and
 * destroyed in onDestroy.
 */
package com.tuya.smart.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.model.LoginWithPhoneModel;
import kr.co.welmevia.iotcam.R;

/** Logs in with a phone number and the code sent to it: with no code entered, login asks for one. */
public class LoginWithPhoneActivity extends BaseActivity {
    EditText mEtPhoneNumber;
    EditText mEtValidateCode;
    Button mDoLogin;
    private LoginWithPhoneModel mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);
        ButterKnife.bind(this);
        // The null second argument is passed as is; this model is released in onDestroy.
        mModel = new LoginWithPhoneModel(this, null);
    }

    public void onClickLogin() {
        String phone = mEtPhoneNumber.getText().toString();
        String code = mEtValidateCode.getText().toString();
        // An empty code field means the first tap, so a code is requested; once a code is typed,
        // the same button logs in.
        if (TextUtils.isEmpty(code)) getValidateCode(this, mModel, phone);
        else login(this, mModel, phone, code);
    }

    /** Asks the cloud to send the phone its code. */
    static void getValidateCode(final Activity activity, LoginWithPhoneModel model, String phone) {
        // Uses LoginActivity's fixed country code, the same one login passes, so both steps refer
        // to the same number.
        model.getValidateCode(LoginActivity.COUNTRY_CODE, phone, new IValidateCallback() {
            @Override
            public void onSuccess() {
                // Only confirms the request; nothing is stored on this side.
                Toast.makeText(activity, R.string.done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String code, String error) {
                LoginActivity.showError(activity, error);
            }
        });
    }

    /** Logs in with the phone and its code, then opens the main menu. */
    static void login(final Activity activity, LoginWithPhoneModel model, String phone, String code) {
        // The callbacks capture the activity but not the model, so they only touch the screen.
        model.login(LoginActivity.COUNTRY_CODE, phone, code, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                // LoginWithPhoneModel has kept the user already.
                LoginActivity.loggedIn(activity);
            }

            @Override
            public void onError(String code, String error) {
                // Shows only the error text; the callback's code parameter shadows the login code
                // here.
                LoginActivity.showError(activity, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the model made in onCreate.
        mModel.onDestroy();
        super.onDestroy();
    }
}
