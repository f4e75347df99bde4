/* Stand-in for the IoT vendor SDK's ShareBusiness, which no registry serves. */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.VendorCloud;
import com.tuya.smart.android.user.bean.PersonBean;
import com.tuya.smart.sdk.bean.DevShareUserBean;
import com.tuya.smart.sdk.bean.UserReceivedShareInfoBean;
import com.tuya.smart.sdk.bean.UserShareInfoBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing calls to the vendor's cloud, answered by its stand-in {@link VendorCloud}. A share is a
 * record from the logged-in user to another account ({id, from, uid: the receiver's number, to: the receiver's
 * uid, name, mobile, devIds, groupIds, future}); the receiver then sees the devices shared.
 */
public class ShareBusiness extends Business {
    private final VendorCloud cloud = VendorCloud.get();

    private JSONObject share(long id) {
        JSONArray shares = cloud.shares();
        for (int i = 0; i < shares.size(); i++) {
            if (shares.getJSONObject(i).getLongValue("id") == id) return shares.getJSONObject(i);
        }
        return null;
    }

    /** The share from the logged-in user to the user numbered uid, made when asked. */
    private JSONObject shareTo(long uid, boolean make) {
        JSONArray shares = cloud.shares();
        for (int i = 0; i < shares.size(); i++) {
            JSONObject s = shares.getJSONObject(i);
            if (s.getLongValue("uid") == uid && uid().equals(s.getString("from"))) return s;
        }
        if (!make) return null;
        JSONObject target = cloud.userByNumber(uid);
        if (target == null) return null;
        JSONObject s = new JSONObject();
        // In this stub the share id is made on the phone from the list's size; in the vendor SDK
        // the cloud assigns share ids and returns them in its reply.
        s.put("id", shares.size() + 1L);
        s.put("from", uid());
        s.put("uid", uid);
        s.put("to", target.getString("uid"));
        s.put("name", target.getString("nickName"));
        s.put("mobile", target.getString("mobile"));
        s.put("devIds", new JSONArray());
        s.put("groupIds", new JSONArray());
        shares.add(s);
        return s;
    }

    private Long uidOf(String countryCode, String account) {
        JSONObject u = cloud.user(countryCode, account);
        return u == null ? null : cloud.number(u);
    }

    private boolean edit(long uid, String list, Object item, boolean add) {
        if (uid() == null) return false;
        JSONObject s = shareTo(uid, add);
        if (s == null) return false;
        JSONArray items = s.getJSONArray(list);
        if (add) {
            if (!items.contains(item)) items.add(item);
            return true;
        }
        return items.remove(item);
    }

    private void answer(boolean ok, Business.ResultListener<Boolean> listener, String api) {
        if (ok) success(listener, true, api);
        else failure(listener, "SHARE_FAILED", "no such user or share", api);
    }

    public void addShareUserForGroup(String countryCode, String account, long groupId, Business.ResultListener<Boolean> listener) {
        Long uid = uidOf(countryCode, account);
        answer(uid != null && edit(uid, "groupIds", groupId, true), listener, "s.m.share.group.add");
    }

    public void removeUserShare(long shareId, Business.ResultListener<Boolean> listener) {
        JSONObject s = share(shareId);
        answer(s != null && uid() != null && uid().equals(s.getString("from")) && cloud.shares().remove(s), listener, "s.m.share.remove");
    }

    public void removeReceivedUserShare(long shareId, Business.ResultListener<Boolean> listener) {
        JSONObject s = share(shareId);
        answer(s != null && uid() != null && uid().equals(s.getString("to")) && cloud.shares().remove(s), listener, "s.m.share.received.remove");
    }

    public void addDevShare(String devId, long uid, Business.ResultListener<Boolean> listener) {
        answer(edit(uid, "devIds", devId, true), listener, "s.m.share.dev.add");
    }

    public void removeDevShare(String devId, long uid, Business.ResultListener<Boolean> listener) {
        answer(edit(uid, "devIds", devId, false), listener, "s.m.share.dev.remove");
    }

    public void addShareUserForDevs(String countryCode, String account, List<String> devIds, Business.ResultListener<Boolean> listener) {
        Long uid = uidOf(countryCode, account);
        boolean ok = uid != null;
        for (String devId : devIds) ok = ok && edit(uid, "devIds", devId, true);
        answer(ok, listener, "s.m.share.devs.add");
    }

