/*
 * Starts the stand-ins of the app's hosts on this machine's address (the setting iotcam.host): the
 * cloud service and the cameras named by the setting iotcam.cameras ("serial=name,..."), each
 * reporting itself to the cloud and answering on its own LAN address in the same /24 (10 + its index). As a process (main) it runs until stopped.
 */
package host;

import java.util.ArrayList;
import java.util.List;

public class Hosts {
    public static final String DEFAULT_CAMERAS = "AA:BB:CC:00:00:01=Living room";

    public final CloudService cloud;
    public final List<CameraService> cameras = new ArrayList<>();

    private Hosts(CloudService cloud) {
        this.cloud = cloud;
    }

    public static Hosts start() throws Exception {
        String address = System.getProperty("iotcam.host", "127.0.0.1");
        Hosts hosts = new Hosts(new CloudService(CloudService.loadData()).start(address));
        String[] cameras = System.getProperty("iotcam.cameras", DEFAULT_CAMERAS).split(",");
        for (int i = 0; i < cameras.length; i++) {
            String[] serialName = cameras[i].split("=", 2);
            hosts.cameras.add(new CameraService(serialName[0], serialName.length > 1 ? serialName[1] : serialName[0], "1.0.0")
                    .start(address, lanAddress(address, i), hosts.cloud));
        }
        return hosts;
    }

    /** Camera i's LAN address: the host address's last byte set to 10 + i (127.0.0.10, ...). */
    static String lanAddress(String address, int i) throws Exception {
        byte[] b = java.net.InetAddress.getByName(address).getAddress();
        b[3] = (byte) (10 + i);
        return java.net.InetAddress.getByAddress(b).getHostAddress();
    }

    public void stop() throws Exception {
        for (CameraService camera : cameras) camera.stop();
        cloud.stop();
    }

    public static void main(String[] args) throws Exception {
        Hosts hosts = start();
        for (CameraService camera : hosts.cameras) {
            System.out.println("camera " + camera.serial + " on port " + camera.port());
        }
        System.out.println("cloud service running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
