/*
 * Static wrappers that parse a data-point schema JSON string into the bean for its kind: enum,
 * string, value or bitmap. Each one is a direct fastjson parse, with no check that the schema
 * matches the chosen kind.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.device.bean.BitmapSchemaBean;
import com.tuya.smart.android.device.bean.EnumSchemaBean;
import com.tuya.smart.android.device.bean.StringSchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;

public class SchemaParser {
    public static EnumSchemaBean parseEnumSchema(String schemaJson) {
        return JSONObject.parseObject(schemaJson, EnumSchemaBean.class);
    }

    public static StringSchemaBean parseStringSchema(String schemaJson) {
        return JSONObject.parseObject(schemaJson, StringSchemaBean.class);
    }

    public static ValueSchemaBean parseValueSchema(String schemaJson) {
        return JSONObject.parseObject(schemaJson, ValueSchemaBean.class);
    }

    public static BitmapSchemaBean parseBitmapSchema(String schemaJson) {
        return JSONObject.parseObject(schemaJson, BitmapSchemaBean.class);
    }
}
