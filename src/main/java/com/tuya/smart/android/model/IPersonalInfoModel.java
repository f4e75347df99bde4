/*
 * MVP model that reads the nickname and mobile number, renames the nickname and logs out.
 */
package com.tuya.smart.android.model;

import com.tuya.smart.android.mvp.model.IModel;

public interface IPersonalInfoModel extends IModel{
    String getNickName();
    String getMobile();
    void reNickName(String name);
    void logout();
}
