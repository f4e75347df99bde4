/* Stand-in for the IoT vendor SDK's UserBusiness, which no registry serves. */
package com.tuya.smart.android.user.business;

import android.text.TextUtils;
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
    /**
     * Codes are kept in this static map only for the life of the process, keyed by country code
     * and account, and a code is removed only when loginWithPhone succeeds with it. A restart
     * therefore loses every pending code. This differs from the vendor's cloud, which holds codes
     * on its own servers.
     */
    private static final Map<String, String> codes = new HashMap<>();
    private final VendorCloud cloud = VendorCloud.get();

    private static String key(String countryCode, String phone) {
        return countryCode + "-" + phone;
    }

    /** A code for an account by phone (with its country code) or e-mail; the stand-in logs it, as the cloud would send it. */
    private void newCode(String countryCode, String account) {
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        synchronized (codes) {
            codes.put(key(countryCode, account), code);
        }
        Log.i("VendorCloud", "code for " + account + ": " + code);
    }

    public void getValidateCode(String countryCode, String phone, Business.ResultListener<Boolean> listener) {
        if (cloud.user(countryCode, phone) == null) {
            failure(listener, "USER_NOT_EXISTS", "no account for " + phone, "s.m.user.mobile.code.send");
            return;
        }
        newCode(countryCode, phone);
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
        success(listener, session(account), "s.m.user.mobile.login");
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
        newCode(countryCode, phone);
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

    public void getRegisterCode(String countryCode, String phone, Business.ResultListener<Boolean> listener) {
        if (cloud.account("mobile", phone) != null) {
            failure(listener, "USER_EXISTS", phone + " already has an account", "s.m.user.mobile.code.send");
            return;
        }
        newCode(countryCode, phone);
        success(listener, true, "s.m.user.mobile.code.send");
    }

    public void getEmailCode(String email, Business.ResultListener<Boolean> listener) {
        if (cloud.account("email", email) == null) {
            failure(listener, "USER_NOT_EXISTS", "no account for " + email, "s.m.user.email.code.send");
            return;
        }
        newCode(null, email);
        success(listener, true, "s.m.user.email.code.send");
    }

    /** A new account whose field (mobile, email or uid) is the given one; a phone needs its code. */
    public void register(String field, String account, String countryCode, String code, String password,
                         Business.ResultListener<User> listener) {
        if (code != null && !codeMatches(countryCode, account, code)) {
            failure(listener, "CODE_WRONG", "wrong code", "s.m.user.register");
        } else if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || cloud.account(field, account) != null) {
            failure(listener, "USER_EXISTS", "the account is taken or empty", "s.m.user.register");
        } else {
            JSONObject user = new JSONObject();
            user.put("uid", "uid".equals(field) ? account : UUID.randomUUID().toString());
            user.put(field, account);
            user.put("countryCode", countryCode);
            user.put("password", password);
            synchronized (cloud) {
                cloud.users().add(user);
            }
            loginWithPassword(field, account, password, listener);
        }
    }

    public void loginWithPassword(String field, String account, String password, Business.ResultListener<User> listener) {
        JSONObject user = cloud.account(field, account);
        if (user == null || password == null || !password.equals(user.getString("password"))) {
            failure(listener, "USER_PASSWD_WRONG", "wrong account or password", "s.m.user.login");
            return;
        }
        success(listener, session(user), "s.m.user.login");
    }

    /**
     * The account's new session, with the cloud's partner identity; the account keeps the code (ecode) the cloud gives
     * it, which the app hands to gateways it activates.
     */
    private User session(JSONObject account) {
        synchronized (cloud) {
            if (account.getString("ecode") == null) account.put("ecode", UUID.randomUUID().toString().replace("-", ""));
        }
        User user = account.toJavaObject(User.class);
        user.setSid(UUID.randomUUID().toString());
        user.setPartnerIdentity(VendorCloud.PARTNER_IDENTITY);
        return user;
    }

    /** A new password, for the holder of the code sent to the account, or with no code for the logged-in user. */
    public void resetPassword(String field, String account, String countryCode, String code, String password,
                              Business.ResultListener<Boolean> listener) {
        JSONObject user = cloud.account(field, account);
        boolean allowed = code == null ? user != null && user.getString("uid").equals(uid()) : codeMatches(countryCode, account, code);
        if (user == null || !allowed || TextUtils.isEmpty(password)) {
            failure(listener, "CODE_WRONG", "wrong account or code", "s.m.user.password.reset");
            return;
        }
        user.put("password", password);
        success(listener, true, "s.m.user.password.reset");
    }
}
