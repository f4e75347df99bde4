/*
 * Runs the server-side operations for one group through GroupBusiness and keeps the local
 * GroupBean cache in step on success. Dismiss, rename and membership edits each update the cache
 * before calling the caller's callback, so that callback already sees the new state. Publishing
 * DPs checks and encodes the command against the group's first device. It then sends the command
 * straight to each device over LAN when every member's gateway allows intranet control, and
 * otherwise to the cloud as one group publish. sendResults keeps one SandR per device id across
 * calls for the LAN path.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.request.DpPublish;
import com.tuya.smart.android.device.bean.GroupDeviceRespBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.android.device.utils.DevUtil;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.IGetDevicesInGroupCallback;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.bean.GroupDeviceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupModel extends BaseModel {
    private final long groupId;
    private GroupBusiness groupBusiness;
    /**
     * One SandR per device id, created on the first LAN send to that id and reused by later sends.
     * Entries are never removed here.
     */
    private final HashMap<String, SandR> sendResults;

    public GroupModel(long groupId) {
        super(TuyaSmartSdk.getContext());
        this.groupId = groupId;
        sendResults = new HashMap<>(10);
        groupBusiness = new GroupBusiness();
    }

    public void dismissGroup(final IControlCallback controlCallback) {
        groupBusiness.dismissGroup(groupId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // Callbacks are optional throughout: with a null callback the result is simply
                // dropped.
                if (controlCallback != null) {
                    controlCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // The group leaves the TuyaSmartDevice cache only after the server confirms. On
                // failure the cache is untouched.
                TuyaSmartDevice.getInstance().removeGroup(groupId);
                if (controlCallback != null) {
                    controlCallback.onSuccess();
                }
            }
        });
    }

    public void updateGroupName(final String name, final IControlCallback controlCallback) {
        groupBusiness.editGroupName(groupId, name, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (controlCallback != null) {
                    controlCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // The new name is written into the cached GroupBean only if the group is still
                // cached. A missing bean still counts as success.
                GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(groupId);
                if (groupBean != null) {
                    groupBean.setName(name);
                }
                if (controlCallback != null) {
                    controlCallback.onSuccess();
                }
            }
        });
    }

    public void publishDps(final String dps, IControlCallback controlCallback) {
        publishDp(dps, controlCallback);
    }

    /**
     * Returns true only if every id has a gateway entry with intranet control; one missing or
     * cloud-only gateway makes it false. For ["a","b"] with a on LAN and b not, the result is
     * false and the cloud path is used. An empty list would return true, but publishDp rejects
     * empty lists first.
     */
    private boolean isAllIntranetControl(List<String> devIds) {
        for (String id : devIds) {
            GwWrapperBean bean = TuyaSmartDevice.getInstance().getGw(id);
            if (bean == null || !bean.isIntranetControl()) {
                return false;
            }
        }
        return true;
    }

    public void publishDp(final String dps, final IControlCallback controlCallback) {

        // Failures found before any network call report fixed codes: 1001 for an uncached group,
        // 1002 for a group with no members, and 11001 when the DP check fails.
        GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(groupId);
        if (groupBean == null) {
            if (controlCallback != null) {
                controlCallback.onError("1001", "group isn't exist");
            }
            return;
        }
        List<String> devIds = groupBean.getDevIds();
        if (devIds == null || devIds.isEmpty()) {
            if (controlCallback != null) {
                controlCallback.onError("1002", "group hasn't a device");
            }
            return;
        }
        // Validation and encoding use only the first member, passing its id as both ids. The other
        // members are not checked.
        String devId = devIds.get(0);

        // The LinkedHashMap keeps the DP keys in the order they appear in the dps JSON.
        LinkedHashMap<String, Object> infoMap = JSONObject.parseObject(dps,
                new TypeReference<LinkedHashMap<String, Object>>() {
                });

        boolean success = DevUtil.checkSendCommond(devId, devId, infoMap);
        if (!success) {
            if (controlCallback != null) {
                controlCallback.onError("11001", "DP data error");
            }
            return;
        }

        // The encoded command is what the cloud path sends. The LAN path sends infoMap and uses
        // command only for the log line.
        String command = DevUtil.encodeRaw(devId, devId, dps, infoMap);

        boolean allIntranetControl = isAllIntranetControl(devIds);
        if (allIntranetControl) {
            for (String id : devIds) {
                SandR sandR = sendResults.get(id);
                if (sandR == null) {
                    sandR = new SandR();
                    sendResults.put(id, sandR);
                }
                // Each device is addressed with its own id as both ids, and gets its own SandR
                // from sendResults.
                TuyaSmartHardwareManager.getInstance().controlDevice(id, id, infoMap, sandR);
                sandR.SAdd();
            }
            // Success is reported as soon as every send has been dispatched; it does not wait for
            // any device reply.
            if (controlCallback != null) {
                controlCallback.onSuccess();
            }
            L.d("GroupModel ggg", "群组 局域网控制:  command: " + command);
            return;
        }

        DpPublish dpPublish = new DpPublish();
        dpPublish.setDps(command);
        // The cloud path sends one request for the whole group, and the callback follows that
        // request's result.
        groupBusiness.publishDp(groupId, dpPublish, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (controlCallback != null) {
                    controlCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (controlCallback != null) {
                    controlCallback.onSuccess();
                }
            }
        });
    }

    public void updateGroupRelations(final List<String> devIds, final IControlCallback controlCallback) {
        groupBusiness.editDevices(groupId, devIds, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                if (controlCallback != null) {
                    controlCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, Boolean aBoolean, String s) {
                // The cached member list is replaced only after the server accepts the edit. A
                // group-device-list change is then announced before the callback runs.
                GroupBean groupBean = TuyaUser.getDeviceInstance().getGroupBean(groupId);
                if (groupBean != null) {
                    groupBean.setDevIds(devIds);
                }
                DeviceEventSender.groupDeviceListChanged();
                if (controlCallback != null) {
                    controlCallback.onSuccess();
                }
            }
        });
    }

    public void getGroupDevList(final IGetDevicesInGroupCallback devicesCallback) {
        groupBusiness.queryDevicesByGroupId(groupId, new Business.ResultListener<ArrayList<GroupDeviceRespBean>>() {

            @Override
            public void onFailure(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> o, String s) {
                if (devicesCallback != null) {
                    devicesCallback.onError(businessResponse.getErrorCode(), businessResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, ArrayList<GroupDeviceRespBean> deviceRespBeans, String s) {
                if (devicesCallback != null) {
                    // The list is built only when a callback will receive it. A null result from
                    // the converter drops that device, so the list can be shorter than the
                    // response.
                    List<GroupDeviceBean> beanArrayList = new ArrayList<>();
                    for (GroupDeviceRespBean groupDeviceRespBean : deviceRespBeans) {
                        GroupDeviceBean groupDeviceBean = GroupDeviceConverter.toGroupDeviceBean(groupDeviceRespBean);
                        if (groupDeviceBean != null) {
                            beanArrayList.add(groupDeviceBean);
                        }
                    }
                    devicesCallback.onSuccess(beanArrayList);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only GroupBusiness is torn down; sendResults keeps its entries.
        groupBusiness.onDestroy();
    }
}
