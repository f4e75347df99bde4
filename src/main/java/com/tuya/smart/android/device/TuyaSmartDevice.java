/*
 * Keeps an in-memory picture of the user's gateways, their sub-devices and groups, filled from a
 * cloud list fetch or, at start-up for a logged-in user and after a first failed fetch, from local
 * storage. A single instance made by getInstance registers on the SDK event bus, connects MQTT
 * once through initDeviceList and starts the list fetch. Cloud and local results pass through
 * buildGw and buildGroup, which rebuild mGwWrapperBeanMap and mGroupBeanMap under their read-write
 * locks before listeners are notified. LAN gateway beans from the hardware manager are attached to
 * matching wrappers, and network, MQTT, LAN and search events are passed on to
 * DeviceUpdateDispatcher or the search listener. onDestroy tears this down and clears the
 * singleton, so the next getInstance builds a fresh instance.
 */
package com.tuya.smart.android.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.base.event.BaseEventSender;
import com.tuya.smart.android.base.event.NetWorkStatusEvent;
import com.tuya.smart.android.base.event.NetWorkStatusEventModel;
import com.tuya.smart.android.base.executor.TuyaExecutor;
import com.tuya.smart.android.common.service.LogUploadService;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.NetworkUtil;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.api.response.DevResp;
import com.tuya.smart.android.device.api.response.DpResp;
import com.tuya.smart.android.device.api.response.GwDevResp;
import com.tuya.smart.android.device.bean.DevWrapperBean;
import com.tuya.smart.android.device.bean.DeviceListRespBean;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SchemaBean;
import com.tuya.smart.android.device.business.GroupBusiness;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.device.event.DeviceEventSender;
import com.tuya.smart.android.device.event.MqttArrivedEvent;
import com.tuya.smart.android.device.event.MqttArrivedEventModel;
import com.tuya.smart.android.device.model.DevModel;
import com.tuya.smart.android.device.model.IGwModel;
import com.tuya.smart.android.device.mqtt.IMqttCallback;
import com.tuya.smart.android.device.utils.RespMapper;
import com.tuya.smart.android.hardware.TuyaSmartHardwareManager;
import com.tuya.smart.android.hardware.api.IHardwareCheckCallback;
import com.tuya.smart.android.hardware.event.HgwResponseEvent;
import com.tuya.smart.android.hardware.event.HgwResponseEventModel;
import com.tuya.smart.android.hardware.event.HgwUpdateEvent;
import com.tuya.smart.android.hardware.event.HgwUpdateEventModel;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.model.IControlCallback;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.common.MqttModel;
import com.tuya.smart.common.GroupCache;
import com.tuya.smart.common.GwDeviceStorage;
import com.tuya.smart.common.DeviceUpdateDispatcher;
import com.tuya.smart.common.DeviceSearchEventModel;
import com.tuya.smart.common.ApActiveModel;
import com.tuya.smart.sdk.TuyaUser;
import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import com.tuya.smart.sdk.api.ITuyaSearchDeviceListener;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;
import com.tuya.smart.sdk.enums.DeviceActiveEnum;
import com.tuya.smart.security.device.event.DeviceSearchEvent;
import com.tuya.smart.security.hardware.enums.FrameTypeEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The event interfaces let the bus deliver network, MQTT, LAN response, LAN update and search
 * events here, and this instance is handed to the hardware manager as its filter, answered by
 * checkGw and isOk from the gateway map.
 */
