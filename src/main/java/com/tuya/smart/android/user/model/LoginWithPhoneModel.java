/*
 * Wraps phone-number and social logins around one UserBusiness client and turns each asynchronous
 * ResultListener outcome into a call on the caller's callback. Phone login and code requests run
 * local checks first (checkPhone, then checkCode for login). Local failures go through the same
 * onError path that server errors use, so callers watch a single error channel. A successful login
 * passes the returned User to the inherited loginSuccess before the callback fires. The
 * constructor creates mUserBusiness and every request uses it; onDestroy asks it to cancel its
 * open requests.
 */
package com.tuya.smart.android.user.model;

import android.content.Context;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.ICheckAccountCallback;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.api.IReNickNameCallback;
import com.tuya.smart.android.user.api.IValidateCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.android.user.business.UserBusiness;
import com.tuya.smart.sdk.TuyaUser;

/**
 * 获取验证码的model
 *
 */
public class LoginWithPhoneModel extends BaseLoginModel implements ILoginWithPhoneModel {
    /**
     * Error code placed in a Result when checkPhone rejects a number, so callers can tell a local
     * phone error from a code returned by the server.
     */
    public static final String WHAT_PHONENUMBER_ERROR = "WHAT_PHONENUMBER_ERROR";
    /**
     * Error code set by checkCode for a verification code that is empty or contains a non-digit
     * character.
     */
    public static final String WHAT_CODE_ERROR = "WHAT_CODE_ERROR";



    /**
     * Each model gets its own UserBusiness, so cancelAll in onDestroy acts on this model's client
     * only.
     */
    public LoginWithPhoneModel(Context context, SafeHandler handler) {
        super(context,handler);
        mUserBusiness = new UserBusiness();
    }


