/*
 * Plain holder for IP settings: DHCP flag and static addresses.
 */
package kr.co.welmevia.iotcam.model;

public class staticIpConfig {
    public boolean isDHCP;
    public String ipaddr;
    public String subnetmask;
    public String gateway;
    public String dns1;
    public String dns2;
}
