package com.tuya.smart.android.hardware;

import com.tuya.smart.android.base.TuyaSmartSdk;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.SandR;
import com.tuya.smart.android.hardware.api.IHardwareCheckCallback;
import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.hardware.model.GwTransferModel;
import com.tuya.smart.android.hardware.model.IControlModel;
import com.tuya.smart.android.hardware.model.ITransferModel;
import com.tuya.smart.common.DeviceControlModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuyaSmartHardwareManager {

    private static TuyaSmartHardwareManager sMTuyaSmartHardwareManager ;
    private IControlModel mControlModel;
    private ITransferModel mTransferModel = new GwTransferModel(TuyaSmartSdk.getContext(),null);

    /**
     * Synchronized so concurrent first calls create only one instance and start the TCP service
     * only once.
     */
    public synchronized static TuyaSmartHardwareManager getInstance(){
        if (null == sMTuyaSmartHardwareManager){
            sMTuyaSmartHardwareManager = new TuyaSmartHardwareManager();
        }
        return sMTuyaSmartHardwareManager;
    }

    /**
     * The field initializer has already built the transfer model; the control model wraps that
     * same instance, so control calls and device-list queries share it.
     */
    private TuyaSmartHardwareManager(){
        mTransferModel.startTCPService();
        mControlModel = new DeviceControlModel(mTransferModel);
    }



    /**
     * 设置回调过滤器
     * @param iHardwareCheckCallback
     * @return
     */
    public TuyaSmartHardwareManager setFilter(IHardwareCheckCallback iHardwareCheckCallback){
        // Returns this so the filter can be set in a chain after getInstance().
        mTransferModel.setFilter(iHardwareCheckCallback);
        return this;
    }

    /**
     * 激活设备数据 <br/>
     * 需要网关id，支持的产品id，已激活设备的devId <br/>
     *
     * @param gwIds :网关id
     * @param productId:支持的产品id
     * @param activeDevIds :已经激活的devid
     * @return :false 广播出现错误
     */
    public boolean active(String gwIds, String productId, String[] activeDevIds) {
        return mControlModel.active(gwIds,productId,activeDevIds);
    }


    /**
     * 配置AP模式过程中的网关信息发送 <br>
     *
     * @param ssid:wifi名称
     * @param wPwd:wifi密码
     * @param token:token
     * @return :false : 发送失败
     */
    public boolean configAp(String ssid, String wPwd, String token) {
        return mControlModel.configAp(ssid,wPwd,token);
    }

    /**
     * 控制设备 <br>
     * HashMap(dp,value) <br>
     *
     * @param gwId :网关id
     * @param devId :devId
     * @param localKey :本地密钥（可为null）
     * @param dps : 代表一个dps，HashMap（dp index, value）<br>
     * @param reqAndRevSuc :发送成功，接收也成功
     * @return
     */
    public boolean control(String gwId, String devId,String localKey, Map<String,Object> dps, SandR reqAndRevSuc) {
        return mControlModel.control(gwId,devId,localKey,dps,reqAndRevSuc);
    }


    /**
     * 控制设备<br>
     * HashMap(dp,value) <br>
     * 网关加密时使用其localKey
     * @param DeviceId : 网关id
     * @param devId :devId
     * @param dps : 代表一个dps，HashMap（dp index, value）<br>
     * @param reqAndRevSuc : 请求和接收input（可为null）,或者是callback(可为null)
     * @return
     */
    public boolean controlDevice( String DeviceId,String devId,  HashMap<String, Object> dps, SandR reqAndRevSuc){
        // The key stays null when the gateway is unknown or not encrypted, so control runs without
        // a local key.
        String localKey = null;
        GwWrapperBean wrapperBean = TuyaSmartDevice.getInstance().getGw(DeviceId);
        if (null != wrapperBean && wrapperBean.isEncrypt()){
            localKey = wrapperBean.gwBean.getLocalKey();
        }
        return getInstance().control(DeviceId,devId,localKey,dps,reqAndRevSuc);
    }

    /**
     * 查询子设备动态状态<br>
     * @param devId:devId
     * @return :false : 请求数据失败
     */
    public boolean queryDp(String devId) {
        return mControlModel.queryDp(devId,devId);
    }

    /**
     * 返回当前设备列表数据
     * @return
     */
    public List<HgwBean>  queryDevList(){
        return mTransferModel.queryGw();
    }

    /**
     * 返回当前设备列表一个设备数据
     * @return
     */
    public HgwBean getDevById(String gwId){
        return mTransferModel.getGw(gwId);
    }


    public void removeDevice(String gwId){
        mTransferModel.deleteGw(gwId);
    }
    /**
     * 检查服务是否存在
     */
    public  void  checkServiceAndStart(){
        mTransferModel.checkServiceAndStart();
    }


    /**
     * Afterwards this instance's transfer model is null and calls on it throw
     * NullPointerException; the next getInstance() builds a new instance and starts the TCP
     * service again.
     */
    public void onDestroy(){
        if (null != mTransferModel){
            mTransferModel.onDestroy();
            mTransferModel = null;
        }
        sMTuyaSmartHardwareManager = null;
    }





}
