/*
 * Parses access-point lines from a device, where each line is semicolon-separated key=value fields
 * such as index=0;active=1;ssid=Home;...;networktype=infra, and writes a chosen AP back with its
 * password. parseAplist splits the text into lines and builds one object per line, malformed lines
 * included, which are marked by index -1.
 */
package kr.co.welmevia.iotcam.model;

import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.utils.Logging;

public class APInfomation {

    public int m_index;
    public String m_rssid;
    public int m_active;
    public String m_ssid;
    public String m_bssid;
    public int m_channel;
    public String m_encry;
    public String m_auth;
    public String m_networkType;

    public APInfomation(String parseString) {

        // Fields are read by position; a field whose key differs from the expected one yields -1
        // or an empty string instead of failing.
        String[] strTmp = parseString.split(";");
        Logging.d(parseString);

        // Fewer than nine fields marks the entry invalid; every field not set here keeps its
        // default of null or 0.
        if (strTmp.length < 9) {
            m_index = -1;
            m_ssid = "";
            m_active = -1;
            return;
        }

        m_index = getIntegerFromString("index", strTmp[0]);
        m_active = getIntegerFromString("active", strTmp[1]);
        m_ssid = getStringFromString("ssid", strTmp[2]);
        m_bssid = getStringFromString("bssid", strTmp[3]);
        m_rssid = getStringFromString("rssid", strTmp[4]);
        m_channel = getIntegerFromString("channel", strTmp[5]);
        m_encry = getStringFromString("encry", strTmp[6]);
        m_auth = getStringFromString("auth", strTmp[7]);
        // With exactly nine fields the network type is the ninth; with ten it is the tenth and the
        // ninth is skipped; with more than ten it stays null.
        if (strTmp.length == 9) {
            m_networkType = getStringFromString("networktype", strTmp[8]);
        }
        if (strTmp.length == 10) {
            m_networkType = getStringFromString("networktype", strTmp[9]);
        }
        Logging.d("ssid : " + m_ssid + ", networktype : " + m_networkType);
    }

    public boolean needPassword() {
        // The check is case-sensitive, so any auth value other than exactly OPEN, an empty one
        // included, needs a password.
        return !m_auth.equals("OPEN");
    }

    public String toString(String password) {
        // The password slot is left empty for open networks, and index and active are not written
        // back.
        String result = String.format("ssid=%s;bssid=%s;rssid=%s;channel=%d;encry=%s;auth=%s;networktype=%s;password=%s;",
                m_ssid, m_bssid, m_rssid, m_channel, m_encry, m_auth, m_networkType,
                needPassword()?password:"");
        Logging.d("ssid : " + m_ssid + ", networktype : " + m_networkType);

        return result;
    }

    public static int getIntegerFromString(String key, String str) {
        int result = -1;

        // Splitting without a limit turns channel=6 into 6; a key mismatch or a missing '=' gives
        // -1, and a non-numeric value makes parseInt throw NumberFormatException.
        String[] strTmp = str.split("=");
        if (strTmp.length < 2) {
            return result;
        }

        if (strTmp[0].equals(key)) {
            result = Integer.parseInt(strTmp[1]);
        }

        return result;
    }

    public static String getStringFromString(String key, String str) {
        String result = "";

        // Limit 2 keeps any further '=' in the value, so ssid=a=b gives a=b.
        String[] strTmp = str.split("=", 2);
        if (strTmp.length < 2) {
            return result;
        }

        if (strTmp[0].equals(key)) {
            result = strTmp[1];
        }

        return result;
    }

    public static List<APInfomation> parseAplist(String str) {
        // split drops trailing empty strings, so a final newline adds no entry, but a blank inner
        // line or an empty input yields one entry with index -1.
        String[] strlist = str.split("\n");
        List<APInfomation> list = new ArrayList<APInfomation>();

        for (int i = 0; i < strlist.length; i++) {
            APInfomation apinfo = new APInfomation(strlist[i]);
            list.add(apinfo);
        }

        return list;
    }
}
