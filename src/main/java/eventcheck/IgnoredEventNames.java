/*
 * Event codes that EventCheckFragment leaves out of its list.
 */
package eventcheck;

class IgnoredEventNames {
    static String mfwMonitorEvent = "mfw_network_monitor";
    static String sdkMonitorEvent = "sdk_network_monitor";
}
