/*
 * Finds a camera on the local network that can still be registered. discoverWsDevices starts a
 * background thread that first multicasts a WS-Discovery probe, read from a raw resource, and
 * parses each reply for a video transmitter's address; only if that returns false does it scan the
 * local subnet with pings. Every candidate address goes through updateWSDiscovery, which asks the
 * device for its information over HTTP and, when the device reports it is not registered, passes
 * the details to the hosting cctvRegStep0 activity, so the Context given to the constructor must
 * be that activity.
 */
package kr.co.welmevia.iotcam.Settings;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.regex.Pattern;

import kr.co.welmevia.iotcam.R;
import kr.co.welmevia.iotcam.http.WebRequest;
import kr.co.welmevia.iotcam.utils.WifiInfomation;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WSDiscovery {
    final String TAG = "WS-Discovery";
    /**
     * Standard WS-Discovery UDP port; the default target address below is the standard
     * WS-Discovery IPv4 multicast group.
     */
    final int WS_DISCOVERY_PORT = 3702;
    /**
     * Milliseconds each receive may wait; the timer restarts for every reply, so the receive loop
     * ends only after 2 s with no packet at all.
     */
    final int soTimeout = 2000;
    // The setting iotcam.host, where the app runs on a host, points the probe at that machine.
    final String WS_DISCOVERY_ADDRESS_IPv4 = System.getProperty("iotcam.host", "239.255.255.250");
    private final Pattern patternLine = Pattern.compile("~");
    private final Pattern patternBullet = Pattern.compile("[a-zA-Z0-9 :._]+\\n");
    /**
     * Static, so it is shared by every instance; ping tasks take it so only one of them at a time
     * queries a device and reports it.
     */
    private static final Object resultLock = new Object();
    Context mContext;

    public WSDiscovery(Context mContext) {
        this.mContext = mContext;
    }

    public void discoverWsDevices() {

        // start thread for network operation
        Thread t = new Thread() {
            @Override
            public void run() {
                if (!discoverWithWS()) {
                    discoverWithPing();
                }
            }
        };
        t.start();
    }

    /**
     * Returns true only once a reply leads to a successful handoff; returns false on a missing
     * resource, a read error, an unresolvable target, or 2 s with no reply.
     */
    public Boolean discoverWithWS() {
        Log.i(TAG, "discoverWithWS");
        // read probe xml data
        StringBuilder xmlbuffer = new StringBuilder();
        InputStream is = mContext.getResources().openRawResource(R.raw.probe);
        if (is == null) {
            Log.e(TAG, "probe-xml-data is not founded");
            return false;
        }
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br;
        String read;

        try {

            br = new BufferedReader(isr);
            xmlbuffer.setLength(0);

            while ((read = br.readLine()) != null) {
                // readLine strips line ends, so each is re-added to keep the probe's line
                // structure in the payload.
                xmlbuffer.append(read).append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "BufferedReader exception" + e.getMessage());
            return false;
        } finally {
            try {
                isr.close();
            } catch (IOException ignored) {
            }
        }
        read = xmlbuffer.toString();

        // String.getBytes uses the platform default charset.
        byte[] probedata = read.getBytes();
        DatagramPacket datagramPacket;
        try {
            datagramPacket = new DatagramPacket(probedata, probedata.length,
                    InetAddress.getByName(WS_DISCOVERY_ADDRESS_IPv4), WS_DISCOVERY_PORT);
        } catch (UnknownHostException e) {
            Log.e(TAG, "Unknown host in send packet");
            e.printStackTrace();
            return false;
        }

        Boolean isResult = false;
        try {
            byte[] buf;

            DatagramSocket socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(soTimeout);
            socket.send(datagramPacket); //send xml data

            String xAddress;
            // Keeps receiving as long as replies arrive; replies from other device types or
            // already registered devices yield false and the loop waits for the next one.
            while (!isResult) {
                // A fresh 8192-byte buffer per reply; a longer datagram is truncated to that size
                // by DatagramPacket.
                buf = new byte[8192];
                DatagramPacket pkt = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(pkt); //receive packet
                } catch (SocketTimeoutException ste) {
                    socket.close();
                    Log.e(TAG, "datagram socket timeout exception");
                    return false;
                } catch (IOException e) {
                    Log.e(TAG, "datagram socket ioexception");
                    e.printStackTrace();
                    return false;
                }
                // Limits the copy to the bytes actually received, pkt.getLength(), not the whole
                // buffer.
                ByteArrayInputStream reader = new ByteArrayInputStream(pkt.getData(), 0, pkt.getLength());
                byte[] buffer = new byte[reader.available()];
                reader.read(buffer, 0, reader.available());
                // A reply that is not a matching ProbeMatch gives "", for which updateWSDiscovery
                // finds no host and returns false.
                xAddress = probeMatch_getXaddress(new String(buffer));
                Log.d("SVR_REG:", "probe-> ");
                isResult = updateWSDiscovery(xAddress);
            }

        } catch (IOException e) {
            Log.e(TAG, "datagram socket Exception " + e.getMessage());
            e.printStackTrace();
        }


        return isResult;
    }


    public String probeMatch_getXaddress(String text) {
        final String KEY_TAG = "d:ProbeMatch";
        final String ONVF_TYPES = "d:Types"; //"dn:NetworkVideoTransmitter"
        final String ONVF_XADDR = "d:XAddrs"; //"http://0.0.0.0/onvif/device_service"

        String xAddr = "";
        Boolean probeMatchTagFound = false;

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(text));
            int eventType = xpp.getEventType();
            String currentTag = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Re-evaluated at every start tag, so the flag is true only while the current
                    // element is d:ProbeMatch.
                    probeMatchTagFound = xpp.getName().equals(KEY_TAG);
                }

                if (probeMatchTagFound) {
                    eventType = xpp.next();
                    // Walks events inside the ProbeMatch until its own closing tag clears the
                    // flag.
                    while (probeMatchTagFound) {
                        switch (eventType) {
                            case XmlPullParser.START_TAG:
                                currentTag = xpp.getName();
                                break;
                            case XmlPullParser.END_TAG:
                                probeMatchTagFound = !xpp.getName().equals(KEY_TAG);
                                break;
                            case XmlPullParser.TEXT:
                                // Text is stored only right after a start tag, and currentTag is
                                // then cleared, so whitespace after a closing tag is not stored
                                // under the previous name. Values are stored untrimmed, so a Types
                                // value with extra spaces or a second type fails the match below.
                                if (currentTag.length() > 0)
                                    map.put(currentTag, xpp.getText());
                                currentTag = "";
                                break;
                        }
                        eventType = xpp.next();
                    }
                } else {
                    eventType = xpp.next();
                }

            }
            String onvf_type = map.get(ONVF_TYPES);
            String onvf_xaddr = map.get(ONVF_XADDR);
            if ("dn:NetworkVideoTransmitter".equals(onvf_type) && onvf_xaddr != null) {
                xAddr = onvf_xaddr;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xAddr;
    }


    /**
     * Returns true only when the address yields device information whose register flag is not "1"
     * and the activity has been given it; an empty address, an empty or failed HTTP response, a
     * non-OK result or a JSON error all give false.
     */
    public boolean updateWSDiscovery(String xAddr) {
        boolean result = false;
        try {
            HashMap<String, String> data = getDeviceInfomation(xAddr);
            // A register value of "1" means the device is already registered, so it is skipped and
            // discovery goes on.
            if (!data.isEmpty() && !data.get("register").equals("1")) {
                ((cctvRegStep0) mContext).updateWSDiscovery(data);
                result = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Asks the device at the host of the given URL for its information and returns a map with keys
     * host, device, serial, version, password and register. The map is empty when the URL has no
     * host, the response is empty, or result is not "OK".
     */
    public HashMap<String, String> getDeviceInfomation(String deviceadr) throws JSONException {

        String ipaddr = Uri.parse(deviceadr).getHost();
        Log.d("SVR_REG:", ">get " + ipaddr);

        HashMap<String, String> params = new HashMap<String, String>();
        if (ipaddr == null || ipaddr.isEmpty()) {
            return params;
        }
        // -- get the device information

        String url = WebRequest.urlStringWithUrl(ipaddr, WebRequest.kAPIHelperGetDeviceInformation);
        String response = new WebRequest().makeWebServiceCall(url, 1);
        if (!response.equals("")) {
            // dirty : remove invalid characters from the response
            response = response.replace("H\",", "\"");
            response = response.replace("\n\",", "\"");
            JSONObject object = new JSONObject(response);
            // getString throws JSONException when a field is missing; it propagates to
            // updateWSDiscovery, which then returns false.
            String result = object.getString("result");
            if (result.equals("OK")) {
                String device_name = object.getString("device_name");
                String serial_number = object.getString("serial_number");
                String software_version = object.getString("software_version");
                // Falls back to a fixed default when the response has no field named "unknown".
                String password = object.optString("unknown", "1234");
                if (response.equals("")) {
                    password = "1234";
                }
                // Defaults to "1", so a device whose svr_register is absent, null or empty counts
                // as registered and is skipped.
                String isreg = "1";
                if (!object.isNull("svr_register")) {
                    if (!object.getString("svr_register").equals("")) {
                        isreg = object.getString("svr_register");
                    }
                }
                // -- debug
                Log.d("SVR_REG:", ">serial   : " + serial_number);
                params.put("host", ipaddr);
                params.put("device", device_name);
                params.put("serial", serial_number);
                params.put("version", software_version);
                params.put("password", password);
                params.put("register", isreg);
            }
        }


        return params;
    }

    /**
     * Bundles the discovery instance and the target address into the single argument type an
     * AsyncTask accepts.
     */
    public class pingAgument {
        public InetAddress inetAddress;
        public WSDiscovery discovery;

        pingAgument(WSDiscovery d, InetAddress i) {
            discovery = d;
            inetAddress = i;
        }
    }

    /**
     * Checks one address for reachability and, if it answers, tries it as a device; each task
     * handles exactly one address.
     */
    private class PingAsyncTask extends AsyncTask<pingAgument, Integer, Boolean> {
        private WeakReference<pingAgument> pingAgumentWeakReference;

        @Override
        protected Boolean doInBackground(pingAgument... pingAgumentin) {
            Boolean isReachable = false;
            String ip;
            pingAgument pingin = pingAgumentin[0];
            pingAgumentWeakReference = new WeakReference<>(pingin);
            InetAddress addr = pingAgumentWeakReference.get().inetAddress;
            WSDiscovery discovery = pingAgumentWeakReference.get().discovery;

            try {
                // Waits up to 1000 ms for the host to answer.
                isReachable = addr.isReachable(1000);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (isReachable) {
                Log.d("SVR_REG:", "ping-> " + addr.getHostAddress());
                ip = "http://" + addr.getHostAddress();
                synchronized (resultLock) {
                    isReachable = discovery.updateWSDiscovery(ip);
                }
            }
            // True only when the device was handed off; onPostExecute does nothing with it.
            return isReachable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        Boolean getResult() {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean getValue) {
            super.onPostExecute(getValue);

        }
    }

    /** This phone's address (as WifiInfo gives it); the setting iotcam.host names it where the app runs on a host. */
    int localIp() {
        String host = System.getProperty("iotcam.host");
        if (host == null) return WifiInfomation.getLocalIpByWifi(mContext);
        try {
            byte[] b = InetAddress.getByName(host).getAddress();
            return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
        } catch (UnknownHostException e) {
            // An unresolvable host falls back to the Wi-Fi address.
            return WifiInfomation.getLocalIpByWifi(mContext);
        }
    }

    /**
     * Closes the process's three pipe streams before destroying it; each close failure is ignored
     * so the rest still run.
     */
    private void releaseProcess(Process p) {
        try { p.getInputStream().close(); } catch (IOException ignored) { }
        try { p.getOutputStream().close(); } catch (IOException ignored) { }
        try { p.getErrorStream().close(); } catch (IOException ignored) { }
        p.destroy();
    }

    /**
     * Probes candidate hosts in two ranges and stops at the first successful handoff. The first
     * range is pinged synchronously; the second starts AsyncTasks and returns without waiting for
     * them.
     */
    public Boolean discoverWithPing() {
        Log.d("SVR_REG:", "discoverWithPing ");
        Boolean result = false;
        Process[] proc = new Process[256];
        Runtime runtime = Runtime.getRuntime();
        byte[] add = WifiInfomation.ipAddressIntToByte(localIp());

        int first = 2;

        // Every ping is started before any is waited on, so up to 148 run concurrently; each sends
        // one echo with a 1 s deadline.
        for (int i = first; i < 150; i++) {
            int loop = i;
            // Only add[0] is varied, from 2 to 149; the other bytes keep the local address's
            // values.
            add[0] = (byte) (loop & 0xFF);
            int addr = WifiInfomation.ipAddressByteToInt(add);
            String ipstr = WifiInfomation.ipAddressIntToString(addr);
            try {
                // If exec fails, the slot stays null and is skipped below.
                proc[loop] = runtime.exec(
                        "ping -c 1 -w 1 " + ipstr);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // Waits for each process in order and stops at the first address whose device is handed
        // off.
        for (int i = first; i < 150 && result == false; i++) {
            int loop = i;
            add[0] = (byte) (loop & 0xFF);
            int addr = WifiInfomation.ipAddressByteToInt(add);
            int value = 0;
            if (proc[loop] == null) {
                continue;
            }
            try {
                proc[loop].waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Exit status 0 means the host answered.
            value = proc[loop].exitValue();
            if (value == 0) {
                String ip = "http://" + WifiInfomation.ipAddressIntToString(addr);
                result = updateWSDiscovery(ip);
            }
        }

        // Releases every started process, including those never waited on after an early success.
        for (Process p : proc) {
            if (p != null) {
                releaseProcess(p);
            }
        }

        if (result) {
            return result;
        }

        // Second range: host numbers 151 to 249, since HOST_END is exclusive.
        int HOST_START = 151;
        int HOST_END = 250;

        int networkPrefix = localIp();
        for (int hostnumber = HOST_START; hostnumber < HOST_END; hostnumber++) {
            byte[] intaddr = {
                    (byte) (networkPrefix & 0xFF),
                    (byte) (networkPrefix >> 8 & 0xFF),
                    (byte) (networkPrefix >> 16 & 0xFF),
                    (byte) (hostnumber & 0xFF)
            };
            InetAddress addr;
            try {
                addr = InetAddress.getByAddress(intaddr);
                pingAgument p = new pingAgument(this, addr);
                // THREAD_POOL_EXECUTOR lets the tasks run in parallel rather than one after
                // another on AsyncTask's default serial executor.
                new PingAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, p);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Still false at this point; any device found by a ping task reaches the activity through
        // updateWSDiscovery instead of this return value.
        return result;

    }

}
