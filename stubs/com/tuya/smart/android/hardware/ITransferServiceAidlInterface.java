/* Stand-in for the IoT vendor SDK's ITransferServiceAidlInterface, which no registry serves. */
package com.tuya.smart.android.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import java.util.List;

/** The transfer service's interface (an AIDL interface): its Stub serves callers in this process. */
public interface ITransferServiceAidlInterface extends IInterface {
    void registerCallback(ITransferAidlInterface cb) throws RemoteException;

    void addGw(HgwBean gw) throws RemoteException;

    void deleteGw(String gwId) throws RemoteException;

    HgwBean getGw(String gwId) throws RemoteException;

    List<HgwBean> queryGw() throws RemoteException;

    boolean control(String gwId, String uid, String devId, int type, String data) throws RemoteException;

    void unRegisterCallback(String appId) throws RemoteException;

    String getServiceVersion() throws RemoteException;

    void closeService() throws RemoteException;

    abstract class Stub extends Binder implements ITransferServiceAidlInterface {
        private static final String DESCRIPTOR = "com.tuya.smart.android.hardware.ITransferServiceAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransferServiceAidlInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null in this stub, where AIDL-generated code
            // wraps it in a Proxy; this Stub also dispatches no calls through onTransact.
            return local instanceof ITransferServiceAidlInterface ? (ITransferServiceAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
