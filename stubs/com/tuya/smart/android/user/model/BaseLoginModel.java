/* Stand-in for the IoT vendor SDK's BaseLoginModel, which no registry serves. */
package com.tuya.smart.android.user.model;

import android.content.Context;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.business.UserBusiness;

/** A login model: keeps the user that a login gives. */
public abstract class BaseLoginModel extends BaseModel {
    protected UserBusiness mUserBusiness;

    public BaseLoginModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    protected void loginSuccess(User user) {
        TuyaSmartUserManager.getInstance().saveUser(user);
    }
}
