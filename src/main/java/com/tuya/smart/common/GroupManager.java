/*
 * Singleton that creates device groups and lists the devices a product's group can hold, through
 * one GroupBusiness instance. When creation succeeds, it builds a GroupBean locally from the
 * request arguments and the returned id, registers it with TuyaSmartDevice, and only then notifies
 * the caller. Device listings are converted from response beans, and entries that fail conversion
 * are dropped before delivery.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.android.network.util.TimeStampManager;
import com.tuya.smart.sdk.api.ICreateGroupCallback;
import com.tuya.smart.sdk.api.IGetDevsFromGroupByPidCallback;
import com.tuya.smart.sdk.api.ITuyaGroupManager;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupManager implements ITuyaGroupManager {
    /**
     * volatile together with the check outside and inside the lock lets later calls skip
     * synchronization, while concurrent first callers still build only one instance.
     */
    private static volatile GroupManager instance;

    public static GroupManager getInstance() {
        if (instance == null) {
            synchronized (GroupManager.class) {
                if (instance == null) {
                    instance = new GroupManager();
                }
            }
        }
        return instance;
    }


    private GroupBusiness business;

    private GroupManager() {
        business = new GroupBusiness();
    }

    @Override
    public void createNewGroup(final String productId, final String name, final List<String> devIds, final ICreateGroupCallback createCallback) {
        business.addGroup(productId, name, devIds, new Business.ResultListener<Long>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Long bizResult, String apiName) {
                if (createCallback != null)
                    createCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Long bizResult, String apiName) {
                GroupBean newGroup = new GroupBean();
                // The time stamp comes from TimeStampManager, not from the reply. bizResult, used
                // as the id, is the only value taken from the server.
                newGroup.setTime(TimeStampManager.instance().getCurrentTimeStamp());
                newGroup.setIsShare(false);
                newGroup.setProductId(productId);
                newGroup.setId(bizResult);
                newGroup.setDevIds(devIds);
                newGroup.setName(name);
                // The icon comes from the first listed device if TuyaSmartDevice knows it. For
                // example, ["d1","d2"] uses d1's icon, while a null or empty list, or an unknown
                // d1, leaves the icon unset.
                if (devIds != null && !devIds.isEmpty()) {
                    DeviceBean deviceBean = TuyaSmartDevice.getInstance().getDev(devIds.get(0));
                    if (deviceBean != null) {
                        newGroup.setIconUrl(deviceBean.getIconUrl());
                    }
                }
                // The group is registered before createCallback fires, so the callback runs only
                // after addGroup has returned.
                TuyaSmartDevice.getInstance().addGroup(newGroup);
                if (createCallback != null)
                    createCallback.onSuccess(bizResult);
            }
        });
    }

    @Override
    public void getGroupDevList(String productId, final IGetDevsFromGroupByPidCallback devsCallback) {
        business.queryDevicesByProductId(productId, new Business.ResultListener<ArrayList<GroupDeviceRespBean>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean> bizResult, String apiName) {
                if (devsCallback != null)
                    devsCallback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GroupDeviceRespBean> bizResult, String apiName) {
                // Conversion happens only when a callback exists; with a null callback the reply
                // is dropped unprocessed.
                if (devsCallback != null) {
                    List<GroupDeviceBean> list = new ArrayList<>();
                    for (GroupDeviceRespBean respBean : bizResult) {
                        GroupDeviceBean bean = GroupDeviceConverter.toGroupDeviceBean(respBean);
                        // Beans the converter returns null for are skipped, so the delivered list
                        // can be shorter than the reply. For example, three responses with one
                        // unconvertible give two entries.
                        if (bean != null) {
                            list.add(bean);
                        }
                    }
                    devsCallback.onSuccess(list);
                }
            }
        });
    }
}
