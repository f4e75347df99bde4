/*
 * Builds MQTT login values from the logged-in user and the app id and secret held on
 * TuyaSmartNetWork. With no user, each getter returns "". The topic joins the partner identity and
 * the uid. Username and password each pass a key with the user's ecode through md5AsBase64 twice
 * and keep a 16-character slice.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.common.utils.MD5Util;
import com.tuya.smart.android.device.model.IMqttManager;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;

public class SdkMqttManager implements IMqttManager {
    @Override
    public String getUserTopic() {
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        return user.getPartnerIdentity() + "/mb/" + user.getUid();
    }

    @Override
    public String getUsername() {
        final String mAppId = TuyaSmartNetWork.mAppId;
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        String sid = TuyaSmartUserManager.getInstance().getSession();
        String ecode = user.getEcode();
        String pwd = MD5Util.md5AsBase64(MD5Util.md5AsBase64(mAppId) + ecode);
        int length = pwd.length();
        // Keeps the last 16 characters, appended straight after the session id. A hash shorter
        // than 16 characters would make substring throw.
        pwd = pwd.substring(length - 16, length);
        return user.getPartnerIdentity() + "_" + mAppId + "_mb_" + sid + pwd;
    }

    @Override
    public String getPassword() {
        final String mAppSecret = TuyaSmartNetWork.mAppSecret;
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        String ecode = user.getEcode();
        String shaValue = MD5Util.md5AsBase64(MD5Util.md5AsBase64(mAppSecret) + ecode);
        int length = shaValue.length();
        // Keeps the 16 characters centred on the midpoint; for a length of 24, that is indices 4
        // to 19.
        return shaValue.substring((length >> 1) - 8, (length >> 1) + 8);
    }
}
