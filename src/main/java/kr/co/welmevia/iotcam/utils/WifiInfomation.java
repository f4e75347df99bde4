/*
 * Answers network questions for the app: which Wi-Fi SSID and BSSID the device is on, whether that
 * network is a matching access point, which local address to use, and what three fixed host names
 * resolve to. Address choices go through isIp6, which reads the static flags bIPv4 and bIPv6, so
 * those must be set before getLoopbackAddress, getLocalIpAddress or DNResolve run. The remaining
 * helpers convert IPv4 addresses between int, byte and dotted forms.
 */
package kr.co.welmevia.iotcam.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class WifiInfomation {

    /**
     * Resolved addresses, filled by DNResolve in the text form isIp6 selects; null until it has
     * run.
     */
    public static String cube_v1_server_ip ;
    public static String cube_v1_client_ip ;
    public static String cube_v1_relay__ip ;

    /**
     * bDnsResolve marks that DNResolve has finished; bIPv4 and bIPv6 are read by isIp6.
     */
    public static  Boolean bDnsResolve = false; 
    public static  Boolean bIPv6 = false; 
    public static  Boolean bIPv4 = false ;
	
	public WifiInfomation() {
	
	}
	
	/**
	 * Returns the SSID only when the active network is a connected Wi-Fi link, else an empty
	 * string; the platform wraps a readable SSID in double quotes, which are removed.
	 */
	public static String getCurrentSsid(Context context) {
		String ssid = "";
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if ( info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected() ) {
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
				ssid = wifiInfo.getSSID();
				ssid = ssid.replace("\"", "");
			}
		}
				
		return  ssid;
	}

    /**
     * Same checks as getCurrentSsid, but returns the access point's BSSID in uppercase, or an
     * empty string when not on Wi-Fi.
     */
    public static String getCurrentMac(Context context) {
        String ssid = "";
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if ( info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected() ) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID())) {
                ssid = wifiInfo.getBSSID();
                ssid = ssid.replace("\"", "");
            }
        }

        return  ssid.toUpperCase();
    }
	
	/**
	 * True when the current SSID begins with the fixed access-point prefix; an empty SSID fails
	 * the test.
	 */
	public static Boolean isConnectCubeAP(Context context ) {
		String ssid = getCurrentSsid(context);
		if ( ssid.startsWith("WELMEVIA_")) {
			return true;
		}
		return false;
	}

    /**
     * For "AA:BB:CC:DD:EE:FF" the colons go, giving "AABBCCDDEEFF", and the current SSID must
     * equal the prefix followed by "EEFF"; bssid needs at least four characters after colon
     * removal, or substring throws.
     */
    public static Boolean isConnectCubueAP(Context context, String bssid ) {

        if ( TextUtils.isEmpty(bssid) ) {
            return false;
        }

        String currentSsid = getCurrentSsid(context);

        String BSSIDPostfix = bssid.replace(":","");

        // the AP's SSID ends with the last four hex digits of its BSSID
        return currentSsid.equals(String.format("WELMEVIA_%s",BSSIDPostfix.substring(BSSIDPostfix.length() - 4, BSSIDPostfix.length()) ));
    }

    /**
     * IPv6 mode only when bIPv6 is set and bIPv4 is not; bIPv4 wins when both are true, and with
     * neither set the IPv4 path is used.
     */
    public static Boolean isIp6(){

        if ( bIPv4 )
            return false;
        if ( bIPv6 )
            return true;
        return false;
    }
	
	public static String getLoopbackAddress(){
		if ( !isIp6() ) {
			return "127.0.0.1";
		}
		return "::1";
	}

	public static String getLocalIpAddress() {

        try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface network = interfaces.nextElement();
                    if (network.isLoopback() ) {
                    	continue;
                    }
                    if ( !network.isUp() )  {
                    	continue;                  
                    }
                    if (network.getName().contains("dummy")) {
                            continue;
                    }
                    if (network.getName().contains("p2p0")) {
                        continue;
                    }

                    Enumeration<InetAddress> addresses = network.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();

                        if ( !isIp6() && !address.isLoopbackAddress() && address instanceof Inet4Address ) {


                            if ( address.getHostAddress().toString().startsWith("192.0.0")) {
                                continue;
                            }

                            Log.d("netcube",address.getHostAddress().toString());
                            return address.getHostAddress().toString();
                        }
                        if ( isIp6() && !address.isLoopbackAddress() && address instanceof Inet6Address ) {

                            // skip link-local addresses
                            if ( address.getHostAddress().toString().startsWith("fe80::") ) {
                                continue;
                            }

                            if (network.getName().contains("rmnet0")) {
                                continue;
                            }

                            // For "2001:db8::1%wlan0" the returned value is "2001:db8::1".
                            Log.d("netcube",address.getHostAddress().toString());

                            // drop the scope id suffix
                            return address.getHostAddress().toString().split("%")[0];
                        }
                    }
                }
        } catch (Exception ex) {
        	Logging.e( ex.toString() );
        }
        
        return "0.0.0.0";
    }    

	/**
	 * Resolves the three host names, converts each to the form isIp6 asks for and logs them. A
	 * failed lookup leaves an empty string in that field, and bDnsResolve is set regardless, so
	 * later calls return at once without retrying.
	 */
	public static void DNResolve() {

        if ( bDnsResolve )
            return;

        if ( isIp6() ) {

            cube_v1_server_ip = to_ip6_addr( getIpAddressWithDNS("v1server.cam.example" ));
            cube_v1_client_ip = to_ip6_addr( getIpAddressWithDNS("v1client.cam.example" ));
            cube_v1_relay__ip = to_ip6_addr( getIpAddressWithDNS("v1relay.cam.example" ));

        } else {
            cube_v1_server_ip = to_ip4_addr(getIpAddressWithDNS("v1server.cam.example"));
            cube_v1_client_ip = to_ip4_addr(getIpAddressWithDNS("v1client.cam.example"));
            cube_v1_relay__ip = to_ip4_addr(getIpAddressWithDNS("v1relay.cam.example"));
        }

        Logging.i( String.format("DNResolve cube_v1_server_ip %s\ncube_v1_client_ip %s\ncube_v1_relay__ip %s\n",

                cube_v1_server_ip,

                cube_v1_client_ip,

                cube_v1_relay__ip
                ));

        bDnsResolve = true;
	}

    /**
     * Inet4Address.getByName is the static InetAddress.getByName, so the lookup may return an IPv6
     * address too; an unknown host is printed and yields an empty string.
     */
    static  String  getIpAddressWithDNS(String arg) {

        String ipAddrStr = "";
        InetAddress ipAddr;
        try {
            ipAddr = Inet4Address.getByName(arg);
            ipAddrStr = ipAddr.getHostAddress();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        return ipAddrStr;
    }

    /**
     * IPv6 text and other strings pass through; only the IPv4 unspecified address is rewritten.
     */
    static String to_ip6_addr(String ipadr) {

        if ( ipadr.contains(":")) {
            return  ipadr;
        }
        if ( ipadr.equals("0.0.0.0"))    // Special unspecified
            return "::";

        return ipadr;
    }

    /**
     * Special IPv6 forms map to their IPv4 counterparts, IPv4 text passes through, and any other
     * IPv6 text is decoded digit pair by digit pair below.
     */
    static String to_ip4_addr(String ipadr) {

        if ( ipadr.equals("::") )    // Special unspecified
            return "0.0.0.0";

        if ( ipadr.equals("::1") )  // Loopback address
            return "127.0.0.1";

        if ( !ipadr.contains(":" )) {
            return  ipadr;
        }

        String retv="";

        // strip the NAT64 prefix and read the remaining hex digits byte by byte
        ipadr = ipadr.replace("64:ff9b::", "" );
        String hexDigits = "";
        for (String group : ipadr.split(":")) {
            hexDigits += ("0000" + group).substring(group.length());
        }
        ipadr = hexDigits;

        int pos =0;
        // Each pass turns two hex digits into one decimal octet, so an even digit count is
        // expected. For "64:ff9b::c000:0201" the prefix and colons go, leaving "c0000201", which
        // becomes 192.0.2.1.
        for(int i = 0; i < ipadr.length(); i += 2) {

            String str = ipadr.substring(pos, pos+2);
            int unicode = Integer.parseInt(str, 16);
            if (retv.length() > 0)
                retv += ".";
            retv += Integer.toString(unicode);
            pos += 2;
        }

        return retv;
    }

    /**
     * Reads the Wi-Fi watchdog poor-network setting from Settings.Global on API 17 and up, from
     * Settings.Secure on 15 and 16, and returns false below 15; a stored 1 means enabled, any
     * other stored value disabled, and -1 means absent.
     */
    public static boolean isPoorNetworkAvoidanceEnabled(Context ctx) {

        ContentResolver resolver = ctx.getContentResolver();
        int value;
        if (Build.VERSION.SDK_INT >= 17) {

            value = Settings.Global.getInt(resolver, "wifi_watchdog_poor_network_test_enabled", -1);

        } else if ( Build.VERSION.SDK_INT >= 15) {

            value = Settings.Secure.getInt(resolver, "wifi_watchdog_poor_network_test_enabled", -1);

        } else {

            return false;
        }

        if (value != -1) {
            return value == 1;
        }

        // setting not stored: fall back to the platform default
        if (Build.VERSION.SDK_INT >= 17) {
            // The default comes by reflection from a public static field, so getBoolean(null)
            // needs no instance; any lookup or access failure returns false. API 15 and 16 with no
            // stored value return true.
            try {
                Field field = Class.forName("android.net.wifi.WifiWatchdogStateMachine")
                        .getField("DEFAULT_POOR_NETWORK_AVOIDANCE_ENABLED");
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field.getBoolean(null);
            } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException | IllegalArgumentException e) {
                return false;
            }
        }

        return true;

    } // end isPoorNetworkAvoidanceEnabled (Context)

    /**
     * Returns the Wi-Fi IPv4 address as the platform int, or 0 when there is no connection info.
     */
    public static int getLocalIpByWifi(Context context) {
        WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info != null && !info.equals(""))
            return info.getIpAddress();
        return 0;
    }

    public static String ipAddressIntToString(int address) {

        return String.format("%d.%d.%d.%d", (address & 0xff), (address >> 8 & 0xff),
                (address >> 16 & 0xff), (address >> 24 & 0xff));
    }

    /**
     * Packs four bytes with the first byte highest: {192,168,1,1} gives 0xC0A80101, the reverse of
     * the order ipAddressIntToString reads.
     */
    public static int ipAddressByteToInt(byte[] ip) {

        int addr = 0;

        addr |= ((ip[0] & 0xff) << 24);
        addr |= ((ip[1] & 0xff) << 16);
        addr |= ((ip[2] & 0xff) << 8);
        addr |= ((ip[3] & 0xff));

        return addr;
    }

    /**
     * Inverse of ipAddressByteToInt: the highest byte goes to index 0.
     */
    public static byte[] ipAddressIntToByte(int ip) {

        byte[] addr = new  byte[4];

        addr[0] = (byte)((ip >> 24) & 0xff);
        addr[1] = (byte)((ip >> 16) & 0xff);
        addr[2] = (byte)((ip >> 8) & 0xff );
        addr[3] = (byte)((ip) & 0xff);

        return addr;
    }
}
