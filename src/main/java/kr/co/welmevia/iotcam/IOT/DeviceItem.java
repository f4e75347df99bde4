/*
 * Models one sensor row: its mid and type, packed into a 64-bit key, plus display label, icon,
 * unit, data-type flags, latest message and the JSON element it came from. For range-type sensors,
 * setMessage parses the reading into value, and getRangeMessage maps that value to a level label
 * through the static rangeMap tables. Temperature messages are reformatted when set.
 */
package kr.co.welmevia.iotcam.IOT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceItem {
    private int mid, type;
    private String id, message, unit;
    private int image, datatype, position;
    private long key;
    private double value;
    private JSONObject jsonControl = null;
    /**
     * Per-sensor level tables in ascending threshold order, an order getRangeMessage depends on.
     * Entry 0 at -1.0 is the level used before any reading.
     */
    public static final Map<Integer, ArrayList> rangeMap = new HashMap<Integer, ArrayList>();
    static {
        // dust, micro m/3, PARTICLES
        ArrayList<DeviceRange> dustRangeList = new ArrayList<DeviceRange>();
        dustRangeList.add(new DeviceRange(0, -1.0, "없음"));
        dustRangeList.add(new DeviceRange(1, 0, "좋음"));
        dustRangeList.add(new DeviceRange(2, 16, "보통"));
        dustRangeList.add(new DeviceRange(3, 36, "나쁨"));
        dustRangeList.add(new DeviceRange(4, 76, "매우나쁨"));

        // SO2, ppm, SULFDIOXIDE
        ArrayList<DeviceRange> so2RangeList = new ArrayList<DeviceRange>();
        so2RangeList.add(new DeviceRange(0, -1.0, "없음"));
        so2RangeList.add(new DeviceRange(1, 0, "좋음"));
        so2RangeList.add(new DeviceRange(2, 0.021, "보통"));
        so2RangeList.add(new DeviceRange(3, 0.051, "나쁨"));
        so2RangeList.add(new DeviceRange(4, 0.151, "매우나쁨"));

        // NO2, ppm, NITDIOXIDE
        ArrayList<DeviceRange> no2RangeList = new ArrayList<DeviceRange>();
        no2RangeList.add(new DeviceRange(0, -1.0, "없음"));
        no2RangeList.add(new DeviceRange(1, 0, "좋음"));
        no2RangeList.add(new DeviceRange(2, 0.031, "보통"));
        no2RangeList.add(new DeviceRange(3, 0.061, "나쁨"));
        no2RangeList.add(new DeviceRange(4, 0.201, "매우나쁨"));

        rangeMap.put(Integer.valueOf(DeviceAdapter.SENSOR_PM), dustRangeList);
        rangeMap.put(Integer.valueOf(DeviceAdapter.SENSOR_SO2), so2RangeList);
        rangeMap.put(Integer.valueOf(DeviceAdapter.SENSOR_NO2), no2RangeList);
    }

    public DeviceItem(int mid, int type, String id, int image, int datatype, String unit) {
        this.mid = mid;
        this.type = type;
        this.id = id;
        this.image = image;
        this.datatype = datatype;
        this.unit = unit;
        key = makeKey(this.mid, this.type);
        // Runs last because IsRangeType needs datatype and type; a range sensor's value starts at
        // entry 0's -1.0.
        setRangeValue("");
    }
    /**
     * Copies every field except position, and shares jsonControl rather than cloning it.
     */
    public DeviceItem( DeviceItem deviceItem ) {
        this.mid = deviceItem.mid;
        this.type = deviceItem.type;
        this.id = deviceItem.id;
        this.message = deviceItem.message;
        this.image = deviceItem.image;
        this.datatype = deviceItem.datatype;
        this.jsonControl = deviceItem.jsonControl;
        this.unit = deviceItem.unit;
        key = makeKey(this.mid, this.type);
        this.value = deviceItem.value;
    }
    public int getMId() {
        return mid;
    }
    public int getType() {
        return type;
    }
    public String getId() {
        return id;
    }
    public String getMessage() { return message; }
    public int getImage() {
        return image;
    }
    public String getUnit() { return unit; }
    public int getDataType() {return datatype; }
    public int getPosition() { return position; }
    public JSONObject getJsonControl() { return jsonControl; }

    public void setType(int type) { this.type = type; }
    public void setId(String id) { this.id = id; }
    public void setPosition( int position ) { this.position  = position; }
    /**
     * True only with the DT_RANGE flag and a rangeMap table for the type, so setRangeValue and
     * getRangeMessage can rely on rangeMap.get(type).
     */
    public boolean IsRangeType() { return ((datatype & DeviceAdapter.DT_RANGE) == DeviceAdapter.DT_RANGE) && rangeMap.containsKey(this.type); }
    public boolean IsAlarmType() { return (datatype & DeviceAdapter.DT_ALARM) == DeviceAdapter.DT_ALARM ; }
    public void setJsonControl(JSONObject json) { jsonControl = json; }

    // temperature messages "<temp> /<humidity>" are shown as "<temp>°C /<humidity>%"
    public void setMessage( String message ) {
        this.message = message;
        // The range value is parsed from the raw text, before any temperature reformatting.
        if( IsRangeType() )
            setRangeValue(message);
        if( getType() == DeviceAdapter.SENSOR_TEMP ) {
            // E.g. "23.5 /40" has its slash at index 5, and substring(0,4) drops the space before
            // it, giving "23.5°C /40%". With no slash, or one at index 0, the text stays as it is.
            int index = this.message.lastIndexOf('/');
            if( index>0 ) {
                String celsius = this.message.substring(0, index-1) + "°C /";
                String humility = this.message.substring(index+1);
                this.message = celsius + humility+"%";
            }
        }
    }

    /**
     * Empty text resets value to entry 0's -1.0. Otherwise everything from the last space on is
     * dropped as the unit, so "40 ug/m3" gives 40.0. Non-numeric text throws
     * NumberFormatException.
     */
    public void setRangeValue( String message ) {
        if( !IsRangeType() )
            return;
        if( "".equals(message) ) {
            value = ((DeviceRange) rangeMap.get(type).get(0)).getValue();
            return;
        }
        int index = message.lastIndexOf(' ');
        if( index>0 )
            message = message.substring(0, index);
        value = Double.parseDouble(message);
    }

    /**
     * Scans from the highest threshold down and returns the first label whose threshold the value
     * reaches; e.g. SO2 0.06 skips 0.151 and stops at 0.051, level 3. Values below -1.0 fall
     * through to entry 0.
     */
    public String getRangeMessage() {
        if( !IsRangeType() )
            return "";
        ArrayList<DeviceRange> list = rangeMap.get(type);
        for( int i=list.size()-1 ; i>=0; --i ) {
            if( value >= list.get(i).getValue() )
                return list.get(i).getMessage();
        }
        return list.get(0).getMessage();
    }

    public static int keyToMid(long key) { return (int)((key>> 32) | 0x00); }
    public static int keyToType(long key) { return (int)(key | 0x000); }
    /**
     * mid fills the upper 32 bits and type the lower 32. keyToMid shifts back down and keyToType
     * keeps the low 32 bits; e.g. makeKey(2, 13) = 0x20000000D.
     */
    public static long makeKey(int mid, int type) { return ((long) mid << 32) | (long) type; }
}
