/* Stand-in for the IoT vendor SDK's TuyaSmartUserManager, which no registry serves. */
package com.tuya.smart.android.user;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.tuya.smart.android.device.utils.PreferencesUtil;
import com.tuya.smart.android.user.bean.User;

/** The logged-in user of the vendor's cloud, kept in the SDK's preferences. */
public class TuyaSmartUserManager {
    private static final TuyaSmartUserManager instance = new TuyaSmartUserManager();
    private User user;

    public static TuyaSmartUserManager getInstance() {
        return instance;
    }

    public synchronized User getUser() {
        if (user == null) {
            String json = PreferencesUtil.getString("tuya_user");
            if (!TextUtils.isEmpty(json)) user = JSON.parseObject(json, User.class);
        }
        return user;
    }

    public synchronized void saveUser(User user) {
        this.user = user;
        PreferencesUtil.set("tuya_user", user == null ? "" : JSON.toJSONString(user));
    }

    public String getSession() {
        User u = getUser();
        return u == null ? null : u.getSid();
    }

    public boolean isLogin() {
        User u = getUser();
        return u != null && !TextUtils.isEmpty(u.getSid());
    }
}
