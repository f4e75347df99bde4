/*
 * Starts the stand-ins of the app's hosts on this machine's address (the setting iotcam.host): the
 * cloud service and the cameras named by the setting iotcam.cameras ("serial=name,..."), each
 * reporting itself to the cloud. As a process (main) it runs until stopped.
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
        for (String camera : System.getProperty("iotcam.cameras", DEFAULT_CAMERAS).split(",")) {
            String[] serialName = camera.split("=", 2);
            hosts.cameras.add(new CameraService(serialName[0], serialName.length > 1 ? serialName[1] : serialName[0], "1.0.0")
                    .start(address, hosts.cloud));
        }
        return hosts;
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
