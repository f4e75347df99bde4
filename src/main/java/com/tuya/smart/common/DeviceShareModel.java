/*
 * Implements the device and group sharing calls by passing each one to a single ShareBusiness
 * object and turning its ResultListener outcome into the caller's callback. Each method forwards
 * its arguments and wraps the callback in an anonymous listener. On failure, the listener reports
 * the error code and message from the BusinessResponse. On success, it passes on the payload, or
 * nothing when the payload is a Boolean. A null callback is allowed: the request is still sent and
 * its outcome is dropped. The only state shared across calls is the business field, which
 * onDestroy releases.
 */
package com.tuya.smart.common;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.sdk.api.IGetReceivedShareInfoCallback;
import com.tuya.smart.sdk.api.IGetUserShareInfoCallback;
import com.tuya.smart.sdk.api.IQueryDevShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryGroupShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryReceivedShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceShare;
import com.tuya.smart.sdk.bean.DevShareUserBean;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceShareModel extends BaseModel implements ITuyaDeviceShare {
    /**
     * One ShareBusiness carries every request this model makes. It is created with the model and
     * receives the model's onDestroy, so onDestroy belongs at the end of the model's use.
     */
    private final ShareBusiness business = new ShareBusiness();

    /**
     * Context and handler go to BaseModel unchanged; this class keeps no field of its own for
     * either.
     */
    public DeviceShareModel(Context context, SafeHandler handler) {
        super(context, handler);
    }

    @Override
    public void onDestroy() {
        // Teardown goes to the shared business object that every request method here goes through.
        business.onDestroy();
    }

    @Override
    public void addShareUserForGroup(String phoneCode, String account, long groupId, final IResultCallback resultCallback) {
        // The Boolean type argument is the reply payload, but it is never read. Any reply that
        // reaches onSuccess counts as success, whatever the boolean's value.
        business.addShareUserForGroup(phoneCode, account, groupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // Both the code and the message are read from the BusinessResponse; the bizResult
                // and apiName arguments play no part on the failure path.
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                // With a null callback the request has already been sent, and its outcome is
                // dropped here without any trace.
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void removeUserShare(long shareId, final IResultCallback resultCallback) {
        // shareId is forwarded as given. Nothing here checks it, so zero or negative ids reach the
        // business layer unchanged.
        business.removeUserShare(shareId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void removeReceivedUserShare(long shareId, final IResultCallback resultCallback) {
        // This mirrors removeUserShare, with the same id type and callback handling, but it calls
        // the business method for shares this user received.
        business.removeReceivedUserShare(shareId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void addDevShare(String devId, long userId, final IResultCallback resultCallback) {
        // Targets one device and a user known by numeric id. addShareUserForDevs instead names the
        // recipient by phone code and account and covers several devices.
        business.addDevShare(devId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void removeDevShare(String devId, long userId, final IResultCallback resultCallback) {
        // Same shape as addDevShare. Only the business call differs, and the Boolean payload is
        // ignored just the same.
        business.removeDevShare(devId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void addShareUserForDevs(String phoneCode, String account, List<String> devIdList, final IResultCallback resultCallback) {
        // devIdList is forwarded as given. Unlike addShare, a null list is not replaced with an
        // empty one here.
        business.addShareUserForDevs(phoneCode, account, devIdList, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void queryDevShareUserList(String devId, final IQueryDevShareUserListCallback resultCallback) {
        // The listener's ArrayList goes straight to the callback. It is the same instance, not
        // copied or filtered.
        business.queryDevShareUserList(devId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DevShareUserBean> bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DevShareUserBean> bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void addGroupShare(long groupId, long userId, final IResultCallback resultCallback) {
        // The group and the user are both addressed by numeric id, so no phone code or account
        // lookup is involved.
        business.addGroupShare(groupId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void removeGroupShare(long groupId, long userId, final IResultCallback resultCallback) {
        // Mirrors addGroupShare for removal and uses the same failure mapping.
        business.removeGroupShare(groupId, userId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void queryGroupShareUserList(long groupId, final IQueryGroupShareUserListCallback resultCallback) {
        // Group sharing users arrive as the same DevShareUserBean type used for device sharing, so
        // one callback shape covers both.
        business.queryGroupShareUserList(groupId, new Business.ResultListener<ArrayList<DevShareUserBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<DevShareUserBean> bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<DevShareUserBean> bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void addShare(String phoneCode, String account, List<String> devIds, List<Long> groupIds, boolean isFuture, final IAddShareCallback resultCallback) {
        // Null lists are replaced so the business call always gets two non-null collections. For
        // example, devIds ["a"] with groupIds null is sent as ["a"] and [].
        if (devIds == null) {
            devIds = new ArrayList<>();
        }
        if (groupIds == null) {
            groupIds = new ArrayList<>();
        }

        // The Long payload goes to IAddShareCallback.onSuccess. Among the write calls in this
        // class, this is the only one that reports a value on success.
        business.addShare(phoneCode, account, devIds, groupIds, isFuture, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long bizResult, String apiName) {
                if (resultCallback != null)
                    resultCallback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void getUserShareInfo(long shareId, final IGetUserShareInfoCallback resultCallback) {
        business.getUserShareInfo(shareId, new Business.ResultListener<UserShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse resultBean, UserShareInfoBean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, UserShareInfoBean s, String errorMsg) {
                // The share info bean is handed over exactly as the listener received it.
                if (resultCallback != null)
                    resultCallback.onSuccess(s);
            }
        });
    }

    @Override
    public void getReceivedShareInfo(long shareId, final IGetReceivedShareInfoCallback resultCallback) {
        // Same flow as getUserShareInfo, but the payload type is UserReceivedShareInfoBean.
        business.getReceivedShareInfo(shareId, new Business.ResultListener<UserReceivedShareInfoBean>() {
            @Override
            public void onFailure(BusinessResponse resultBean, UserReceivedShareInfoBean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, UserReceivedShareInfoBean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryUserShareList(final IQueryUserShareListCallback resultCallback) {
        // Takes no arguments beyond the callback, so the business layer decides whose shares are
        // listed.
        business.queryUserShareList(new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onFailure(BusinessResponse resultBean, ArrayList<PersonBean> s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, ArrayList<PersonBean> s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess(s);
            }
        });
    }

    @Override
    public void queryShareReceivedUserList(IQueryReceivedShareUserListCallback resultCallback) {
        // The received-side counterpart of queryUserShareList; the PersonBean list is passed
        // through unchanged.
        business.queryShareReceivedUserList(new Business.ResultListener<ArrayList<PersonBean>>() {
            @Override
            public void onFailure(BusinessResponse resultBean, ArrayList<PersonBean> s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, ArrayList<PersonBean> s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess(s);
            }
        });
    }

    @Override
    public void renameShareUsername(long shareId, String newName, final IResultCallback resultCallback) {
        // newName is forwarded unchecked, so null or empty names reach the business call as they
        // are.
        business.renameShareUsername(shareId, newName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void renameReceivedShareUsername(long shareId, String newName, final IResultCallback resultCallback) {
        // The received-share counterpart of renameShareUsername, with identical callback handling.
        business.renameReceivedShareUsername(shareId, newName, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }

    @Override
    public void setShareFuture(long shareId, boolean isFuture, final IResultCallback resultCallback) {
        // isFuture is sent as a plain flag. Its Boolean reply is ignored like every other write in
        // this class.
        business.setShareFuture(shareId, isFuture, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onError(resultBean.getErrorCode(), resultBean.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse resultBean, Boolean s, String errorMsg) {
                if (resultCallback != null)
                    resultCallback.onSuccess();
            }
        });
    }
}
