/*
 * Supplies the MQTT topic and credentials from the logged-in user: the username is the session,
 * the password is a 16-character slice of the Base64 MD5 of the user's ecode, and the topic is
 * smart/mb/ followed by the uid. The topic and password are empty when no user is set.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.device.model.IMqttManager;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

public class UserMqttManager implements IMqttManager {

    @Override
    public String getUserTopic() {
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        return "smart/mb/" + user.getUid();
    }

    @Override
    public String getUsername() {
        return TuyaSmartUserManager.getInstance().getSession();
    }

    @Override
    public String getPassword() {
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        // substring(8, 24) keeps characters 8 through 23 of the Base64 digest, sixteen characters
        // in all.
        return MD5Util.md5AsBase64(user.getEcode()).substring(8, 24);
    }
}
