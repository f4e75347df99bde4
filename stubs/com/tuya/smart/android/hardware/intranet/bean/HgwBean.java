/* Stand-in for the IoT vendor SDK's HgwBean, which no registry serves. */
package com.tuya.smart.android.hardware.intranet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A gateway found on the LAN (its UDP broadcast JSON); it crosses the transfer service's AIDL interface. */
public class HgwBean implements Parcelable {
    private String gwId;
    private String ip;
    private String version;
    private int active;
    private int mode;
    private boolean encrypt;
    private String productKey;
    private long lastSeenTime;

    public HgwBean() {
    }

    protected HgwBean(Parcel in) {
        gwId = in.readString();
        ip = in.readString();
        version = in.readString();
        active = in.readInt();
        mode = in.readInt();
        encrypt = in.readInt() != 0;
        productKey = in.readString();
        lastSeenTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gwId);
        dest.writeString(ip);
        dest.writeString(version);
        dest.writeInt(active);
        dest.writeInt(mode);
        dest.writeInt(encrypt ? 1 : 0);
        dest.writeString(productKey);
        dest.writeLong(lastSeenTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HgwBean> CREATOR = new Creator<HgwBean>() {
        @Override
        public HgwBean createFromParcel(Parcel in) {
            return new HgwBean(in);
        }

        @Override
        public HgwBean[] newArray(int size) {
            return new HgwBean[size];
        }
    };

    public String getGwId() {
        return gwId;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    @Override
    public String toString() {
        return "HgwBean{gwId=" + gwId + ", ip=" + ip + ", version=" + version + ", active=" + active + ", mode=" + mode + ", encrypt=" + encrypt + "}";
    }
}
