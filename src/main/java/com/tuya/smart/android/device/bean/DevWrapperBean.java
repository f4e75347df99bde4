/*
 * Bundles one device bean with its data-point values and its schema keyed by data-point id.
 * buildSchema fills schemaMap from the device's JSON schema string, and decodeRaw then passes dps
 * and that map to DevUtil.decodeRaw, so the schema should be built first.
 */
package com.tuya.smart.android.device.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.device.utils.DevUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevWrapperBean {
    public DevBean devBean;
    public Map<String, SchemaBean> schemaMap = new HashMap<>();
    public Map<String, Object> dps = new HashMap<>();

    public DevBean getDevBean() {
        return devBean;
    }

    public void setDevBean(DevBean devBean) {
        this.devBean = devBean;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public void setDps(Map<String, Object> dps) {
        this.dps = dps;
    }

    /**
     * Adds to the existing map without clearing it, so an entry with an id already present
     * replaces the old one. An empty or null schema leaves the map unchanged.
     */
    public void buildSchema() {
        String schema = devBean.getSchema();
        if (TextUtils.isEmpty(schema)) return;

        List<SchemaBean> schemas = JSONObject.parseArray(schema, SchemaBean.class);
        for (SchemaBean schemaBean : schemas) {
            // For obj-type points, the type value inside the property JSON becomes the schema
            // type.
            if (schemaBean.getType().equals(DataTypeEnum.OBJ.getType())) {
                schemaBean.setSchemaType(JSONObject.parseObject(schemaBean.getProperty()).getString("type"));
            }
            schemaMap.put(schemaBean.getId(), schemaBean);
        }
    }

    public Map<String, SchemaBean> getSchemaMap() {
        return schemaMap;
    }

    public void setSchemaMap(Map<String, SchemaBean> schemaMap) {
        this.schemaMap = schemaMap;
    }

    public void decodeRaw() {
        if (dps == null) return;
        DevUtil.decodeRaw(dps, schemaMap);
    }
}
