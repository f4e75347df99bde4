/*
 * Keeps the list of gateway device responses as a single JSON string in SharedPreferences and
 * merges new server data into it. A lazily created singleton owns the preferences file. Reads
 * parse the whole list, and writes replace it. mergeGwDevs runs its read, merge and write under
 * the instance lock. addGwDev and updateCache differ only in whether stale cached entries are
 * dropped.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.api.response.GwDevResp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GwDeviceStorage {

    private static GwDeviceStorage instance;
    private SharedPreferences preferences;

    private GwDeviceStorage(Context context) {
        // MODE_MULTI_PROCESS asks Android to recheck the file for changes made by other processes.
        preferences = context.getSharedPreferences("gw_storage", Context.MODE_MULTI_PROCESS);
    }

    /**
     * Synchronized so only one instance is created; it uses the SDK's global context, which must
     * be set before the first call.
     */
    public synchronized static GwDeviceStorage getInstance() {
        if (instance == null) {
            instance = new GwDeviceStorage(TuyaSmartSdk.getContext());
        }
        return instance;
    }

    public List<GwDevResp> getGwDevs() {
        List<GwDevResp> gwDevs = new ArrayList<>();
        // With nothing stored an empty list is returned; otherwise the stored JSON is parsed into
        // a new list on every call.
        String json = preferences.getString("gw_dev", null);
        if (json != null) {
            gwDevs = JSONObject.parseArray(json, GwDevResp.class);
        }
        return gwDevs;
    }

    private void saveGwDevs(List<GwDevResp> devs) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for later reads.
        preferences.edit().putString("gw_dev", JSONObject.toJSONString(devs)).apply();
    }

    public boolean addGwDev(GwDevResp dev, long timeStamp) {
        List<GwDevResp> devs = new ArrayList<>();
        devs.add(dev);
        // A single add never drops other cached entries, because reset is false.
        return mergeGwDevs(devs, timeStamp, false);
    }

    public void clearGwDevs() {
        preferences.edit().remove("gw_dev").apply();
    }

    public boolean updateCache(List<GwDevResp> devs, long timeStamp) {
        // Full refresh: with reset true, any cached gateway not in devs keeps an older cache time
        // than timeStamp and is removed.
        return mergeGwDevs(devs, timeStamp, true);
    }

    /**
     * Stamps every entry of devs with currentTime and merges it into the cached list: a cached entry
     * with the same gwId and an older or equal cache time is replaced, a newer one is kept, and an
     * entry with a new gwId is appended.
     * With resetGwDevs, cached entries older than currentTime are dropped.
     * When anything changed, the merged list is saved and copied back into devs.
     */
    public boolean mergeGwDevs(List<GwDevResp> devs, long currentTime, boolean resetGwDevs) {
        boolean changeData = false;
        List<GwDevResp> mList;
        List<String> logs = new ArrayList<>();
        // Read, merge and save share one lock, so two merges in this process cannot both read the
        // same old list and overwrite each other.
        synchronized (this) {
            mList = getGwDevs();
            int size = devs.size();
            for (int index = 0; index < size; index++) {
                GwDevResp gwDevResp = devs.get(index);
                // The caller's objects are mutated: each gets currentTime before comparison, so it
                // replaces any cached entry stamped at or before currentTime.
                gwDevResp.setUpdateCacheTime(currentTime);
                int mlistSize = mList.size();
                boolean existence = false;
                for (int verifyIndex = 0; verifyIndex < mlistSize; verifyIndex++) {
                    GwDevResp mGwDevResp = mList.get(verifyIndex);
                    if (mGwDevResp.getGwId().equals(gwDevResp.getGwId())) {
                        // Example: cached A at 100 and B at 100; merging [A2, C] at 200 with reset
                        // replaces A by A2 (100 <= 200), appends C, then drops B (100 < 200),
                        // leaving [A2, C]. A cached A at 300 would be kept instead.
                        if (mGwDevResp.getUpdateCacheTime() <= gwDevResp.getUpdateCacheTime()) {
                            mList.set(verifyIndex, gwDevResp);
                            logs.add("devId: " + gwDevResp.getGwId() + " online: " + gwDevResp.getIsOnline());
                            changeData = true;
                        }
                        existence = true;
                        break;
                    }
                }
                if (!existence) {
                    logs.add("devId: " + gwDevResp.getGwId() + " online: " + gwDevResp.getIsOnline());
                    mList.add(gwDevResp);
                    changeData = true;
                }
            }
            if (resetGwDevs) {
                Iterator<GwDevResp> mListIr = mList.iterator();
                while (mListIr.hasNext()) {
                    GwDevResp mGwDevResp = mListIr.next();
                    if (mGwDevResp.getUpdateCacheTime() < currentTime) {
                        mListIr.remove();
                        changeData = true;
                    }
                }
            }

            if (changeData) {
                // devs must be mutable, because it is cleared and refilled with the full merged
                // list.
                devs.clear();
                devs.addAll(mList);

                saveGwDevs(mList);
            }
        }
        // Logging runs after the lock is released; its lines were collected inside it.
        L.d("GWStorage ggg", "changeData: " + changeData + " updateCacheTime: " + currentTime + "resetGwDevs: " + resetGwDevs);
        for (String line : logs) {
            L.d("GWStorage ggg", line);
        }
        return changeData;
    }
}
