/*
 * MVP model supplying a nickname and a user name.
 */
package com.tuya.smart.android.model;

import com.tuya.smart.android.mvp.model.IModel;

public interface IPersonalCenterModel extends IModel {
    String getNickName();
    String getUserName();
}
