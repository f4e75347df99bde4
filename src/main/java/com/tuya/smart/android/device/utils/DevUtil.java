/*
 * Validates and converts device data-point maps against the schema that TuyaSmartDevice holds for
 * a device id and product id. The two checks walk each entry, look up its schema by key and reject
 * values that break the declared type, range or length; the send check also rejects read-only
 * points. Keys without a schema are passed over. encodeRaw and decodeRaw rewrite raw-typed entries
 * in place, turning hex strings into Base64 for sending and Base64 back into hex on receipt.
 */
package com.tuya.smart.android.device.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.Base64;
import com.tuya.smart.android.common.utils.HexUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.BitmapSchemaBean;
import com.tuya.smart.android.device.bean.EnumSchemaBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.bean.StringSchemaBean;
import com.tuya.smart.android.device.bean.ValueSchemaBean;
import com.tuya.smart.android.device.enums.DataTypeEnum;
import com.tuya.smart.android.device.enums.ModeEnum;
import com.tuya.smart.common.SchemaParser;

import java.util.Map;
import java.util.Map.Entry;

public class DevUtil {


    /**
     * Returns true only if every entry with a known schema is acceptable. A missing schema map
     * gives false, while an empty data map with a schema gives true. The casts below assume the
     * Java type the schema implies, such as String for enum or Integer for value and bitmap; any
     * other type throws ClassCastException instead of returning false.
     */
    public static boolean checkSendCommond(String devId, String pid, Map<String, Object> data) {
        Map<String, SchemaBean> schemaMap = TuyaSmartDevice.getInstance().getSchema(devId, pid);
        if (null == schemaMap) {
            return false;
        }
        for (Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            SchemaBean schemaBean = schemaMap.get(entry.getKey());
            if (null == schemaBean) {
                continue;
            }
            // A single read-only point anywhere in the map rejects the whole command.
            if (TextUtils.equals(schemaBean.getMode(), ModeEnum.RO.getType())) {
                return false;
            }
            if (schemaBean.getType().equals(DataTypeEnum.OBJ.getType())) {
                String schemaType = schemaBean.getSchemaType();
                // Needs an actual Boolean, so the string "true" fails.
                if (TextUtils.equals(schemaType, "bool")) {
                    if (value instanceof Boolean) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "enum")) {
                    String tmpValue = (String) value;
                    EnumSchemaBean enumSchemaBean = SchemaParser.parseEnumSchema(schemaBean.getProperty());
                    // The value must appear in the parsed range; a property that parses to null or
                    // has no range rejects it.
                    if (null == enumSchemaBean || null == enumSchemaBean.getRange() ||
                            !enumSchemaBean.getRange().contains(tmpValue)) {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "string")) {
                    String tmpValue = (String) value;
                    StringSchemaBean stringSchemaBean = SchemaParser.parseStringSchema(schemaBean.getProperty());
                    // Length is compared inclusively: with maxlen 5, "abcde" passes and "abcdef"
                    // fails.
                    if (tmpValue.length() <= stringSchemaBean.getMaxlen()) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "value")) {
                    int tmpValue = (Integer) value;
                    ValueSchemaBean valueSchemaBean = SchemaParser.parseValueSchema(schemaBean.getProperty());
                    // Both bounds are inclusive: with min 0 and max 100, 100 passes and 101 fails.
                    if (!(tmpValue < valueSchemaBean.getMin() || tmpValue > valueSchemaBean.getMax())) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "bitmap")) {
                    BitmapSchemaBean bitmapSchemaBean = SchemaParser.parseBitmapSchema(schemaBean.getProperty());
                    int tmpValue = (Integer) value;
                    // Allows maxlen bits: with maxlen 8 the limit is 1 << 8 = 256, so 0 to 255
                    // pass, and 256 or any negative value fails.
                    if (tmpValue >= 0
                            && tmpValue < 1 << bitmapSchemaBean.getMaxlen()) {
                    } else {
                        return false;
                    }
                }
            } else if (schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                String tmpValue = (String) value;
                // Must be hex with an even length, i.e. whole bytes: "0a0b" passes and "0a0"
                // fails.
                if (HexUtil.checkHexString(tmpValue) && tmpValue.length() % 2 != 1) {
                    //校验是否符合16进制的规范
                } else {
                    return false;
                }
            } else {
                // Any type other than obj or raw must arrive as a non-empty string;
                // TextUtils.isEmpty rejects both null and "".
                String tmpValue = (String) value;
                if (TextUtils.isEmpty(tmpValue)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Applies the same rules as checkSendCommond without the read-only check, so read-only points
     * in reported data still pass.
     */
    public static boolean checkReceiveCommond(String devId, String pid, Map<String, Object> data) {
        Map<String, SchemaBean> schemaMap = TuyaSmartDevice.getInstance().getSchema(devId, pid);
        if (null == schemaMap) {
            return false;
        }
        for (Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            SchemaBean schemaBean = schemaMap.get(entry.getKey());
            if (null == schemaBean) {
                continue;
            }
            if (schemaBean.getType().equals(DataTypeEnum.OBJ.getType())) {
                String schemaType = schemaBean.getSchemaType();
                if (TextUtils.equals(schemaType, "bool")) {
                    if (value instanceof Boolean) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "enum")) {
                    String tmpValue = (String) value;
                    EnumSchemaBean enumSchemaBean = SchemaParser.parseEnumSchema(schemaBean.getProperty());
                    if (null == enumSchemaBean || null == enumSchemaBean.getRange() ||
                            !enumSchemaBean.getRange().contains(tmpValue)) {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "string")) {
                    String tmpValue = (String) value;
                    StringSchemaBean stringSchemaBean = SchemaParser.parseStringSchema(schemaBean.getProperty());
                    if (tmpValue.length() <= stringSchemaBean.getMaxlen()) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "value")) {
                    int tmpValue = (Integer) value;
                    ValueSchemaBean valueSchemaBean = SchemaParser.parseValueSchema(schemaBean.getProperty());
                    if (!(tmpValue < valueSchemaBean.getMin() || tmpValue > valueSchemaBean.getMax())) {
                    } else {
                        return false;
                    }
                } else if (TextUtils.equals(schemaType, "bitmap")) {
                    BitmapSchemaBean bitmapSchemaBean = SchemaParser.parseBitmapSchema(schemaBean.getProperty());
                    int tmpValue = (Integer) value;
                    if (tmpValue >= 0
                            && tmpValue < 1 << bitmapSchemaBean.getMaxlen()) {
                    } else {
                        return false;
                    }
                }
            } else if (schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                String tmpValue = (String) value;
                if (HexUtil.checkHexString(tmpValue) && tmpValue.length() % 2 != 1) {
                    //校验是否符合16进制的规范
                } else {
                    return false;
                }
            } else {
                String tmpValue = (String) value;
                if (TextUtils.isEmpty(tmpValue)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Mutates dps in place: each raw-typed entry's hex string is replaced by the Base64 encoding
     * of its bytes, so "0a0b" becomes the two bytes 0x0a and 0x0b, encoded. If any raw point was
     * seen, dps is reserialised with fastjson and returned in place of jsonString. Otherwise
     * jsonString comes back unchanged, as it also does when no schema exists.
     */
    public static String encodeRaw(String devId, String pid, String jsonString,Map<String, Object> dps) {
        Map<String, SchemaBean> schemaMap = TuyaSmartDevice.getInstance().getSchema(devId, pid);
        if (schemaMap == null) {
            return jsonString;
        }
        boolean hasRaw=false;
        for (Entry<String, Object> entry : dps.entrySet()) {
            SchemaBean schemaBean = schemaMap.get(entry.getKey());
            if (schemaBean == null) continue;
            if (schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                hasRaw=true;
                try {
                    String hexString = (String) entry.getValue();
                    entry.setValue(new String(Base64.encodeBase64(HexUtil.hexStringToBytes(hexString))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (hasRaw) {
            return JSONObject.toJSONString(dps);
        }
        return jsonString;
    }

    /**
     * Looks up the schema for devId and pid, then delegates to the map overload.
     */
    public static void decodeRaw(String devId, String pid, Map<String, Object> map) {
        decodeRaw(map,TuyaSmartDevice.getInstance().getSchema(devId, pid));
    }

    /**
     * Reverses encodeRaw in place: each raw-typed Base64 string is decoded and stored back as a
     * hex string. A null schema map leaves the map untouched, and a failed decode leaves that
     * entry as it was.
     */
    public static void decodeRaw(Map<String,Object> map,Map<String, SchemaBean> schemaMap){
        if (schemaMap == null) {
            return;
        }
        for (Entry<String, Object> entry : map.entrySet()) {
            SchemaBean schemaBean = schemaMap.get(entry.getKey());
            if (schemaBean == null) continue;
            if (schemaBean.getType().equals(DataTypeEnum.RAW.getType())) {
                try {
                    String base64 = ((String) entry.getValue());
                    entry.setValue(HexUtil.bytesToHexString(Base64.decodeBase64(base64.getBytes())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
