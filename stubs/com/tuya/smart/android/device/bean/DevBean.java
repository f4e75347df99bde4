/* Stand-in for the IoT vendor SDK's DevBean, which no registry serves. */
package com.tuya.smart.android.device.bean;

import java.util.List;
import java.util.Map;

public class DevBean {
    public int ability;
    public String icon;
    public String iconUrl;
    public String devId;
    public Boolean isOnline;
    public String name;
    public String productCode;
    public String schema;
    public String ui;
    public String verSw;
    public String uiType;
    public String productId;
    public String appRnVersion;
    public Boolean rnFind;
    public boolean supportGroup;
    public String uiPhase;
    public Map<String, Object> uiConfig;
    public long i18nTime;
    public Map<String, Object> panelConfig;
    public List<String> displayDps;
    public Map<String, Object> displayMsgs;
    public List<String> quickOpDps;
    public long attribute;
    public int switchDp;

    public DevBean() {
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    public String getVerSw() {
        return verSw;
    }

    public void setVerSw(String verSw) {
        this.verSw = verSw;
    }

    public String getUiType() {
        return uiType;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAppRnVersion() {
        return appRnVersion;
    }

    public void setAppRnVersion(String appRnVersion) {
        this.appRnVersion = appRnVersion;
    }

    public Boolean getRnFind() {
        return rnFind;
    }

    public void setRnFind(Boolean rnFind) {
        this.rnFind = rnFind;
    }

    public boolean isSupportGroup() {
        return supportGroup;
    }

    public void setSupportGroup(boolean supportGroup) {
        this.supportGroup = supportGroup;
    }

    public String getUiPhase() {
        return uiPhase;
    }

    public void setUiPhase(String uiPhase) {
        this.uiPhase = uiPhase;
    }

    public Map<String, Object> getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(Map<String, Object> uiConfig) {
        this.uiConfig = uiConfig;
    }

    public long getI18nTime() {
        return i18nTime;
    }

    public void setI18nTime(long i18nTime) {
        this.i18nTime = i18nTime;
    }

    public Map<String, Object> getPanelConfig() {
        return panelConfig;
    }

    public void setPanelConfig(Map<String, Object> panelConfig) {
        this.panelConfig = panelConfig;
    }

    public List<String> getDisplayDps() {
        return displayDps;
    }

    public void setDisplayDps(List<String> displayDps) {
        this.displayDps = displayDps;
    }

    public Map<String, Object> getDisplayMsgs() {
        return displayMsgs;
    }

    public void setDisplayMsgs(Map<String, Object> displayMsgs) {
        this.displayMsgs = displayMsgs;
    }

    public List<String> getQuickOpDps() {
        return quickOpDps;
    }

    public void setQuickOpDps(List<String> quickOpDps) {
        this.quickOpDps = quickOpDps;
    }

    public long getAttribute() {
        return attribute;
    }

    public void setAttribute(long attribute) {
        this.attribute = attribute;
    }

    public int getSwitchDp() {
        return switchDp;
    }

    public void setSwitchDp(int switchDp) {
        this.switchDp = switchDp;
    }
}
