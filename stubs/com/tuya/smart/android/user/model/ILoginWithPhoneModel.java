/* Stand-in for the IoT vendor SDK's ILoginWithPhoneModel, which no registry serves. */
package com.tuya.smart.android.user.model;

import com.tuya.smart.android.mvp.model.IModel;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IValidateCallback;

public interface ILoginWithPhoneModel extends IModel {
    void getValidateCode(String countryCode, String phone, IValidateCallback callback);
    void login(String countryCode, String phone, String code, ILoginCallback callback);
    void checPhonekCode(String countryCode, String phone, String code, ICheckAccountCallback callback);
}
