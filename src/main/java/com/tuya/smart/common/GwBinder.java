/*
 * Wraps GwBusiness network calls used during gateway binding and turns each reply into a numbered
 * result, posted through BaseModel's resultSuccess or resultError with the handler given to the
 * constructor. Each request pairs a success code with a failure code. Device info uses 3/2,
 * gateway query 1/0, activation token 4/5, bind 7/6, gateway list by token 9/8, and device list by
 * token 17/16. In list replies, null becomes an empty list and each entry is stamped with the
 * response time before posting. getDeviceInfo adds a local preferences cache, and getGwDevByGwId
 * hands the caller's listener straight through.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.ActiveTokenBean;
import com.tuya.smart.android.device.bean.DeviceInfoBean;
import com.tuya.smart.android.device.bean.GWDevInfoWrapper;
import com.tuya.smart.android.device.bean.GwBindResultBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.model.IECBindModel;
import com.tuya.smart.android.device.utils.PreferencesUtil;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class GwBinder extends BaseModel implements IECBindModel {
    /**
     * There is one GwBusiness per binder, and onDestroy destroys it.
     */
    private GwBusiness business = new GwBusiness();

    public GwBinder(Context context, SafeHandler mHandler) {
        super(context, mHandler);
    }

    @Override
    public void onDestroy() {
        this.business.onDestroy();
    }

    @Override
    public void getDeviceInfo(final String devId, final String gwDevId) {
        ArrayList<String> ids = new ArrayList();
        ids.add(devId);
        // The cache is a JSON array of DeviceInfoBean stored under this key. A missing or empty
        // value starts from an empty list.
        String cacheStr = PreferencesUtil.getString("productkey_device_info_cache");
        final ArrayList<DeviceInfoBean> beans;
        if (!TextUtils.isEmpty(cacheStr)) {
            beans = (ArrayList) JSONObject.parseArray(cacheStr, DeviceInfoBean.class);
        } else {
            beans = new ArrayList();
        }

        // A cache hit posts code 3 at once and makes no network call. For example, a cache of
        // [{id:"d1"}] and devId "d1" yields a wrapper holding gwDevId and the cached bean.
        DeviceInfoBean cacheBean = this.findCachedDeviceInfo(devId, beans);
        if (cacheBean != null) {
            GWDevInfoWrapper wrapper = new GWDevInfoWrapper();
            wrapper.setGwId(gwDevId);
            wrapper.setDeviceInfoBean(cacheBean);
            this.resultSuccess(3, wrapper);
        } else {
            this.business.getDeviceInfo(ids, new Business.ResultListener<Map<String, DeviceInfoBean>>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Map<String, DeviceInfoBean> data, String errorMessage) {
                    this.handleFailure(bizResponse, data, errorMessage);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Map<String, DeviceInfoBean> data, String errorMessage) {
                    this.handleSuccess(bizResponse, data, errorMessage);
                }

                public void handleFailure(BusinessResponse bizResponse, Map<String, DeviceInfoBean> data, String errorMessage) {
                    // Reports code 2 with the server's error code and message, and the
                    // errorMessage parameter is not used.
                    GwBinder.this.resultError(2, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }

                public void handleSuccess(BusinessResponse bizResponse, Map<String, DeviceInfoBean> data, String errorMessage) {
                    // Only the requested devId is read from the response map, and a missing entry
                    // is reported as failure code 2 even though the call succeeded.
                    DeviceInfoBean bean = data.get(devId);
                    if (bean != null) {
                        // The bean is appended to the list read before the request, and the whole
                        // list is written back, so the next call for this devId is served from the
                        // cache.
                        beans.add(bean);
                        PreferencesUtil.set("productkey_device_info_cache", JSONObject.toJSONString(beans));
                        GWDevInfoWrapper wrapper = new GWDevInfoWrapper();
                        wrapper.setGwId(gwDevId);
                        wrapper.setDeviceInfoBean(bean);
                        GwBinder.this.resultSuccess(3, wrapper);
                    } else {
                        GwBinder.this.resultError(2, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }

                }
            });
        }

    }

    /**
     * Scans linearly and returns the first bean whose id equals devId, or null for an empty list
     * or no match. devId must be non-null because equals is called on it.
     */
    private DeviceInfoBean findCachedDeviceInfo(String devId, ArrayList<DeviceInfoBean> beans) {
        Iterator iterator = beans.iterator();

        DeviceInfoBean b;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            b = (DeviceInfoBean) iterator.next();
        } while (!devId.equals(b.getId()));

        return b;
    }

    @Override
    public void queryGwDevById(ArrayList<String> gwIds, final String gwId) {
        L.d("ggg", "queryGwDevById");
        this.business.viewGWInformation(gwIds, gwId, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> gwDevResps, String errorMessage) {
                this.handleFailure(bizResponse, gwDevResps, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> gwDevResps, String errorMessage) {
                this.handleSuccess(bizResponse, gwDevResps, errorMessage);
            }

            public void handleFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> gwDevResps, String errorMessage) {
                GwBinder.this.resultError(0, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                // A null payload becomes an empty list, so code 1 always carries a list.
                if (data == null) {
                    data = new ArrayList();
                }

                Iterator iterator = data.iterator();

                while (iterator.hasNext()) {
                    GwDevResp resp = (GwDevResp) iterator.next();
                    // Every entry gets the response's getT() value as its cache time.
                    resp.setUpdateCacheTime(bizResponse.getT());
                }

                GwBinder.this.resultSuccess(1, data);
            }
        });
    }

    @Override
    public void getGwActiveToken() {
        this.business.getGWConfigToken(new Business.ResultListener<ActiveTokenBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ActiveTokenBean bean, String errorMessage) {
                this.handleFailure(bizResponse, bean, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ActiveTokenBean bean, String errorMessage) {
                this.handleSuccess(bizResponse, bean, errorMessage);
            }

            public void handleFailure(BusinessResponse bizResponse, ActiveTokenBean bean, String errorMessage) {
                GwBinder.this.resultError(5, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, ActiveTokenBean data, String errorMessage) {
                // Posts the token bean unchanged with code 4, which EzSearcher reads as an
                // ActiveTokenBean.
                GwBinder.this.resultSuccess(4, data);
            }
        });
    }

    @Override
    public void bindGWByGwIds(final ArrayList<String> gwList, String token) {
        this.business.bindGWByGwIds(gwList, token, new Business.ResultListener<ArrayList<GwBindResultBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwBindResultBean> data, String errorMessage) {
                this.handleFailure(bizResponse, data, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwBindResultBean> data, String errorMessage) {
                this.handleSuccess(bizResponse, data, errorMessage);
            }

            public void handleFailure(BusinessResponse bizResponse, ArrayList<GwBindResultBean> data, String errorMessage) {
                GwBinder.this.resultError(6, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, ArrayList<GwBindResultBean> data, String errorMessage) {
                if (data == null) {
                    data = new ArrayList();
                }

                // collects the requested ids that are absent from the bind result
                boolean isFind = false;
                ArrayList<String> gwIdList = new ArrayList();
                Iterator gwIterator = gwList.iterator();

                while (gwIterator.hasNext()) {
                    String gwId = (String) gwIterator.next();
                    // isFind is reset to true for each requested id and cleared at the first
                    // result whose gwId matches. b.getGwId() must be non-null.
                    isFind = true;
                    Iterator resultIterator = data.iterator();

                    while (resultIterator.hasNext()) {
                        GwBindResultBean b = (GwBindResultBean) resultIterator.next();
                        if (b.getGwId().equals(gwId)) {
                            isFind = false;
                            break;
                        }
                    }

                    // For gwList [a, b, c] with results for a and c, only b keeps isFind true, so
                    // code 7 carries [b].
                    if (isFind) {
                        gwIdList.add(gwId);
                    }
                }

                // An empty list here means every requested id appeared in the bind result.
                GwBinder.this.resultSuccess(7, gwIdList);
            }
        });
    }

    @Override
    public void getGWListByToken(String token) {
        this.business.getGWListByToken(token, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                this.handleFailure(bizResponse, data, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                this.handleSuccess(bizResponse, data, errorMessage);
            }

            public void handleFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                // On code 8, EzSearcher schedules another poll.
                GwBinder.this.resultError(8, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                if (data == null) {
                    data = new ArrayList();
                }

                Iterator iterator = data.iterator();

                while (iterator.hasNext()) {
                    GwDevResp resp = (GwDevResp) iterator.next();
                    resp.setUpdateCacheTime(bizResponse.getT());
                }

                // Code 9 carries the stamped list, and EzSearcher activates its first entry.
                GwBinder.this.resultSuccess(9, data);
            }
        });
    }

    @Override
    public void getDevListByToken(String token) {
        this.business.getDevsByToken(token, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                this.handleFailure(bizResponse, data, errorMessage);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                this.handleSuccess(bizResponse, data, errorMessage);
            }

            public void handleFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                GwBinder.this.resultError(16, bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            public void handleSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> data, String errorMessage) {
                if (data == null) {
                    data = new ArrayList();
                }

                Iterator iterator = data.iterator();

                while (iterator.hasNext()) {
                    GwDevResp resp = (GwDevResp) iterator.next();
                    resp.setUpdateCacheTime(bizResponse.getT());
                }

                // Same handling as the gateway list, posted with code 17.
                GwBinder.this.resultSuccess(17, data);
            }
        });
    }

    @Override
    public void getGwDevByGwId(String gwDevId, Business.ResultListener<ArrayList<GwDevResp>> listener) {
        // The listener is handed straight to GwBusiness, and nothing is posted to the handler.
        this.business.getGwDevByGwId(gwDevId, listener);
    }
}
