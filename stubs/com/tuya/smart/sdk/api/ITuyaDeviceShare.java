/* Stand-in for the IoT vendor SDK's ITuyaDeviceShare, which no registry serves. */
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.user.api.IAddShareCallback;
import java.util.List;

public interface ITuyaDeviceShare {
    void addDevShare(String devId, long uid, IResultCallback callback);
    void removeDevShare(String devId, long uid, IResultCallback callback);
    void addShareUserForDevs(String countryCode, String userAccount, List<String> devIds, IResultCallback callback);
    void queryDevShareUserList(String devId, IQueryDevShareUserListCallback callback);
    void addGroupShare(long groupId, long uid, IResultCallback callback);
    void removeGroupShare(long groupId, long uid, IResultCallback callback);
    void queryGroupShareUserList(long groupId, IQueryGroupShareUserListCallback callback);
    void addShare(String countryCode, String userAccount, List<String> devIds, List<Long> meshIds, boolean autoSharing, IAddShareCallback callback);
    void getUserShareInfo(long uid, IGetUserShareInfoCallback callback);
    void getReceivedShareInfo(long uid, IGetReceivedShareInfoCallback callback);
    void queryUserShareList(IQueryUserShareListCallback callback);
    void queryShareReceivedUserList(IQueryReceivedShareUserListCallback callback);
    void renameShareUsername(long uid, String name, IResultCallback callback);
    void renameReceivedShareUsername(long uid, String name, IResultCallback callback);
    void setShareFuture(long uid, boolean future, IResultCallback callback);
    void addShareUserForGroup(String countryCode, String userAccount, long groupId, IResultCallback callback);
    void removeUserShare(long uid, IResultCallback callback);
    void removeReceivedUserShare(long uid, IResultCallback callback);
    void onDestroy();
}
