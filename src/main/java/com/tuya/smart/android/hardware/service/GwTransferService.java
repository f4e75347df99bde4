/*
 * Bound Android service that keeps gateway records in two maps, offlineGw and liveGw, opens one
 * TCPConnect per added gateway on a cached thread pool, and relays events to the registered remote
 * callbacks. addGw stores a gateway as offline and starts its connection, which is handed this
 * service as its IGwTransferCallback. onGwOnlineChanged moves the gateway between the maps and
 * sends gwOn or gwOff, and onResult passes each response on. control writes to a gateway's
 * connection only while that gateway is live. All shared state is guarded by one fair read-write
 * lock, and any callback whose remote call throws RemoteException is dropped from the list.
 */
package com.tuya.smart.android.hardware.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.hardware.ITransferAidlInterface;
import com.tuya.smart.android.hardware.ITransferServiceAidlInterface;
import com.tuya.smart.android.hardware.intranet.api.response.HResponse;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.common.ar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GwTransferService extends Service implements IGwTransferCallback {

    /**
     * Only gateways in this map can be found by getGw or queryGw or be sent commands by control.
     */
    private Map<String, HgwBean> liveGw;//在线的网关
    private Map<String, HgwBean> offlineGw;//离线的网关
    private Map<String, TCPConnect> mTCPConnectMap;//网关 - 连接的映射关系
    private List<ITransferAidlInterface> mTransfer;//主app的binder
    public static final String TAG = "GwTransferServiceggg";
    /**
     * Set in onDestroy so that late online or offline reports are ignored while the maps are being
     * cleared.
     */
    private AtomicBoolean finished;
    private ExecutorService mExecutorService;
    /**
     * Fair mode hands the lock out roughly in arrival order. The write lock is reentrant, so
     * buildConnect can lock it again while addGw already holds it.
     */
    private ReadWriteLock lock = new ReentrantReadWriteLock(true);
    private String mVersion = "2.0";

    /**
     * 开放给外部调用的接口
     */
    private ITransferServiceAidlInterface.Stub mTransferServiceAidlInterface = new ITransferServiceAidlInterface.Stub() {

        // A list allows duplicates, so registering the same callback twice makes it receive every
        // event twice.
        @Override
        public void registerCallback(ITransferAidlInterface cb) throws RemoteException {
            lock.writeLock().lock();
            try {
                mTransfer.add(cb);
            } finally {
                lock.writeLock().unlock();
            }
        }

        @Override
        public void addGw(HgwBean hgwBean) throws RemoteException {
            GwTransferService.this.addGw(hgwBean);
        }

        @Override
        public void deleteGw(String s) throws RemoteException {
            GwTransferService.this.deleteGw(s);
        }

        // Returns null both for an unknown id and for a gateway that is still offline, because
        // only liveGw is searched.
        @Override
        public HgwBean getGw(String s) throws RemoteException {
            lock.readLock().lock();
            try {
                return liveGw == null ? null : (liveGw.containsKey(s) ? liveGw.get(s) : null);
            } finally {
                lock.readLock().unlock();
            }
        }

        // The returned list is a fresh copy, so the caller can iterate it after the read lock is
        // released.
        @Override
        public List<HgwBean> queryGw() throws RemoteException {
            lock.readLock().lock();
            try {
                return liveGw == null ? null : new ArrayList<HgwBean>(liveGw.values());
            } finally {
                lock.readLock().unlock();
            }
        }

        // The arguments map by position onto gwId, uid and devId of the private control method.
        @Override
        public boolean control(String s, String s1, String s2, int type, String data) throws RemoteException {
            return GwTransferService.this.control(s, s1, s2, type, data);
        }

        // getAppId is a remote call. A RemoteException from it ends the scan early and is only
        // printed, and the finally block still releases the lock.
        @Override
        public void unRegisterCallback(String appId) throws RemoteException {
            lock.writeLock().lock();
            try {
                // Removing by index while counting down leaves the unchecked entries below slot i
                // in place, so every callback with the same appId is removed.
                for (int i = mTransfer.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(appId, mTransfer.get(i).getAppId())) {
                        mTransfer.remove(i);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {

                lock.writeLock().unlock();
            }
        }

        @Override
        public String getServiceVersion() throws RemoteException {
            return mVersion;
        }

        // Callbacks are copied under the read lock so that the remote closeService calls run
        // without holding any lock. Those that throw are collected and removed afterwards, and
        // then the service tries to stop itself.
        @Override
        public void closeService() throws RemoteException {
            List<ITransferAidlInterface> copyList = new ArrayList<>();
            lock.readLock().lock();
            try {
                copyList.addAll(mTransfer);
            } finally {
                lock.readLock().unlock();
            }
            List<ITransferAidlInterface> delList = new ArrayList<>();
            for (ITransferAidlInterface it : copyList) {
                try {
                    it.closeService();
                } catch (RemoteException e) {
                    L.e(TAG, e.getMessage());
                    delList.add(it);
                }
            }
            // This removal runs under the write lock.
            lock.writeLock().lock();
            try {
                mTransfer.removeAll(delList);
            } finally {
                lock.writeLock().unlock();
            }
            Intent i = getIntent();
            // A null intent from getIntent means stopService is not called.
            if (i != null) {
                stopService(i);
            }
        }
    };

    /**
     * Builds an intent with the action "tuya.intent.action.tcp" and the category "tuya", then
     * passes it with this class's name to TuyaUtil.getExplicitIntent. The result may be null, and
     * the caller checks for that.
     */
    private Intent getIntent() {
        Intent i = new Intent();
        i.setAction("tuya.intent.action.tcp");
        i.addCategory("tuya");
        return TuyaUtil.getExplicitIntent(this, i, GwTransferService.class.getName());
    }


    /**
     * Every map, the callback list and the executor are created here. The binder from onBind only
     * reaches clients after onCreate, so its methods can assume these fields are set.
     */
    @Override
    public void onCreate() {
        L.d(TAG, "GwTransferService onCreate");
        super.onCreate();
        mTransfer = new ArrayList<>();
        mExecutorService = Executors.newCachedThreadPool();
        liveGw = new HashMap<>(5);
        offlineGw = new HashMap<>(5);
        mTCPConnectMap = new HashMap<>(5);
        finished = new AtomicBoolean(false);

    }

    /**
     * finished is set before the lock is taken, so onGwOnlineChanged calls that arrive during
     * teardown return at once. Each connection's onDestroy runs before shutdownNow interrupts any
     * running connection tasks, and only then are the maps cleared.
     */
    @Override
    public void onDestroy() {
        L.d(TAG, "GwTransferService onDestroy");
        super.onDestroy();
        finished.set(true);
        lock.writeLock().lock();
        try {
            if (mTCPConnectMap != null) {
                for (Map.Entry<String, TCPConnect> mapEntry : mTCPConnectMap.entrySet()) {
                    mapEntry.getValue().onDestroy();
                }
            }
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
            }
            if (mTCPConnectMap != null) mTCPConnectMap.clear();
            if (liveGw != null) liveGw.clear();
            if (offlineGw != null) offlineGw.clear();
            if (mTransfer != null) mTransfer.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Every client gets the same stub instance, whatever intent it binds with.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mTransferServiceAidlInterface;
    }

    /**
     * Going online only moves a gateway that is waiting in offlineGw; unknown or already-live ids
     * change nothing. Going offline removes the gateway from whichever map holds it and drops its
     * connection entry. For example, addGw(A) gives offlineGw {A}; online(A, true) gives liveGw
     * {A} and sends gwOn; online(A, false) empties both maps and sends gwOff.
     */
    @Override
    public void onGwOnlineChanged(String gwId, boolean isOnline) {
        if (finished.get()) {
            return;
        }
        // The finally block releases the write lock even if a callback or a map throws.
        lock.writeLock().lock();
        try {
            if (isOnline) {
                if (offlineGw.containsKey(gwId)) {
                    HgwBean hgwBean = offlineGw.get(gwId);
                    liveGw.put(gwId, hgwBean);
                    offlineGw.remove(gwId);
                    List<ITransferAidlInterface> delList = new ArrayList<>();
                    for (ITransferAidlInterface reenter : mTransfer) {
                        try {
                            reenter.gwOn(hgwBean);
                        } catch (RemoteException e) {
                            L.e(TAG, e.getMessage());
                            delList.add(reenter);
                        }
                    }
                    if (!delList.isEmpty()) {
                        mTransfer.removeAll(delList);
                    }
                }
            } else {
                // A live gateway that goes offline is not put back into offlineGw, so it needs
                // another addGw to connect again.
                if (liveGw.containsKey(gwId)) {
                    HgwBean hgwBean = liveGw.get(gwId);
                    liveGw.remove(gwId);
                    List<ITransferAidlInterface> delList = new ArrayList<>();
                    for (ITransferAidlInterface reenter : mTransfer) {
                        try {
                            reenter.gwOff(hgwBean);
                        } catch (RemoteException e) {
                            L.e(TAG, e.getMessage());
                            delList.add(reenter);
                        }
                    }
                    if (!delList.isEmpty()) {
                        mTransfer.removeAll(delList);
                    }
                } else {
                    offlineGw.remove(gwId);
                }
                mTCPConnectMap.remove(gwId);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * The connection is stored in the map before the executor starts it. Any callback it makes
     * from its own thread waits for the write lock until the caller releases it.
     */
    private void buildConnect(HgwBean hgwBean) {
        lock.writeLock().lock();
        try {
            TCPConnect tcpConnect = new TCPConnect(hgwBean, this);
            mTCPConnectMap.put(hgwBean.getGwId(), tcpConnect);
            mExecutorService.execute(tcpConnect);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Every response field is forwarded unchanged to each registered callback, in registration
     * order.
     */
    @Override
    public void onResult(HResponse response) {
        // The write lock is held because dead callbacks are removed from mTransfer below.
        lock.writeLock().lock();

        try {
            List<ITransferAidlInterface> delList = new ArrayList<>();
            for (ITransferAidlInterface it : mTransfer) {
                try {
                    it.response(response.getGwId(),
                            response.getDevId(),
                            response.getType(),
                            response.getSeq(),
                            response.getCode(),
                            response.getData());
                } catch (RemoteException e) {
                    L.e(TAG, e.getMessage());
                    delList.add(it);
                }
            }
            if (!delList.isEmpty()) {
                mTransfer.removeAll(delList);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * An id already present in either map is ignored, so each gateway has at most one connection
     * started through here. A new gateway waits in offlineGw until its connection reports that it
     * is online.
     */
    private void addGw(HgwBean hgwBean) {
        lock.writeLock().lock();

        try {
            if (offlineGw != null) {
                if (offlineGw.containsKey(hgwBean.getGwId())) {
                    return;
                }
            }

            if (liveGw != null) {
                if (liveGw.containsKey(hgwBean.getGwId())) {
                    return;
                } else {
                    L.d(TAG, "addGw: " + hgwBean.toString());
                    // The bean must go into offlineGw before the connection starts, because
                    // onGwOnlineChanged only promotes ids that it finds there.
                    offlineGw.put(hgwBean.getGwId(), hgwBean);
                    buildConnect(hgwBean);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Acts only on live gateways; an id that is still offline or unknown is left unchanged. Any
     * exception is logged here instead of reaching the binder caller.
     */
    private void deleteGw(String gwId) {
        lock.writeLock().lock();
        try {
            if (liveGw != null) {
                if (liveGw.containsKey(gwId)) {
                    TCPConnect tcpConnect = mTCPConnectMap.get(gwId);
                    L.d(TAG, "deleteGw: " + gwId);
                    if (tcpConnect != null) tcpConnect.onDestroy();
                    liveGw.remove(gwId);
                }
            }
        } catch (Exception e) {
            L.e(TAG, e.getMessage());
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * The read lock is enough because the maps are only read, so several control calls can run at
     * once. A true result means the bytes from ar.a were handed to a live gateway's connection. It
     * says nothing about whether the device answered.
     */
    private boolean control(String gwId, String uid, String devId, int type, String data) {
        lock.readLock().lock();
        boolean success = false;
        try {
            // These fields are null only before onCreate, and the method then returns false.
            if (liveGw == null || mTCPConnectMap == null) return success;
            if (liveGw.containsKey(gwId)) {
                if (mTCPConnectMap.containsKey(gwId)) {
                    L.d(TAG, "control=" + data + ";gwId=" + gwId + ";uid=" + uid + ";devId=" + devId + ";type=" + type);
                    TCPConnect transferServiceRunable = mTCPConnectMap.get(gwId);
                    byte[] out = ar.a(type, data);
                    transferServiceRunable.control(out);
                    success = true;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        return success;
    }


}
