/*
 * Stores a blackbox's serial and name through ORMLite and pairs them with a CameraInfo built from
 * both; serial (the id) and name are the only stored columns.
 */
package kr.co.welmevia.iotcam.model;

import com.j256.ormlite.field.DatabaseField;

import kr.co.welmevia.iotcam.utils.CubeEnc;

public class BlackboxInfo {

    @DatabaseField(id=true, useGetSet=true)
    String 	serial;
    public String getSerial() {return serial;}
    public void setSerial(String serial) {this.serial=serial;}

    public boolean MotionRecStatus;
    public int RecStatus;

    @DatabaseField
    String 	name;
    public String getName() {return name;}
    public void setName(String name) {this.name=name;}
    /**
     * decSerialNum returns the stored serial unchanged; only encSerialNum passes it through
     * CubeEnc.
     */
    public String decSerialNum() {return serial;}
    public String encSerialNum() {return CubeEnc.enc(serial);}

    public CameraInfo camera;

    /**
     * ORMLite builds rows through this no-arg constructor, which leaves camera null until init is
     * called.
     */
    public BlackboxInfo() {
    }

    public BlackboxInfo(String serial, String name) {
        setSerial(serial);
        setName(name);
        init();
    }

    public void init() {
        if (name == null || serial == null) {
            return;
        }
        camera = new CameraInfo(decSerialNum(), "", name, 1, 1, System.currentTimeMillis(), 3, 1);
    }
}
