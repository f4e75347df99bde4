/*
 * Fetches firmware upgrade info and starts upgrades for one device and its gateway through
 * GwBusiness. The constructor picks the request generation once, from the gateway bv cached in
 * TuyaSmartDevice. A bv that passes the 3.0 check uses the newer info and confirm requests, an
 * older bv uses the legacy ones, and an unknown gateway keeps the newer ones. Legacy info results
 * are wrapped in a HardwareUpgradeBean, so both paths deliver the same type. Each failure goes to
 * onError with the server's code and message, and onDestroy cancels pending requests.
 */
package com.tuya.smart.android.device.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaSmartDevice;
import com.tuya.smart.android.device.api.IHardwareUpdateAction;
import com.tuya.smart.android.device.api.IHardwareUpdateInfo;
import com.tuya.smart.android.device.bean.GwWrapperBean;
import com.tuya.smart.android.device.bean.HardwareUpgradeBean;
import com.tuya.smart.android.device.bean.UpgradeInfoBean;
import com.tuya.smart.android.device.business.GwBusiness;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

public class FirmwareUpgradeModel extends BaseModel implements IFirmwareUpgradeModel {

    private String mDevId;

    private String mGwId;

    private GwBusiness mGwBusiness;

    /**
     * Defaults to true, so a gateway missing from the cache uses the newer requests; it is not
     * changed after construction.
     */
    private boolean mIsNewVersion = true;

    public FirmwareUpgradeModel(Context context, SafeHandler handler, String gwId, String devId) {
        super(context, handler);
        mGwId = gwId;
        mDevId = devId;
        mGwBusiness = new GwBusiness();
        // Read only here, so a later bv change does not switch this instance's request generation.
        GwWrapperBean gwBean = TuyaSmartDevice.getInstance().getGw(gwId);
        if (gwBean != null) {
            String bv = gwBean.getGwBean().getBv();
            // bv 3.0及以上使用新版升级接口
            mIsNewVersion = TuyaUtil.checkBvVersion(bv, 3.0F);
        }
    }

    @Override
    public void onDestroy() {
        if (mGwBusiness != null)
            mGwBusiness.cancelAll();
    }

    @Override
    public void getUpgradeInfo(final IHardwareUpdateInfo hardwareUpdateInfo) {
        if (mIsNewVersion) {
            // The newer request returns the combined upgrade bean directly.
            mGwBusiness.getUpgradeInfo2(mGwId, mDevId, new Business.ResultListener<HardwareUpgradeBean>() {

                @Override
                public void onFailure(BusinessResponse bizResponse, HardwareUpgradeBean data, String errorMessage) {
                    // A null listener means the result is dropped on both success and failure.
                    if (hardwareUpdateInfo != null) {
                        hardwareUpdateInfo.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, HardwareUpgradeBean data, String errorMessage) {
                    if (hardwareUpdateInfo != null) {
                        hardwareUpdateInfo.onSuccess(data);
                    }
                }
            });
        } else {
            mGwBusiness.getUpgradeInfo(mGwId, mDevId, new Business.ResultListener<UpgradeInfoBean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, UpgradeInfoBean data, String errorMessage) {
                    if (hardwareUpdateInfo != null) {
                        hardwareUpdateInfo.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, UpgradeInfoBean data, String errorMessage) {
                    if (hardwareUpdateInfo != null) {
                        // The legacy result holds only device info. It becomes the dev part of a
                        // new HardwareUpgradeBean, and the other parts keep their defaults.
                        HardwareUpgradeBean bean = new HardwareUpgradeBean();
                        bean.setDev(data);
                        hardwareUpdateInfo.onSuccess(bean);
                    }
                }
            });
        }
    }

    @Override
    public void upgradeNow(final IHardwareUpdateAction hardwareUpdateAction) {
        // Success means only that the server accepted the upgrade command, reported by
        // sendUpgradeCommandSuccess; progress is not tracked here.
        if (mIsNewVersion) {
            mGwBusiness.confirmDeviceUpgrade(mGwId, mDevId, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                    if (hardwareUpdateAction != null) {
                        hardwareUpdateAction.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                    if (hardwareUpdateAction != null) {
                        hardwareUpdateAction.sendUpgradeCommandSuccess();
                    }
                }
            });
        } else {
            // Legacy confirm for gateways whose bv fails the 3.0 check; it reports results the
            // same way as the newer branch.
            mGwBusiness.confirmUpgrade(mGwId, mDevId, new Business.ResultListener<Boolean>() {
                @Override
                public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                    if (hardwareUpdateAction != null) {
                        hardwareUpdateAction.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                    }
                }

                @Override
                public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                    if (hardwareUpdateAction != null) {
                        hardwareUpdateAction.sendUpgradeCommandSuccess();
                    }
                }
            });
        }

    }

    @Override
    public void upgradeGWNow(final IHardwareUpdateAction hardwareUpdateAction) {
        // The gateway upgrade uses one request whatever the bv, and it sends no device id.
        mGwBusiness.confirmGWUpgrade(mGwId, new Business.ResultListener<Boolean>() {
            @Override
            public void onFailure(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (hardwareUpdateAction != null) {
                    hardwareUpdateAction.onError(bizResponse.getErrorCode(), bizResponse.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(BusinessResponse bizResponse, Boolean data, String errorMessage) {
                if (hardwareUpdateAction != null) {
                    hardwareUpdateAction.sendUpgradeCommandSuccess();
                }
            }
        });
    }
}
