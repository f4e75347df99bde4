/*
 * Pairs a gateway's cloud and local-network records with its devices. Either record may be null,
 * and each status and id query checks for null before reading it.
 */
package com.tuya.smart.android.device.bean;

import com.tuya.smart.android.hardware.intranet.bean.HgwBean;
import com.tuya.smart.android.mvp.bean.IBean;
import com.tuya.smart.security.hardware.enums.ActiveEnum;

import java.util.HashMap;
import java.util.Map;

public class GwWrapperBean implements IBean {
    public GwBean gwBean; // cloud
    public HgwBean hgwBean; // intranet
    public Map<String, DevWrapperBean> devMap = new HashMap<>();

    public GwBean getGwBean() {
        return gwBean;
    }

    public void setGwBean(GwBean gwBean) {
        this.gwBean = gwBean;
    }

    public HgwBean getHgwBean() {
        return hgwBean;
    }

    public void setHgwBean(HgwBean hgwBean) {
        this.hgwBean = hgwBean;
    }

    public Map<String, DevWrapperBean> getDevMap() {
        return devMap;
    }

    public void setDevMap(Map<String, DevWrapperBean> devMap) {
        this.devMap = devMap;
    }

    /**
     * Local control is checked first, so the cloud flag is read only when the local record is
     * missing or not activated.
     */
    public boolean isOnline() {
        return isIntranetControl() || isCloudOnline();
    }

    public boolean isIntranetControl() {
        return hgwBean != null && ActiveEnum.ACTIVED.getType() == hgwBean.getActive();
    }

    public boolean isCloudOnline() {
        return gwBean != null && gwBean.getIsOnline();
    }

    /**
     * The cloud record's id wins, and the local one is used only when there is no cloud record.
     * The result is null when both are missing.
     */
    public String getGwId() {
        return gwBean == null ? (hgwBean == null ? null : hgwBean.getGwId()) : gwBean.getGwId();
    }

    public boolean isEncrypt() {
        return hgwBean != null && hgwBean.isEncrypt();
    }
}
