package com.tuya.smart.android.activity;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.common.TuyaGroupManager;
import java.util.Collections;

/**
 * Sends one data point to a whole group (extra INTENT_GROUPID); the data point's editor is that of
 * the member device given as BulbActivity.INTENT_DEVID.
 */
public class GroupDpSendActivity extends DpSendActivity {
    public static final String INTENT_GROUPID = "intent_groupid";

    @Override
    protected void send(String dpId, Object value) {
        final String json = JSONObject.toJSONString(Collections.singletonMap(dpId, value));
        new TuyaGroupManager(getIntent().getLongExtra(INTENT_GROUPID, 0)).publishDps(json, new IControlCallback() {
            @Override
            public void onError(String code, String error) {
                logError(json + " " + code + " " + error);
            }

            @Override
            public void onSuccess() {
                logSuccess(json);
            }
        });
    }
}
