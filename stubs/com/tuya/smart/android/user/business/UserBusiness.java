/* Stand-in for the IoT vendor SDK's UserBusiness, which no registry serves. */
package com.tuya.smart.android.user.business;

import android.util.Log;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.android.user.bean.User;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * User calls to the vendor's cloud, answered by its stand-in {@link VendorCloud}: a phone number
 * logs in with the code that getValidateCode made for it (the stand-in logs the code, as the
 * cloud would text it). Third-party sign-in services are not rebuilt and always refuse.
 */
public class UserBusiness extends Business {
    private static final Map<String, String> codes = new HashMap<>();
    private final VendorCloud cloud = VendorCloud.get();

    private static String key(String countryCode, String phone) {
        return countryCode + "-" + phone;
    }

    public void getValidateCode(String countryCode, String phone, Business.ResultListener<Boolean> listener) {
        if (cloud.user(countryCode, phone) == null) {
            failure(listener, "USER_NOT_EXISTS", "no account for " + phone, "s.m.user.mobile.code.send");
            return;
        }
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        synchronized (codes) {
            codes.put(key(countryCode, phone), code);
        }
        Log.i("VendorCloud", "validation code for +" + countryCode + " " + phone + ": " + code);
        success(listener, true, "s.m.user.mobile.code.send");
    }

    private boolean codeMatches(String countryCode, String phone, String code) {
        synchronized (codes) {
            return code != null && code.equals(codes.get(key(countryCode, phone)));
        }
    }

    public void loginWithPhone(String countryCode, String phone, String code, Business.ResultListener<User> listener) {
        JSONObject account = cloud.user(countryCode, phone);
        if (account == null || !codeMatches(countryCode, phone, code)) {
            failure(listener, "USER_PASSWD_WRONG", "wrong phone number or code", "s.m.user.mobile.login");
            return;
        }
        synchronized (codes) {
            codes.remove(key(countryCode, phone));
        }
        User user = account.toJavaObject(User.class);
        user.setSid(UUID.randomUUID().toString());
        success(listener, user, "s.m.user.mobile.login");
    }

    public void reNickName(String nickName, Business.ResultListener<Boolean> listener) {
        User user = TuyaSmartUserManager.getInstance().getUser();
        JSONObject account = user == null ? null : cloud.user(null, user.getMobile());
        if (uid() == null || account == null) {
            failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.user.nick.update");
            return;
        }
        account.put("nickName", nickName);
        success(listener, true, "s.m.user.nick.update");
    }

    public void checkPhoneCode(String countryCode, String phone, String code, Business.ResultListener<Boolean> listener) {
        if (codeMatches(countryCode, phone, code)) success(listener, true, "s.m.user.mobile.code.check");
        else failure(listener, "CODE_WRONG", "wrong code", "s.m.user.mobile.code.check");
    }

    public void sendBindValidateCode(String countryCode, String phone, Business.ResultListener<Boolean> listener) {
        if (uid() == null) {
            failure(listener, "USER_SESSION_INVALID", "not logged in", "s.m.user.mobile.bind.code");
            return;
        }
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        synchronized (codes) {
            codes.put(key(countryCode, phone), code);
        }
        Log.i("VendorCloud", "binding code for +" + countryCode + " " + phone + ": " + code);
        success(listener, true, "s.m.user.mobile.bind.code");
    }

    public void bindMobile(String countryCode, String phone, String code, Business.ResultListener<Boolean> listener) {
        User user = TuyaSmartUserManager.getInstance().getUser();
        if (uid() == null || !codeMatches(countryCode, phone, code)) {
            failure(listener, "CODE_WRONG", "wrong code", "s.m.user.mobile.bind");
            return;
        }
        JSONObject account = cloud.user(null, user.getMobile());
        if (account != null) {
            account.put("mobile", phone);
            account.put("countryCode", countryCode);
        }
        success(listener, true, "s.m.user.mobile.bind");
    }

    private void refuse(Business.ResultListener<User> listener, String api) {
        failure(listener, "NOT_SUPPORTED", "third-party sign-in is not available", api);
    }

    public void loginWithTwitter(String accessToken, String accessSecret, String twitterId, Business.ResultListener<User> listener) {
        refuse(listener, "s.m.user.twitter.login");
    }

    public void loginWithQQ(String accessToken, String qqId, String qqToken, Business.ResultListener<User> listener) {
        refuse(listener, "s.m.user.qq.login");
    }

    public void loginWithWX(String openId, String accessToken, Business.ResultListener<User> listener) {
        refuse(listener, "s.m.user.wx.login");
    }

    public void loginWithFaceBook(String accessToken, String userId, Business.ResultListener<User> listener) {
        refuse(listener, "s.m.user.facebook.login");
    }
}
