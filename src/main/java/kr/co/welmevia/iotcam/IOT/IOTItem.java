/*
 * Describes one menu entry that pairs an IOTType with a display name and a resource id held as an
 * int. Plain getters and setters read and replace each field, and nothing else in the class acts
 * on them.
 */
package kr.co.welmevia.iotcam.IOT;

public class IOTItem {

    public enum IOTType {
        unKnown,
        topBlackBox,
        topBulb,
        topPlug,
        bottomPIR,
        bottomDoorSensor,
        bottomSiren,
        bottomDoorBell,
        bottomFireDetector,
        bottomGasLeakDector,
    }

    IOTType iotType;
    String menu_name;
    int resId;

    /**
     * Starts from the unKnown type and name with resId -1, so the getters of a default-built item
     * do not return null for type or name.
     */
    public IOTItem() {
        iotType = IOTType.unKnown;
        menu_name = "unKnown";
        resId = -1;
    }

    public IOTItem(IOTType iotType, String menu_name, int resId) {
        this.iotType = iotType;
        this.menu_name = menu_name;
        this.resId = resId;
    }

    public IOTType getIotType() {
        return iotType;
    }

    public void setIotType(IOTType iotType) {
        this.iotType = iotType;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
