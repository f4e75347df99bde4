/*
 * Holds one emergency contact row that ORMLite stores, with a generated id and a link to the
 * camera that owns it.
 */
package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite entity for one emergency contact of a camera: its slot (0 to 2), name and phone number.
 */
public class EmegencyItem {
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String phonenum;
    /**
     * The slot number; EmergencyDialog sets it to the index the dialog was opened for, on both add
     * and edit.
     */
    @DatabaseField
    private int colindex;
    /**
     * Stored as the camera's id column; foreignAutoRefresh makes ORMLite load the whole camera
     * whenever this row is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    CameraInfoForJSON cameraInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public int getColindex() {
        return colindex;
    }

    public void setColindex(int colindex) {
        this.colindex = colindex;
    }

    public void setCameraInfo(CameraInfoForJSON cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
