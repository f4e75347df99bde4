/*
 * Starts the stand-ins of the app's hosts on this machine's address (the setting iotcam.host): the
 * cloud service and the cameras named by the setting iotcam.cameras ("serial=name,..."), each
 * reporting itself to the cloud and answering on its own LAN address in the same /24 (10 + its index),
 * the first of them also at the app's address of a camera on its own Wi-Fi (WebRequest.CubeIP), and
 * an MQTT broker (Debian's mosquitto) on the address's port 1883. As a process (main) it runs until stopped.
 */
package host;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kr.co.welmevia.iotcam.http.WebRequest;

public class Hosts {
    public static final String DEFAULT_CAMERAS = "AA:BB:CC:00:00:01=Living room";

    public final CloudService cloud;
    public final List<CameraService> cameras = new ArrayList<>();
    private Process broker;

    private Hosts(CloudService cloud) {
        this.cloud = cloud;
    }

    public static Hosts start() throws Exception {
        return start(System.getProperty("iotcam.cameras", DEFAULT_CAMERAS));
    }

    /** The same with these cameras ("serial=name,..."). */
    public static Hosts start(String cameraList) throws Exception {
        String address = System.getProperty("iotcam.host", "127.0.0.1");
        Hosts hosts = new Hosts(new CloudService(CloudService.loadData()).start(address));
        String[] cameras = cameraList.split(",");
        for (int i = 0; i < cameras.length; i++) {
            String[] serialName = cameras[i].split("=", 2);
            hosts.cameras.add(new CameraService(serialName[0], serialName.length > 1 ? serialName[1] : serialName[0], "1.0.0")
                    .start(address, lanAddress(address, i), hosts.cloud));
        }
        WebRequest.CubeIP = lanAddress(address, 0);
        hosts.broker = broker(address);
        return hosts;
    }

    /** Starts mosquitto on the address's port 1883 and waits until it listens (or another broker there does). */
    static Process broker(String address) throws IOException, InterruptedException {
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener 1883 " + address + "\nallow_anonymous true\n").getBytes());
        Process process = new ProcessBuilder(new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(address, 1883), 100);
                break;
            } catch (IOException e) {
                Thread.sleep(20);
            }
        }
        return process;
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
        broker.destroy();
        broker.waitFor();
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
