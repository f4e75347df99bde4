/*
 * Holds one scheduled live session for a camera: serial, name, password, and start and end times
 * in seconds since the epoch. It builds a CameraInfo for the session up front. It writes itself to
 * JSON with CubeEnc applied to serial and password. It also reports whether the session has
 * started or ended, how many seconds remain, and Korean-formatted start and end texts.
 */
package kr.co.welmevia.iotcam.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import kr.co.welmevia.iotcam.utils.CubeEnc;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveInfo {

    String serial;
    public String name;
    String pwd;
    long startTime;
    long endTime;
    public CameraInfo camera;

    public LiveInfo(String serial, String name, String pwd, long startTime, long endTime) {
        this.serial = serial;
        this.name = name;
        this.pwd = pwd;
        this.startTime = startTime;
        this.endTime = endTime;

        // Built once from the serial and password as given; later changes to those fields do not
        // reach it.
        camera = new CameraInfo(decSerialNum(), pwd, name, 0, 1, System.currentTimeMillis(), 3, 1);
    }


    /**
     * Returns the stored serial unchanged; only encSerialNum applies CubeEnc.enc.
     */
    public String decSerialNum() {
        return serial;
    }


    public String encSerialNum() {
        return CubeEnc.enc(serial);
    }


    public JSONObject toJSON() {
        JSONObject ret = new JSONObject();

        try {
            // Serial and password go out through CubeEnc.enc, the name and times as stored; a
            // JSONException returns null rather than a partly filled object.
            ret.put("serial", CubeEnc.enc(serial));
            ret.put("name", name);
            ret.put("pwd", CubeEnc.enc(pwd));
            ret.put("startTime", startTime);
            ret.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return ret;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    public Boolean startLive() {
        Date startCalendar = new Date(startTime * 1000l);
        // True only once the current time is strictly past the start; endLive applies the same
        // test to the end.
        if(new GregorianCalendar().getTimeInMillis() > startCalendar.getTime()) {
            return true;
        }else{
            return false;
        }
    }

    public Boolean endLive() {
        Date endCalendar = new Date(endTime * 1000l);
        if(new GregorianCalendar().getTimeInMillis() > endCalendar.getTime()) {
            return true;
        }else{
            return false;
        }
    }

    public long remainTime() {
        // An ended session reports 0, a running one reports end minus now, and one not yet started
        // reports its full length, all in whole seconds. Example: start 1000 and end 4600 give
        // 2600 at now 2000, and 3600 at now 500.
        if(endLive())
            return 0;

        if(startLive()) { // 진행중
            Calendar currentTime = new GregorianCalendar();
            Calendar remaintime = new GregorianCalendar();
            remaintime.setTimeInMillis(endTime * 1000l - currentTime.getTimeInMillis());
            return remaintime.getTimeInMillis() / 1000l;
        }else { // 시작 대기중
            Calendar remaintime = new GregorianCalendar();
            remaintime.setTimeInMillis(endTime * 1000l - startTime * 1000l);
            return remaintime.getTimeInMillis() / 1000l;
        }

    }

    public String strStartTime() {
        return timeToTextWithNsdate(new Date(startTime * 1000l));
    }

    public String strEndTime() {
        return timeToTextWithNsdate(new Date(endTime * 1000l));
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    String timeToTextWithNsdate(Date date) {
        // Formats in the device's default time zone, with Korean unit words after each field.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일 HH시 mm분", Locale.KOREA);

        return dateFormat.format(date);
    }

}
