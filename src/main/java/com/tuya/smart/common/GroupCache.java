/*
 * Keeps the group list as one JSON string in a multi-process SharedPreferences file, under a key
 * made of a prefix plus the user session. A lazily built, synchronized singleton serves load, save
 * and clear.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.user.TuyaSmartUserManager;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupCache {
    private SharedPreferences preferences;

    private static GroupCache instance;

    private static String groupKey = "gw_group";

    private GroupCache(Context context) {
        preferences = context.getSharedPreferences("gw_storage", context.MODE_MULTI_PROCESS);
        // groupKey is static, and the single constructor run appends the session to it once, so
        // the key holds the session current at first getInstance.
        groupKey = groupKey + TuyaSmartUserManager.getInstance().getSession();
    }

    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache(TuyaSmartSdk.getContext());
        }
        return instance;
    }

    public List<GroupBean> loadGroups() {
        List<GroupBean> groups = new ArrayList<>();
        String value = preferences.getString(groupKey, null);
        // A missing entry yields a fresh empty list rather than null.
        if (value != null) {
            groups = JSONObject.parseArray(value, GroupBean.class);
        }
        return groups;
    }

    public void saveGroups(List<GroupBean> groups) {
        preferences.edit().putString(groupKey, JSONObject.toJSONString(groups)).apply();
    }

    public void clearGroups() {
        preferences.edit().remove(groupKey).apply();
    }
}