public class TuyaSmartDevice extends BaseModel implements
        NetWorkStatusEvent,
        MqttArrivedEvent,
        IGwModel,
        IHardwareCheckCallback,
        HgwResponseEvent,
        HgwUpdateEvent,
        ITuyaDeviceListManager,
        DeviceSearchEvent {
    public static final String TAG ="TuyaSmartDeviceggg";
    /**
     * Fair lock for compound changes to mGwWrapperBeanMap: changeListGWMap's clear-then-putAll
     * holds the write lock, so readers going through getFromGwMap or checkGwFromMap never see the
     * map half rebuilt.
     */
    private   ReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * Fair lock for mGroupBeanMap; buildGroup's clear-and-refill holds the write lock and
     * getGroupsFromGroupMap the read lock, so a copied group list is never taken mid-rebuild.
     */
    private   ReadWriteLock mReadGroupLock= new ReentrantReadWriteLock(true);

    /**
     * True while the lists come from local storage after a failed first cloud fetch;
     * queryDevFailure sets it and updateGWAndDevFromCloud clears it.
     */
    public volatile boolean offlineData = false;

    /**
     * Set once by queryDevFailure so later failures do not reload local storage; nothing in this
     * class sets it back to false.
     */
    public volatile boolean offlineDataLoad = false;

    private TuyaSmartHardwareManager mTuyaSmartHardwareManager;

    /**
     * Starts true so the first getGwListFromCloud call goes through.
     */
    public volatile boolean fetchListFinished = true;

    /**
     * Volatile for the double-checked creation in getInstance; onDestroy sets it back to null.
     */
    private static volatile TuyaSmartDevice mTuyaSmartDevice;

    /**
     * Installed by initDeviceList; once non-null it stops both initMqtt and initDeviceList from
     * connecting again.
     */
    private IMqttCallback mCallback;
    /**
     * Only one search listener is held; discoveredLanDevice replaces it and onEventMainThread
     * reports found gateways to it.
     */
    private ITuyaSearchDeviceListener mTuyaSearchDeviceListener;

    /**
     * Shared listener for guarded list fetches from queryGwListWithOutLimit; success goes to
     * queryDevSuccess with no caller callback.
     */
    private Business.ResultListener<DeviceListRespBean> mGwDevGroupRespListResultListener =
           new Business.ResultListener<DeviceListRespBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, DeviceListRespBean bizResult, String apiName) {
                    queryDevFailure(bizResponse, bizResult);
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, DeviceListRespBean bizResult, String apiName) {
                    queryDevSuccess(bizResponse, bizResult, null);
                }
           };

    /** Takes the fetched list in on a worker thread; then the callback, if any, hears of success on the main thread. */
    private void queryDevSuccess(final BusinessResponse bizResponse, final DeviceListRespBean bizResult, final IControlCallback callback) {
        L.d(TAG, "load gw list from cloud");
        Observable.create(new Observable.OnSubscribe<ArrayList<GroupBean>>() {

            @Override
            public void call(Subscriber<? super ArrayList<GroupBean>> subscriber) {
                ArrayList<GwDevResp> gwDevRespList = bizResult.getGateways();
                // A null gateway list skips the rebuild, so the fetch guard has to be re-armed
                // here; otherwise updateGWAndDevFromCloud re-arms it.
                if (gwDevRespList != null) {
                    updateGWAndDevFromCloud(gwDevRespList, bizResponse.getT());

                } else {
                    fetchListFinished = true;
                }

                // Groups are rebuilt and cached even when the gateway list was null.
                ArrayList<GroupBean> groupBeans = RespMapper.toGroupBeans(bizResult.getGroups());
                updateGroupFromCloud(groupBeans);
                subscriber.onNext(groupBeans);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(TuyaExecutor.getInstance().getExecutorService()))
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new Func1<Throwable, ArrayList<GroupBean>>() {
                    @Override
                    public ArrayList<GroupBean> call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new Action1<ArrayList<GroupBean>>() {
                    @Override
                    public void call(ArrayList<GroupBean> groupList) {
                        // No observeOn is applied, so this runs on the worker thread; only
                        // callback.onSuccess is posted to the main looper.
                        notifyListChanged();
                        if (callback != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                });
    }

    private void queryDevFailure(BusinessResponse bizResponse, DeviceListRespBean bizResult) {
        L.d(TAG, bizResponse.getErrorMsg());
        // Re-arms the fetch guard so a later fetch can go out.
        fetchListFinished = true;
        // 第一次加载失败，加载本地
        if (!offlineDataLoad) {
            L.d(TAG, "load gw list from local");
            offlineData = true;
            offlineDataLoad = true;//防止重复从本地拉取配置
            loadLocalData();
        }
        // Sent on every failure, whether or not local data was loaded; buildGw sends the same
        // notice with true after a rebuild.
        DeviceUpdateDispatcher.notifyGwRelationUpdate(false);
    }

    //region 网关和设备列表拉取处理
    private Business.ResultListener<DevResp> mDevRespResultListener
            = new Business.ResultListener<DevResp>() {
        @Override
        public void onFailure(BusinessResponse bizResponse, DevResp bizResult, String apiName) {
            L.d(TAG, bizResponse.getErrorMsg());
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, DevResp bizResult, String apiName) {
            // Replaces one device entry; nothing happens if its gateway is not in the map.
            updateDevFromCloud(bizResult);
        }
    };

    private Business.ResultListener<ArrayList<GwDevResp>> mGwDevRespResultListener
            = new Business.ResultListener<ArrayList<GwDevResp>>() {
        @Override
        public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
            L.d(TAG, bizResponse.getErrorMsg());
        }

        @Override
        public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
            // Only the first gateway in the reply is used; an empty reply changes nothing.
            if (bizResult.size() > 0) {
                updateGwFromCloud(bizResult.get(0), bizResponse.getT());
            }
        }
    };

    private Business.ResultListener<DpResp> mDpRespResultListener =
            new Business.ResultListener<DpResp>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, DpResp bizResult, String apiName) {
                    L.d(TAG, bizResponse.getErrorMsg());
                    // Failures are reported as a DP_QUERY action error with no gateway or device
                    // id.
                    DeviceEventSender.actionError(FrameTypeEnum.DP_QUERY, null, null, bizResponse.getErrorMsg());
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, DpResp bizResult, String apiName) {
                    // Data points are not stored here; they are handed to DeviceUpdateDispatcher
                    // under the ids taken from the reply.
                    DeviceUpdateDispatcher.notifyDpUpdate(bizResult.getGwId(), bizResult.getDevId(), bizResult.getDps(), true);
                }
            };


    /**
     * Gateway id to wrapper, where each wrapper holds the gateway, its devices keyed by devId and,
     * once seen on the LAN, an HgwBean; readers using the helpers below take lock so a rebuild is
     * seen whole.
     */
    public Map<String, GwWrapperBean> mGwWrapperBeanMap = new ConcurrentHashMap<>(5);
    private GwBusiness mGwBusiness = new GwBusiness();
    private final GroupBusiness mGroupBusiness = new GroupBusiness();

    /**
     * Group id to group, rebuilt whole by buildGroup and edited one entry at a time by addGroup
     * and removeGroup.
     */
    private Map<Long, GroupBean> mGroupBeanMap = new ConcurrentHashMap<>(5);

    /**
     * Private so that instances come only from getInstance.
     */
    private TuyaSmartDevice(Context context) {
        super(context);

        // Registration comes first so that bus events reach this instance; onDestroy undoes it.
        TuyaSmartSdk.getEventBus().register(this);

        // The hardware manager keeps this instance as its filter, backed by checkGw and isOk.
        mTuyaSmartHardwareManager = TuyaSmartHardwareManager.getInstance()
                .setFilter(this);
        mActiveModel = new ApActiveModel(mContext);

        // cached data is only loaded for a logged-in user
        if (TuyaUser.getUserInstance().isLogin()) {
            loadLocalData();
        }
    }
    /**
     * Groups go to GroupCache first, so a later local load sees them, and then the in-memory map
     * is rebuilt.
     */
    private void updateGroupFromCloud(List<GroupBean> groups) {
        //存入内存
        setLocalGroupList(groups);
        buildGroup(groups);
    }
    /**
     * Replaces the whole group map; when two groups share an id, the later one in the list wins.
     */
    private void buildGroup(List<GroupBean> groups) {
        mReadGroupLock.writeLock().lock();
        try {
            this.mGroupBeanMap.clear();
            for (GroupBean groupBean : groups) {
                mGroupBeanMap.put(groupBean.getId(), groupBean);
            }
        } finally {
            mReadGroupLock.writeLock().unlock();
        }
    }
    private void setLocalGroupList(List<GroupBean> groups) {
        GroupCache.getInstance().saveGroups(groups);
    }

    private void  notifyListChanged(){
        DeviceEventSender.deviceListChanged();
    }

    /**
     * Rebuilds gateways and then groups from local storage on the executor pool, then sends a
     * list-changed event; an exception is swallowed by onErrorReturn and the event still goes out.
     */
    private void loadLocalData() {
        Observable.create(new Observable.OnSubscribe<List<GroupBean>>() {
            @Override
            public void call(Subscriber<? super List<GroupBean>> subscriber) {
                updateGwListFromLocal();
                updateGroupListFromLocal();
                // The null item only triggers the subscriber; its value is not used.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(TuyaExecutor.getInstance().getExecutorService()))
                .subscribeOn(Schedulers.newThread())
                .onErrorReturn(new Func1<Throwable, ArrayList<GroupBean>>() {
                    @Override
                    public ArrayList<GroupBean> call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new Action1<List<GroupBean>>() {
                    @Override
                    public void call(List<GroupBean> groupList) {
                        notifyListChanged();
                    }
                });
    }

    private void updateGroupListFromLocal() {
        List<GroupBean> groups = GroupCache.getInstance().loadGroups();
        buildGroup(groups);
    }


    /**
     * Handles a cloud result: marks data as live, re-arms the fetch guard, stores the list and
     * version locally, then rebuilds the in-memory gateways, so a later offline load reads this
     * same list.
     */
    public void updateGWAndDevFromCloud(ArrayList<GwDevResp> gwDevRespList, long version) {
        offlineData = false;
        fetchListFinished = true;
        resetLocalGwList(gwDevRespList, version);
        buildGw(gwDevRespList);
    }

    private ApActiveModel mActiveModel;

    /**
     * Runs on every getInstance call; only the first call made while a user is logged in gets past
     * both checks.
     */
    private void initMqtt() {
        if (!TuyaUser.getUserInstance().isLogin()) {
            return;
        }
        //防止一个Callback sdk 重复注册mqtt
        if (mCallback != null) {
            return;
        }
        // The current MQTT state is reported before connecting, so listeners start from the real
        // value.
        if (MqttModel.getInstance().isRealConnect()) {
            BaseEventSender.sendMqttStatus(true);
        } else {
            BaseEventSender.sendMqttStatus(false);
        }
        initDeviceList(new IMqttCallback() {
            @Override
            public void onConnectSuccess() {
                BaseEventSender.sendMqttStatus(true);
            }

            @Override
            public void onConnectError(int status, String msg) {
                // Only status 5 is sent as disconnected; any other error code leaves the last
                // reported state in place.
                if (status == 5) {
                    BaseEventSender.sendMqttStatus(false);
                }
            }

            @Override
            public void onSubscribeSuccess(String id) {

            }

            @Override
            public void onSubscribeError(String id, int errorCode, String msg) {

            }
        });
    }


    /**
     * Double-checked creation on the volatile field; initMqtt runs after it on every call and
     * outside the lock, so a user who logs in later is connected on the next getInstance.
     */
    public static TuyaSmartDevice getInstance() {
        if (mTuyaSmartDevice == null) {
            synchronized (TuyaSmartDevice.class) {
                if (mTuyaSmartDevice == null) {
                    mTuyaSmartDevice = new TuyaSmartDevice(TuyaSmartSdk.getContext());
                }
            }
        }
        mTuyaSmartDevice.initMqtt();
        return mTuyaSmartDevice;
    }

    /**
     * Connects MQTT and starts the first list fetch once per instance; a later call with another
     * callback is ignored and just returns this.
     */
    public TuyaSmartDevice initDeviceList(IMqttCallback ca) {
        if (mCallback == null) {
            mCallback = ca;
            MqttModel.getInstance().setCallback(mCallback).connect();
            getGwListFromCloud();
        }
        return this;
    }


    @Override
    public void queryGwList() {
        getGwListFromCloud();
    }

    /**
     * Fetches one gateway through addGw; the reply is handled by mGwDevRespResultListener.
     */
    public void queryGw(String gwId) {
        addGw(gwId);
    }

    @Override
    public GwWrapperBean getGw(String gwId) {
        if (mGwWrapperBeanMap == null) {
            return null;
        }
        return getFromGwMap(gwId);
    }

    /**
     * The notice is sent only when the gateway was actually in the map; it carries 1 here, while
     * updateGwFromCloud sends 0.
     */
    public void removeGw(String gwId, Boolean isShare) {
        if (deleteGw(gwId)) {
            L.d(TAG, "gwId: " + gwId + " remove success");
            DeviceUpdateDispatcher.notifyGwUpdate(gwId, isShare, 1);
        }
    }

    /**
     * The LAN link and MQTT subscription are always dropped, even for an unknown id; the result
     * only says whether a map entry was removed.
     */
    public boolean deleteGw(String gwId) {
        deleteGwConnect(gwId);
        MqttModel.getInstance().unsubscribeDevice(gwId);
        return mGwWrapperBeanMap != null &&
                removeFromGWMap(gwId) != null;
    }


    /**
     * Clears the wrapper's LAN bean and has the hardware manager forget the gateway, but leaves
     * the wrapper in the map.
     */
    private void deleteGwConnect(String gwId) {
        L.d(TAG, "deleteGwConnect gwId: " + gwId);
        GwWrapperBean wrapper = getFromGwMap(gwId);
        if (wrapper != null) {
            wrapper.setHgwBean(null);
        }
        if (mTuyaSmartHardwareManager != null) {
            mTuyaSmartHardwareManager.removeDevice(gwId);
        }
    }

    //region 设备列表拉取
    public void addGw(String gwId) {
        // Empty or null ids are ignored, and no callback fires.
        if (!TextUtils.isEmpty(gwId)) {
            mGwBusiness.getGwDevByGwId(gwId, mGwDevRespResultListener);
        }
    }

    @Override
    public DevWrapperBean getDev(String gwId, String devId) {
        // Null when the gateway is unknown, has no device map or lacks the device.
        DevWrapperBean devWrapper = null;
        if (mGwWrapperBeanMap != null) {
            GwWrapperBean gwDev = getFromGwMap(gwId);
            if (gwDev != null && gwDev.getDevMap() != null) {
                devWrapper = gwDev.getDevMap().get(devId);
            }
        }
        return devWrapper;
    }

    @Override
    public Map<String, SchemaBean> getSchema(String gwId, String devId) {
        Map<String, SchemaBean> map = null;
        if (mGwWrapperBeanMap != null) {
            GwWrapperBean gwDev = getFromGwMap(gwId);
            // Each level must exist for a result; otherwise the method returns null.
            if (gwDev != null && gwDev.getDevMap() != null
                    && gwDev.getDevMap().containsKey(devId)) {
                DevWrapperBean devWrapper = gwDev.getDevMap().get(devId);
                map = devWrapper.getSchemaMap();
            }
        }
        return map;
    }

    @Override
    public Map<String, Object> getDps(String gwId, String devId) {
        Map<String, Object> map = null;
        if (mGwWrapperBeanMap != null) {
            GwWrapperBean gwDev = getFromGwMap(gwId);
            if (gwDev != null && gwDev.getDevMap() != null
                    && gwDev.getDevMap().containsKey(devId)) {
                DevWrapperBean devWrapper = gwDev.getDevMap().get(devId);
                map = devWrapper.getDps();
            }
        }
        return map;
    }


    @Override
    public Object getDp(String gwId, String devId, String dpId) {
        Object dp = null;
        if (mGwWrapperBeanMap != null) {
            GwWrapperBean gwDev = getFromGwMap(gwId);
            // Walks gateway, device, dp map and dp id in turn; null means one of them is missing
            // or the stored value is itself null.
            if (gwDev != null && gwDev.getDevMap() != null
                    && gwDev.getDevMap().containsKey(devId)
                    && gwDev.getDevMap().get(devId).getDps() != null
                    && gwDev.getDevMap().get(devId).getDps().containsKey(dpId)) {
                DevWrapperBean devWrapper = gwDev.getDevMap().get(devId);
                dp = devWrapper.getDps().get(dpId);
            }
        }
        return dp;
    }

    @Override
    public void updateDevFromCloud(String gwId, String devId) {
        // The reply goes to mDevRespResultListener, which replaces the device entry.
        mGwBusiness.getDev(gwId, devId, mDevRespResultListener);
    }

    @Override
    public void updateDpFromCloud(String gwId, String devId) {
        // The reply is passed to listeners by mDpRespResultListener and is not written into the
        // map.
        mGwBusiness.queryDp(gwId, devId, mDpRespResultListener);
    }
    //endregion

    //region 拉取逻辑

    private void getGwListFromCloud() {
        // fetchListFinished guards against overlapping fetches. It is set false here and set back
        // to true by updateGWAndDevFromCloud, queryDevSuccess or queryDevFailure, so calls made
        // while a fetch is pending are dropped.
        if (fetchListFinished) {
            fetchListFinished = false;
            //当前不限制拉取量，网关和设备一次性全部拉取
            queryGwListWithOutLimit();
        }
    }

    /**
     * 不限制一次拉取设备的拉取
     */
    public void queryGwListWithOutLimit() {
        //使用网关列表主接口拉取 网关下挂设备列表
        mGroupBusiness.queryGwDevList(mGwDevGroupRespListResultListener);
    }

    private List<GwDevResp> getGwListFromLocal() {
        return GwDeviceStorage.getInstance().getGwDevs();
    }

    public void updateGwListFromLocal() {
        List<GwDevResp> gwDevRespList = getGwListFromLocal();
        buildGw(gwDevRespList);
    }

    /**
     * Replaces the stored cache with the full list and its version.
     */
    private void resetLocalGwList(List<GwDevResp> gwDevRespList, long version) {
        GwDeviceStorage.getInstance().updateCache(gwDevRespList, version);
    }

    /**
     * True only when storage accepts the gateway; updateGwFromCloud stops when it is false.
     */
    private boolean addLocalGw(GwDevResp resp, long version) {
        return GwDeviceStorage.getInstance().addGwDev(resp, version);
    }

    /**
     * Synchronized so two rebuilds, one from the cloud and one from local storage, cannot
     * interleave; a fresh map is built, swapped in whole, and LAN beans are then re-attached.
     */
    private synchronized void buildGw(List<GwDevResp> gwDevRespList) {
        L.d(TAG, "gwDevRespList start" + gwDevRespList.size());
        Map<String, GwWrapperBean> gwMap = new HashMap<>();
        for (GwDevResp resp : gwDevRespList) {
            // only user pv v2.0
            if (TuyaUtil.checkPvVersion(resp.getPv(), 2.0f)) {
                MqttModel.getInstance().subscribeDevice(resp.getGwId());
            }
            buildSingleGw(gwMap, resp);
        }
        // The swap comes before LAN beans are attached, because addHGw looks wrappers up in the
        // live map.
        changeListGWMap(gwMap);
        // Without a hardware manager, as after onDestroy, the rebuild ends here and the relation
        // notice below is not sent.
        if (mTuyaSmartHardwareManager == null) return;
        List<HgwBean> hgwBeanList = mTuyaSmartHardwareManager.queryDevList();
        if (hgwBeanList != null) {
            for (HgwBean hgwBean : hgwBeanList) {
                addHGw(hgwBean);
            }
        }
        L.d(TAG, "gwDevRespList end" + mGwWrapperBeanMap.values().size());
        DeviceUpdateDispatcher.notifyGwRelationUpdate(true);
    }

    /**
     * LAN beans whose gateway is not in the map are dropped.
     */
    private void addHGw(HgwBean hgwBean) {
        if (hgwBean == null) return;
        GwWrapperBean gwWrapperBean = getFromGwMap(hgwBean.getGwId());
        if (gwWrapperBean != null) {
            gwWrapperBean.setHgwBean(hgwBean);
        }
    }


    /**
     * Empty ids return null without taking the lock.
     */
    private GwWrapperBean getFromGwMap(String gwId) {
        if (TextUtils.isEmpty(gwId)) {
            L.d(TAG, "getFromGwMap gwId == null");
            return null;
        }
        lock.readLock().lock();
        try {
            return mGwWrapperBeanMap.get(gwId);
        } finally {
            lock.readLock().unlock();
        }
    }

    private Collection<GwWrapperBean> getValuesFromGWMap() {
        lock.readLock().lock();
        try {
            return mGwWrapperBeanMap.values();
        } finally {
            lock.readLock().unlock();
        }
    }


    /**
     * Merges entries, replacing same ids and keeping all others, while changeListGWMap replaces
     * the whole map.
     */
    private void putGwToGWMap(Map<String, GwWrapperBean> gwWrapperBeanMap) {
        lock.writeLock().lock();
        try {
            mGwWrapperBeanMap.putAll(gwWrapperBeanMap);
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void changeListGWMap(Map<String, GwWrapperBean> gwWrapperBeanMap) {
        lock.writeLock().lock();
        try {
            mGwWrapperBeanMap.clear();
            mGwWrapperBeanMap.putAll(gwWrapperBeanMap);
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Empty ids remove nothing and return null.
     */
    private GwWrapperBean removeFromGWMap(String gwId) {
        if (TextUtils.isEmpty(gwId)) {
            L.d(TAG, "removeFromGWMap gwId == null");
            return null;
        }
        lock.writeLock().lock();
        try {
            return mGwWrapperBeanMap.remove(gwId);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * An empty id counts as not present.
     */
    private boolean checkGwFromMap(String gwId) {
        if (TextUtils.isEmpty(gwId)) {
            L.d(TAG, "checkGwFromMap gwId == null");
            return false;
        }

        lock.readLock().lock();
        try {
            return mGwWrapperBeanMap.containsKey(gwId);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Fills the given map, not mGwWrapperBeanMap; devices sharing a devId keep the last one, and a
     * gateway with no devices gets an empty map, so wrappers built here always have a device map.
     */
    private static void buildSingleGw(Map<String, GwWrapperBean> gwMap, GwDevResp resp) {
        GwWrapperBean gwWrapperBean = new GwWrapperBean();
        gwWrapperBean.setGwBean(RespMapper.gw(resp));
        Map<String, DevWrapperBean> devWrapperBeanMap = new HashMap<>();
        List<DevResp> devs = resp.getDevices();
        if (devs != null && !devs.isEmpty()) {
            for (DevResp dev : devs) {
                DevWrapperBean devWrapperBean = RespMapper.devWrap(dev);
                devWrapperBeanMap.put(dev.getDevId(), devWrapperBean);
            }
        }
        gwWrapperBean.setDevMap(devWrapperBeanMap);
        gwMap.put(resp.getGwId(), gwWrapperBean);
    }
    //endregion


    //region 接口使用
    @Override
    public void onDestroy() {
        // Order: stop gateway requests and the hardware manager, unregister, clear both maps,
        // close MQTT, drop the singleton, then start the log upload.
        mGwBusiness.cancelAll();

        if (mTuyaSmartHardwareManager != null) {
            mTuyaSmartHardwareManager.onDestroy();
            mTuyaSmartHardwareManager = null;
        }

        TuyaSmartSdk.getEventBus().unregister(this);
        mGwWrapperBeanMap.clear();
        mGroupBeanMap.clear();
        MqttModel.getInstance().onDestroy();
        // Any getInstance call after this line builds a new instance.
        mTuyaSmartDevice = null;
        if (mActiveModel != null) {
            mActiveModel.onDestroy();
            mActiveModel = null;
        }
        // Started last, with the context of the instance being destroyed.
        startUploadLogService();
    }

    /**
     * If the service cannot be started, the exception is printed and swallowed.
     */
    public void startUploadLogService () {
        Intent start = new Intent(mContext, LogUploadService.class);
        try {
            mContext.startService(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only devices of a gateway already in the map are updated; wrappers from buildSingleGw always
     * carry a device map.
     */
    private void updateDevFromCloud(DevResp devResp) {
        GwWrapperBean gwWrapperBean = getFromGwMap(devResp.getGwId());
        if (gwWrapperBean != null) {
            gwWrapperBean.getDevMap().put(devResp.getDevId(), RespMapper.devWrap(devResp));
            DeviceUpdateDispatcher.notifyDevUpdate(devResp.getGwId(), devResp.getDevId());
        }
    }


    /**
     * Adds or replaces one gateway without touching the others: storage first, then merge into the
     * map, MQTT subscription, LAN bean and a notice with code 0.
     */
    public void updateGwFromCloud(GwDevResp gwDevResp, long version) {
        // If storage refuses the gateway, memory is left unchanged and no notice goes out.
        if (!addLocalGw(gwDevResp, version)) {
            return;
        }
        Map<String, GwWrapperBean> gwMap = new HashMap<>();
        buildSingleGw(gwMap, gwDevResp);
        putGwToGWMap(gwMap);
        // only user pv v2.0
        if (TuyaUtil.checkPvVersion(gwDevResp.getPv(), 2.0f)) {
            MqttModel.getInstance().subscribeDevice(gwDevResp.getGwId());
        }
        // When the hardware manager is null, the LAN bean step and the notice are skipped.
        if (mTuyaSmartHardwareManager == null) return;
        HgwBean hgwBean = mTuyaSmartHardwareManager.getDevById(gwDevResp.getGwId());
        L.d(TAG, "get hgw: " + (hgwBean == null ? "null" : hgwBean.toString()));
        addHGw(hgwBean);
        DeviceUpdateDispatcher.notifyGwUpdate(gwDevResp.getGwId(), gwDevResp.getIsShare(), 0);
    }

    @Override
    public void onEventAsync(HgwResponseEventModel event) {
        // LAN response events go to DeviceUpdateDispatcher unchanged.
        DeviceUpdateDispatcher.dealWithHgwResponse(event);
    }

    @Override
    public void onEventAsync(HgwUpdateEventModel event) {
        // The hardware manager and gateway business are passed along with the event for the
        // dispatcher to use.
        DeviceUpdateDispatcher.dealWithHgwUpdate(event, mTuyaSmartHardwareManager, mGwBusiness);
    }

    @Override
    public void onEventAsync(MqttArrivedEventModel event) {
        DeviceUpdateDispatcher.dealWithMqttArrived(event);
    }

    @Override
    public void onEvent(NetWorkStatusEventModel event) {
        // LAN links are dropped only when the event reports no network and Wi-Fi is also down; for
        // example, with Wi-Fi still connected nothing happens, and the gateways always stay in the
        // map.
        if (!event.isAvailable() && !NetworkUtil.isWifiConnected(mContext)) {
            Iterator<String> it = mGwWrapperBeanMap.keySet().iterator();
            while (it.hasNext()) {
                String gwId = it.next();
                deleteGwConnect(gwId);
            }
        }
    }

    //endregion

    @Override
    public boolean checkGw(HgwBean hgwBean) {
        // Filter answer: true only when the LAN gateway's id is in the map.
        if (mGwWrapperBeanMap == null) {
            return false;
        }
        return checkGwFromMap(hgwBean.getGwId());
    }

    /**
     * Returns a new list with online gateways first; Collections.sort is stable, so the map's
     * order holds within each group, e.g. [A off, B on, C on] becomes [B, C, A].
     */
    public ArrayList<GwWrapperBean> getGws() {
        ArrayList<GwWrapperBean> gwList = new ArrayList<>(getValuesFromGWMap());
        Collections.sort(gwList, new Comparator<GwWrapperBean>() {
            @Override
            public int compare(GwWrapperBean o1, GwWrapperBean o2) {
                if (o1.isOnline() && !o2.isOnline()) {
                    return -1;
                } else if (!o1.isOnline() && o2.isOnline()) {
                    return 1;
                }
                return 0;
            }
        });
        return gwList;
    }

    @Override
    public boolean isOk(HgwBean hgwBean) {
        return checkGw(hgwBean);
    }

    public ApActiveModel getActiveModel() {
        return mActiveModel;
    }

    public boolean isMqttConnect() {
        return MqttModel.getInstance().isRealConnect();
    }

    /**
     * Once the cloud removal succeeds, the gwId entry leaves the local map, with isShare false,
     * before the caller's onSuccess; on error the map is left as it was.
     */
    public void removeDevice(Context context, final String gwId, String devId, final IControlCallback callback) {
        DevModel devModel = new DevModel(context, gwId, devId);
        devModel.removeDevice(new IControlCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                // Going through getInstance here also runs initMqtt.
                TuyaSmartDevice.getInstance().removeGw(gwId, false);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    public void renameDevice(Context context, String gwId, String devId, String name,
                             final IControlCallback callback) {
        // devId only reaches the DevModel constructor; the rename itself targets gwId.
        DevModel devModel = new DevModel(context, gwId, devId);
        devModel.renameGw(gwId, name, callback);
    }

    @Override
    public List<DeviceBean> getDevList() {
        // One DeviceBean per gateway, ordered online first as in getGws; wrappers that RespMapper
        // maps to null are left out.
        List<DeviceBean> list = new ArrayList<>();
        ArrayList<GwWrapperBean> gws = getGws();
        for (GwWrapperBean gw : gws) {
            DeviceBean deviceBean = RespMapper.deviceBeanWrap(gw);
            if (deviceBean != null) {
                list.add(deviceBean);
            }
        }
        return list;
    }

    @Override
    public DeviceBean getDev(String devId) {
        // In the single-id API a device is looked up as the gateway with that id.
        GwWrapperBean gwBean = getInstance().getGw(devId);
        if (gwBean == null) {
            return null;
        }
        return RespMapper.deviceBeanWrap(gwBean);
    }

    @Override
    public Object getDp(String devId, String dpId) {
        // devId is passed as both gateway and device id, so a device's data points are read from
        // the entry it holds under its own gateway id.
        return getDp(devId, devId, dpId);
    }

    @Override
    public Map<String, Object> getDps(String devId) {
        return getDps(devId, devId);
    }

    @Override
    public Map<String, SchemaBean> getSchema(String devId) {
        return getSchema(devId, devId);
    }

    @Override
    public void queryDevList() {
        // Goes through the guarded fetch and has no callback.
        queryGwList();
    }

    @Override
    public void queryDevList(final IControlCallback callback) {
        // This request skips the fetchListFinished guard and can run alongside a queued list
        // fetch. The caller's onSuccess runs once queryDevSuccess has updated the in-memory list.
        mGroupBusiness.queryGwDevList(new Business.ResultListener<DeviceListRespBean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, DeviceListRespBean deviceListRespBean, String s) {
                // The caller hears of the error before the shared failure path, which may start a
                // local load.
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
                queryDevFailure(bizResponse, deviceListRespBean);
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, DeviceListRespBean deviceListRespBean, String s) {
                queryDevSuccess(bizResponse, deviceListRespBean, callback);
            }
        });
    }

    @Override
    public void queryDev(String devId, final IControlCallback callback) {
        // Uses its own listener so the caller learns the result; onSuccess still fires when the
        // reply is empty or when storage refused the gateway in updateGwFromCloud.
        mGwBusiness.getGwDevByGwId(devId, new Business.ResultListener<ArrayList<GwDevResp>>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, ArrayList<GwDevResp> gwDevResps, String s) {
                if (callback != null) {
                    callback.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, ArrayList<GwDevResp> bizResult, String apiName) {
                if (bizResult.size() > 0) {
                    updateGwFromCloud(bizResult.get(0), bizResponse.getT());
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    @Override
    public void queryDev(String devId) {
        // No callback; empty ids are dropped in addGw.
        queryGw(devId);
    }

    /**
     * Values are copied under the read lock, so callers get a list they can change without
     * affecting the map.
     */
    public ArrayList<GroupBean> getGroupsFromGroupMap() {
        ArrayList<GroupBean> groupList =new ArrayList<>();
        mReadGroupLock.readLock().lock();
        try {
            groupList.addAll(mGroupBeanMap.values());
        } finally {
            mReadGroupLock.readLock().unlock();
        }
        return groupList;
    }

    @Override
    public List<GroupBean> getGroupList() {
        return getGroupsFromGroupMap();
    }

    @Override
    public GroupBean getGroupBean(long groupId) {
        return getGroupBeanFromGroupMap(groupId);
    }

    @Override
    public void discoveredLanDevice(ITuyaSearchDeviceListener listener) {
        mTuyaSearchDeviceListener = listener;
    }

    private GroupBean getGroupBeanFromGroupMap(long groupId) {
        // Plain lookup; null for unknown ids.
        return mGroupBeanMap.get(groupId);
    }

    /**
     * Changes memory only; GroupCache is not updated, so a later local load brings back the cached
     * groups.
     */
    public void addGroup(GroupBean groupBean) {
        mGroupBeanMap.put(groupBean.getId(),groupBean);
    }

    /**
     * Like addGroup, this leaves GroupCache as it was.
     */
    public void removeGroup(long groupId) {
        mGroupBeanMap.remove(groupId);
    }

    @Override
    public void onEventMainThread(DeviceSearchEventModel event) {
        // Each found gateway is reported with its id and its active value as mapped by
        // DeviceActiveEnum.to; with no listener set, the results are dropped.
        List<HgwBean> hgwBeans = event.getHgwBeans();
        if (hgwBeans != null) {
            for (HgwBean hgwBean : hgwBeans) {
                if (null != mTuyaSearchDeviceListener) {
                    mTuyaSearchDeviceListener.onDeviceFind(hgwBean.getGwId(), DeviceActiveEnum.to(hgwBean.getActive()));
                }
            }
        }
    }
}