    private ArrayList<DevShareUserBean> usersWith(String list, Object item) {
        ArrayList<DevShareUserBean> users = new ArrayList<>();
        for (int i = 0; i < cloud.shares().size(); i++) {
            JSONObject s = cloud.shares().getJSONObject(i);
            if (s.getJSONArray(list).contains(item)) users.add(s.toJavaObject(DevShareUserBean.class));
        }
        return users;
    }

    public void queryDevShareUserList(String devId, Business.ResultListener<ArrayList<DevShareUserBean>> listener) {
        success(listener, usersWith("devIds", devId), "s.m.share.dev.users");
    }

    public void addGroupShare(long groupId, long uid, Business.ResultListener<Boolean> listener) {
        answer(edit(uid, "groupIds", groupId, true), listener, "s.m.share.group.add");
    }

    public void removeGroupShare(long groupId, long uid, Business.ResultListener<Boolean> listener) {
        answer(edit(uid, "groupIds", groupId, false), listener, "s.m.share.group.remove");
    }

    public void queryGroupShareUserList(long groupId, Business.ResultListener<ArrayList<DevShareUserBean>> listener) {
        success(listener, usersWith("groupIds", groupId), "s.m.share.group.users");
    }

    public void addShare(String countryCode, String account, List<String> devIds, List<Long> groupIds, boolean future, Business.ResultListener<Long> listener) {
        Long uid = uidOf(countryCode, account);
        JSONObject s = uid == null || uid() == null ? null : shareTo(uid, true);
        if (s == null) {
            failure(listener, "SHARE_FAILED", "no such user", "s.m.share.add");
            return;
        }
        for (String devId : devIds) edit(uid, "devIds", devId, true);
        if (groupIds != null) for (Long g : groupIds) edit(uid, "groupIds", g, true);
        s.put("future", future);
        success(listener, s.getLong("id"), "s.m.share.add");
    }

    public void getUserShareInfo(long shareId, Business.ResultListener<UserShareInfoBean> listener) {
        JSONObject s = share(shareId);
        if (s == null) failure(listener, "SHARE_NOT_FOUND", "unknown share", "s.m.share.info");
        else success(listener, info(s, UserShareInfoBean.class), "s.m.share.info");
    }

    public void getReceivedShareInfo(long shareId, Business.ResultListener<UserReceivedShareInfoBean> listener) {
        JSONObject s = share(shareId);
        if (s == null) failure(listener, "SHARE_NOT_FOUND", "unknown share", "s.m.share.received.info");
        else success(listener, info(s, UserReceivedShareInfoBean.class), "s.m.share.received.info");
    }

    private static <T> T info(JSONObject s, Class<T> type) {
        JSONObject info = new JSONObject();
        info.put("uid", s.getLongValue("uid"));
        info.put("name", s.getString("name"));
        info.put("devices", s.getJSONArray("devIds"));
        return info.toJavaObject(type);
    }

    private ArrayList<PersonBean> people(boolean received) {
        ArrayList<PersonBean> people = new ArrayList<>();
        String me = uid();
        for (int i = 0; me != null && i < cloud.shares().size(); i++) {
            JSONObject s = cloud.shares().getJSONObject(i);
            if (me.equals(s.getString(received ? "to" : "from"))) people.add(s.toJavaObject(PersonBean.class));
        }
        return people;
    }

    public void queryUserShareList(Business.ResultListener<ArrayList<PersonBean>> listener) {
        success(listener, people(false), "s.m.share.users");
    }

    public void queryShareReceivedUserList(Business.ResultListener<ArrayList<PersonBean>> listener) {
        success(listener, people(true), "s.m.share.received.users");
    }

    private void set(long shareId, String key, Object value, Business.ResultListener<Boolean> listener, String api) {
        JSONObject s = share(shareId);
        if (s != null && uid() != null) s.put(key, value);
        answer(s != null && uid() != null, listener, api);
    }

    public void renameShareUsername(long shareId, String name, Business.ResultListener<Boolean> listener) {
        set(shareId, "name", name, listener, "s.m.share.rename");
    }

    public void renameReceivedShareUsername(long shareId, String name, Business.ResultListener<Boolean> listener) {
        set(shareId, "name", name, listener, "s.m.share.received.rename");
    }

    public void setShareFuture(long shareId, boolean future, Business.ResultListener<Boolean> listener) {
        set(shareId, "future", future, listener, "s.m.share.future");
    }
}
