/* Stand-in for the IoT vendor SDK's ITransferAidlInterface, which no registry serves. */
package com.tuya.smart.android.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;

/** The transfer service's callback (an AIDL interface): its Stub serves callers in this process. */
public interface ITransferAidlInterface extends IInterface {
    String getAppId() throws RemoteException;

    void closeService() throws RemoteException;

    void gwOn(HgwBean gw) throws RemoteException;

    void gwOff(HgwBean gw) throws RemoteException;

    void response(String gwId, String devId, int type, int seq, int code, String data) throws RemoteException;

    abstract class Stub extends Binder implements ITransferAidlInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
