/*
 * Turns the JSON result text of a BusinessResponse into typed values with fastjson. Each parser
 * reads the text through getResultString and either maps it whole or first picks a named field out
 * of a top-level object. The field, page, map and list parsers catch failures and record them on
 * the response itself, marking it unsuccessful with code EXCEPTION and message JSON PARSE
 * EXCEPTION. They then return null or an empty container. The page, map and list parsers also skip
 * parsing and return empty results when the response is already unsuccessful.
 */
package com.tuya.smart.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.network.bean.PageList;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ResponseParser {
    public static String getResultString(BusinessResponse businessResponse) {
        return businessResponse.getResult();
    }

    /**
     * Unlike the methods below, exceptions from fastjson propagate to the caller here.
     */
    public static <T> T parseResult(BusinessResponse businessResponse, Class<T> cls) {
        return JSON.parseObject(getResultString(businessResponse), cls);
    }

    /**
     * Does not check isSuccess. An empty key returns the raw text for String.class, or the whole
     * result mapped to cls. Otherwise the result must be a JSON object, and the named field is
     * converted to cls, giving null if the field is absent or the result parses to null.
     */
    public static <T> T parseResultField(BusinessResponse businessResponse, Class<T> cls, String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                if (cls == String.class) {
                    return (T) getResultString(businessResponse);
                } else {
                    return parseResult(businessResponse, cls);
                }
            } else {
                JSONObject resultObject = parseResult(businessResponse, JSONObject.class);
                if (resultObject != null) {
                    return resultObject.getObject(key, cls);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            businessResponse.setSuccess(false);
            businessResponse.setErrorCode("EXCEPTION");
            businessResponse.setErrorMsg("JSON PARSE EXCEPTION");
        }
        return null;
    }

    /**
     * total is -1 whenever the response failed or parsing threw, and the data is an empty list; an
     * empty result string leaves the fresh PageList as created.
     */
    public static <T> PageList<T> parsePageList(BusinessResponse businessResponse, Class<T> cls, String listKey, String totalKey) {
        PageList<T> pageList = new PageList<>();
        if (businessResponse.isSuccess()) {
            try {
                String resultString = getResultString(businessResponse);
                if (!TextUtils.isEmpty(resultString)) {
                    List list = new ArrayList();
                    int i;
                    // An empty listKey means the result is itself the array and no total is read.
                    if (TextUtils.isEmpty(listKey)) {
                        list = JSON.parseArray(resultString, cls);
                        i = 0;
                    } else {
                        JSONObject resultObject = JSON.parseObject(resultString);
                        if (resultObject != null && resultObject.size() > 0) {
                            if (!TextUtils.isEmpty(totalKey)) {
                                // getIntValue gives 0 for a missing total key, which the total
                                // rule below then overrides with the item count.
                                i = resultObject.getIntValue(totalKey);
                            } else {
                                i = 0;
                            }
                            JSONArray jsonArray = resultObject.getJSONArray(listKey);
                            if (jsonArray != null) {
                                list = JSON.parseArray(jsonArray.toJSONString(), cls);
                            }
                        } else {
                            i = 0;
                        }
                    }
                    int size = list.size();
                    pageList.setData(list);
                    // The reported total is the larger of the server total and the number of items
                    // parsed; e.g. total 57 with 10 items gives 57, while a missing total (0) with
                    // 10 items gives 10.
                    if (listKey == null) {
                        pageList.setTotal(size);
                    } else if (i >= size) {
                        pageList.setTotal(i);
                    } else {
                        pageList.setTotal(size);
                    }
                }
            } catch (Exception e) {
                pageList.setData(new ArrayList());
                pageList.setTotal(-1);
                businessResponse.setSuccess(false);
                businessResponse.setErrorCode("EXCEPTION");
                businessResponse.setErrorMsg("JSON PARSE EXCEPTION");
            }
        } else {
            pageList.setData(new ArrayList());
            pageList.setTotal(-1);
        }
        return pageList;
    }

    /**
     * The returned map is a LinkedHashMap, and it stays empty for a failed response.
     */
    public static <T> HashMap<String, T> parseResultMap(BusinessResponse businessResponse, Class<T> cls, String[] keys) {
        Set<String> set;
        LinkedHashMap resultMap = new LinkedHashMap();
        if (businessResponse.isSuccess()) {
            try {
                JSONObject resultObject = parseResult(businessResponse, JSONObject.class);
                if (resultObject != null) {
                    // Given keys are looked up one by one, with duplicates collapsing in the
                    // HashSet and a key absent from the result mapping to null. Null or no keys
                    // copy every top-level key. Insertion order follows the set, so it need not
                    // match the keys array.
                    if (keys != null && keys.length != 0) {
                        set = new HashSet<>(Arrays.asList(keys));
                    } else {
                        set = resultObject.keySet();
                    }
                    for (String key : set) {
                        if (!TextUtils.isEmpty(key)) {
                            resultMap.put(key, resultObject.getObject(key, cls));
                        }
                    }
                }
            } catch (Exception e) {
                businessResponse.setSuccess(false);
                businessResponse.setErrorCode("EXCEPTION");
                businessResponse.setErrorMsg("JSON PARSE EXCEPTION");
            }
        }
        return resultMap;
    }

    public static <T> ArrayList<T> parseList(BusinessResponse businessResponse, Class<T> cls, String key) {
        ArrayList<T> resultList = new ArrayList<>();
        if (businessResponse.isSuccess()) {
            try {
                String resultString = getResultString(businessResponse);
                if (!TextUtils.isEmpty(resultString)) {
                    // An empty key means the whole result must be a JSON array; otherwise the
                    // array under key is used, and a missing field or an empty object leaves the
                    // list empty rather than failing.
                    if (TextUtils.isEmpty(key)) {
                        resultList = (ArrayList<T>) JSON.parseArray(resultString, cls);
                    } else {
                        JSONObject resultObject = JSON.parseObject(resultString);
                        if (resultObject != null && resultObject.size() > 0) {
                            JSONArray jsonArray = resultObject.getJSONArray(key);
                            if (jsonArray != null) {
                                resultList = (ArrayList<T>) JSON.parseArray(jsonArray.toJSONString(), cls);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                businessResponse.setSuccess(false);
                businessResponse.setErrorCode("EXCEPTION");
                businessResponse.setErrorMsg("JSON PARSE EXCEPTION");
            }
        }
        return resultList;
    }

    /**
     * Expects an array of arrays; e.g. [[1,2],[3]] with cls Integer gives [[1,2],[3]]. With a key,
     * the outer array comes from that field, and a missing field becomes an empty array, so the
     * result is an empty list rather than an error.
     */
    public static <T> ArrayList<ArrayList<T>> parseNestedList(BusinessResponse businessResponse, Class<T> cls, String key) {
        ArrayList<ArrayList<T>> resultList = new ArrayList<>();
        if (businessResponse.isSuccess()) {
            try {
                String resultString = getResultString(businessResponse);
                if (!TextUtils.isEmpty(resultString)) {
                    if (!TextUtils.isEmpty(key)) {
                        JSONObject resultObject = JSON.parseObject(resultString);
                        JSONArray jsonArray = null;
                        if (resultObject != null) {
                            jsonArray = resultObject.getJSONArray(key);
                        }
                        if (jsonArray == null) {
                            jsonArray = new JSONArray();
                        }
                        resultString = jsonArray.toJSONString();
                    }
                    // Each inner array is first read as its JSON text and then parsed again into a
                    // list of cls.
                    List innerArrays = JSON.parseArray(resultString, String.class);
                    if (innerArrays != null) {
                        for (String innerArray : (List<String>) innerArrays) {
                            resultList.add((ArrayList<T>) JSON.parseArray(innerArray, cls));
                        }
                    }
                }
            } catch (Exception e) {
                businessResponse.setSuccess(false);
                businessResponse.setErrorCode("EXCEPTION");
                businessResponse.setErrorMsg("JSON PARSE EXCEPTION");
            }
        }
        return resultList;
    }
}
