/*
 * Exposes the device and group sharing operations as a process-wide singleton that forwards every
 * call, with its arguments and callback unchanged, to one DeviceShareModel built from the
 * application context and this presenter's handler. Callers obtain it through getInstance, and
 * results reach them only through the callbacks the model invokes. onDestroy tears the model down
 * and clears the singleton, so the next getInstance builds a fresh presenter with a fresh model.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.android.user.api.IAddShareCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuya.smart.sdk.api.IGetReceivedShareInfoCallback;
import com.tuya.smart.sdk.api.IGetUserShareInfoCallback;
import com.tuya.smart.sdk.api.IQueryDevShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryGroupShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryReceivedShareUserListCallback;
import com.tuya.smart.sdk.api.IQueryUserShareListCallback;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDeviceShare;

import java.util.List;

public class DeviceSharePresenter extends BasePresenter implements ITuyaDeviceShare {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * presenter to other threads; onDestroy resets it to null.
     */
    private static volatile ITuyaDeviceShare instance;
    /**
     * Built once per presenter with the inherited mHandler, so the model delivers results through
     * the handler this presenter owns; it is destroyed in onDestroy and never replaced on a live
     * instance.
     */
    private final DeviceShareModel shareBusiness = new DeviceShareModel(TuyaSdk.getApplication(), mHandler);

    @Override
    public void addDevShare(String gwId, long devId, IResultCallback callback) {
        shareBusiness.addDevShare(gwId, devId, callback);
    }

    @Override
    public void removeDevShare(String gwId, long devId, IResultCallback callback) {
        shareBusiness.removeDevShare(gwId, devId, callback);
    }

    @Override
    public void addShareUserForDevs(String uid, String name, List<String> devices, IResultCallback callback) {
        shareBusiness.addShareUserForDevs(uid, name, devices, callback);
    }

    @Override
    public void queryDevShareUserList(String gwId, IQueryDevShareUserListCallback callback) {
        shareBusiness.queryDevShareUserList(gwId, callback);
    }

    @Override
    public void addGroupShare(long groupId, long shareId, IResultCallback callback) {
        shareBusiness.addGroupShare(groupId, shareId, callback);
    }

    @Override
    public void removeGroupShare(long groupId, long userId, IResultCallback callback) {
        shareBusiness.removeGroupShare(groupId, userId, callback);
    }

    @Override
    public void queryGroupShareUserList(long groupId, IQueryGroupShareUserListCallback callback) {
        shareBusiness.queryGroupShareUserList(groupId, callback);
    }

    @Override
    public void addShare(String uid, String name, List<String> devices, List<Long> groups, boolean isRepeat, IAddShareCallback callback) {
        shareBusiness.addShare(uid, name, devices, groups, isRepeat, callback);
    }

    @Override
    public void getUserShareInfo(long shareId, IGetUserShareInfoCallback callback) {
        shareBusiness.getUserShareInfo(shareId, callback);
    }

    @Override
    public void getReceivedShareInfo(long shareId, IGetReceivedShareInfoCallback callback) {
        shareBusiness.getReceivedShareInfo(shareId, callback);
    }

    @Override
    public void queryUserShareList(IQueryUserShareListCallback callback) {
        shareBusiness.queryUserShareList(callback);
    }

    @Override
    public void queryShareReceivedUserList(IQueryReceivedShareUserListCallback callback) {
        shareBusiness.queryShareReceivedUserList(callback);
    }

    @Override
    public void renameShareUsername(long shareId, String userId, IResultCallback callback) {
        shareBusiness.renameShareUsername(shareId, userId, callback);
    }

    @Override
    public void renameReceivedShareUsername(long shareId, String userId, IResultCallback callback) {
        shareBusiness.renameReceivedShareUsername(shareId, userId, callback);
    }

    @Override
    public void setShareFuture(long shareId, boolean status, IResultCallback callback) {
        shareBusiness.setShareFuture(shareId, status, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton means a later getInstance creates a new presenter instead of
        // returning this one, whose model is about to be torn down.
        instance = null;
        shareBusiness.onDestroy();
    }

    /**
     * Double-checked locking: the unlocked first read keeps the common path free of locking, and
     * the second check under the class lock stops two threads that both passed the first check
     * from each creating a presenter.
     */
    public static ITuyaDeviceShare getInstance() {
        if (null == instance) {
            synchronized (DeviceSharePresenter.class) {
                if (instance == null) {
                    instance = new DeviceSharePresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void addShareUserForGroup(String gid, String uid, long shareId, IResultCallback callback) {
        shareBusiness.addShareUserForGroup(gid, uid, shareId, callback);
    }

    @Override
    public void removeUserShare(long shareId, IResultCallback callback) {
        shareBusiness.removeUserShare(shareId, callback);
    }

    @Override
    public void removeReceivedUserShare(long shareId, IResultCallback callback) {
        shareBusiness.removeReceivedUserShare(shareId, callback);
    }
}
