/*
 * Resets the password of a user id in a single call, with no code step. The result goes through
 * LoginActivity.answer typed as Boolean, so success shows only a toast.
 */
package com.tuya.smart.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import butterknife.ButterKnife;
import com.tuya.smart.android.activity.BaseActivity;
import com.tuya.smart.android.user.business.UserBusiness;
import kr.co.welmevia.iotcam.R;

/** Sets a new password for the logged-in user id. */
public class FindPasswordUidActivity extends BaseActivity {
    EditText mEtUidNumber;
    EditText mEtUidPassword;
    Button mDoReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_uid);
        ButterKnife.bind(this);
    }

    public void resetPassword() {
        // Type "uid" takes neither a country code nor a verification code, so both are null; only
        // the id and the new password are sent.
        new UserBusiness().resetPassword("uid", mEtUidNumber.getText().toString(), null, null,
                mEtUidPassword.getText().toString(), LoginActivity.<Boolean>answer(this));
    }
}
