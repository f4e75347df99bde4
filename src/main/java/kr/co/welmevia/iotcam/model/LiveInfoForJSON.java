package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.field.DatabaseField;

import kr.co.welmevia.iotcam.utils.CubeEnc;

/**
 * ORMLite entity for one live share: the camera's serial (the key), name, password and the start
 * and end of the share in epoch seconds. The serial is read back decoded, as CameraInfoForJSON does.
 */
public class LiveInfoForJSON {
    @DatabaseField(id = true, useGetSet = true)
    String serial;
    @DatabaseField
    String name;
    @DatabaseField
    String pwd;
    @DatabaseField
    long startTime;
    @DatabaseField
    long endTime;

    public String getSerial() {
        return CubeEnc.dec(serial);
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