    /**
     * Requests a login verification code only after checkPhone passes; a rejected number sends
     * nothing and reports WHAT_PHONENUMBER_ERROR through onError.
     */
    @Override
    public void getValidateCode(String countryCode, String phoneNumber, final IValidateCallback callback) {
        Result result = checkPhone(countryCode, phoneNumber);
        if (!result.isSuccess()){
            if (callback != null) {
                callback.onError(result.getErrorCode(),result.getError());
            }
            return;
        }

        mUserBusiness.getValidateCode(countryCode, phoneNumber, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    // The server can answer through onSuccess with a false body, so that case is
                    // reported as an error here using the response's code and message.
                    if (bizResult) {
                        callback.onSuccess();
                    }else {
                        callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Checks the phone before the code and stops at the first failure, so a bad number together
     * with a bad code reports only the phone error.
     */
    @Override
    public void login(String countryCode, final String phoneNumber, String verifyCode, final ILoginCallback callback) {
        Result result = checkPhone(countryCode, phoneNumber);
        if (!result.isSuccess()){
            if (callback != null) {
                callback.onError(result.getErrorCode(),result.getError());
            }
            return;
        }

         // Reuses result; checkCode only runs once the phone check has passed.
         result = checkCode(verifyCode);
        if (!result.isSuccess()){
            if (callback != null) {
                callback.onError(result.getErrorCode(),result.getError());
            }
            return;
        }

        mUserBusiness.loginWithPhone(countryCode, phoneNumber, verifyCode, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, final User bizResult, String apiName) {
                // loginSuccess is called before the callback, so the base model's post-login
                // handling has already started when the caller hears of success.
                loginSuccess(bizResult);
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Renames the user on the server and, only after a success response, writes the new nickname
     * into the locally saved user. The Boolean body is not checked here, so any onSuccess counts
     * as success.
     */
    public void reNickName(final String nickName, final IReNickNameCallback callback) {
        mUserBusiness.reNickName(nickName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // Reads the stored user, changes it and saves it back so later reads see the new
                // name; this expects a logged-in user, because getUser's result is used directly.
                User user = TuyaUser.getUserInstance().getUser();
                user.setNickName(nickName);
                TuyaUser.getUserInstance().saveUser(user);
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        });

    }

    /**
     * Asks the server whether the code matches the phone number, with no local checks first; as in
     * getValidateCode, a false body goes to onError.
     */
    @Override
    public void checPhonekCode(String countryCode, final String phoneNumber, String verifyCode,final ICheckAccountCallback callback) {
        mUserBusiness.checkPhoneCode(countryCode, phoneNumber, verifyCode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    if (bizResult) {
                        callback.onSuccess();
                    }else {
                        callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                    }
                }
            }
        });
    }

    /**
     * Returns a failed Result holding WHAT_PHONENUMBER_ERROR and a localized message, or an empty
     * success Result. It rejects only an empty number or, for country code 86, a number shorter
     * than 11 characters. For example, ("86","1380013800") has 10 characters and fails, while
     * ("1","123") passes. countryCode must not be null, because equals is called on it.
     */
    public Result checkPhone(String countryCode, String phoneNumber){
        if (TextUtils.isEmpty(phoneNumber)){
           // The message is found by resource name in the app package at runtime; if no such
           // string exists, getIdentifier returns 0 and getString throws.
           return  new Result(WHAT_PHONENUMBER_ERROR, TuyaSmartNetWork.getAppContext().getString(TuyaSmartNetWork.getAppContext().getResources().getIdentifier("phone_number_is_not_correct", "string", TuyaSmartNetWork.getAppContext().getPackageName())));
        }

        if (countryCode.equals("86") && phoneNumber.length() < 11){
            return  new Result(WHAT_PHONENUMBER_ERROR, TuyaSmartNetWork.getAppContext().getString(TuyaSmartNetWork.getAppContext().getResources().getIdentifier("phone_number_is_not_correct", "string", TuyaSmartNetWork.getAppContext().getPackageName())));
        }

        return  new Result();
    }

    /**
     * Accepts a non-empty, all-digit code of any length: "1234" passes, while "12a4" and "" fail
     * with WHAT_CODE_ERROR.
     */
    public Result checkCode(String code){
        if (TextUtils.isEmpty(code) || (!TextUtils.isDigitsOnly(code))){
           return  new Result(WHAT_CODE_ERROR,  TuyaSmartNetWork.getAppContext().getString(TuyaSmartNetWork.getAppContext().getResources().getIdentifier("verification_code_is_not_correct", "string", TuyaSmartNetWork.getAppContext().getPackageName())));
        }
        return  new Result();

    }

    /**
     * Cancels the requests still open on this model's client.
     */
    @Override
    public void onDestroy(){
        if (mUserBusiness != null){
            mUserBusiness.cancelAll();
        }
    }

    /**
     * Sends a code for binding a phone. Unlike getValidateCode, this does not call checkPhone or
     * check the Boolean body, so any success response reaches callback.onSuccess.
     */
    public void sendBindVerifyCode(String countryCode, String phoneNumber, final IControlCallback callback) {
        mUserBusiness.sendBindValidateCode(countryCode, phoneNumber, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Binds the phone with the code from sendBindVerifyCode. The input goes to the server
     * unchecked, and a success response is reported without reading its Boolean.
     */
    public void bindMobile(String countryCode, String phoneNumber, String verifyCode, final IControlCallback callback) {
        mUserBusiness.bindMobile(countryCode, phoneNumber, verifyCode, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * The four social logins share one pattern: pass the provider's credentials straight to
     * UserBusiness, call loginSuccess with the returned User on success, then hand that User to
     * the callback.
     */
    public void loginByTwitter(String accessToken, String accessSecret, String twitterId, final ILoginCallback callback) {
        mUserBusiness.loginWithTwitter(accessToken, accessSecret, twitterId, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User bizResult, String apiName) {
                loginSuccess(bizResult);
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Sends the access token along with the QQ id and token, with no local validation.
     */
    public void loginByQQ(String accessToken, String qqId, String qqToken,  final ILoginCallback callback) {
           mUserBusiness.loginWithQQ(accessToken, qqId, qqToken, new Business.ResultListener<User>() {
               @Override
               public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                   if (callback != null) {
                       callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                   }
               }

               @Override
               public void onSuccess(BusinessResponse bizResponse, User bizResult, String apiName) {
                   loginSuccess(bizResult);
                   if (callback != null) {
                       callback.onSuccess(bizResult);
                   }
               }
           });
    }

    /**
     * Takes the open id before the access token, unlike the other social logins, which take the
     * access token first.
     */
    public void loginByWechat(String openId, String accessToken,  final ILoginCallback callback) {
        mUserBusiness.loginWithWX(openId, accessToken, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User bizResult, String apiName) {
                loginSuccess(bizResult);
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
            }
        });
    }

    /**
     * Sends the access token and user id; the User reaches the callback only after loginSuccess
     * has been called with it.
     */
    public void loginByFacebook(String accessToken, String userId, final ILoginCallback callback) {
        mUserBusiness.loginWithFaceBook(accessToken, userId, new Business.ResultListener<User>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, User bizResult, String apiName) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(),bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, User bizResult, String apiName) {
                loginSuccess(bizResult);
                if (callback != null) {
                    callback.onSuccess(bizResult);
                }
            }
        });
    }
}
