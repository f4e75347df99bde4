package com.tuya.smart.android.test.utils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.ValueSchemaBean;

public class SchemaMapper {
    /** The value range of a data point from its schema property JSON. */
    public static ValueSchemaBean toValueSchema(String property) {
        return JSONObject.parseObject(property, ValueSchemaBean.class);
    }
}
