package ir.pritatec.sepehrelectric.utilites;

/**
 * The addresses of the device and of the maker's server. Each is a setting (a system property) whose
 * default is the shipped value; the tests and the start command point them at the stand-ins.
 */
public final class Addresses {

    private Addresses() {
    }

    /** The device's address on its own Wi-Fi: TCP port 333 and HTTP port 80. */
    public static String device() {
        return System.getProperty("sepehr.device", "192.168.4.1");
    }

    /** The user API (registration, tickets) and the Retrofit service. */
    public static String userApi() {
        return System.getProperty("sepehr.userApi", "http://203.0.113.10:34700");
    }

    /** The events server. */
    public static String events() {
        return System.getProperty("sepehr.events", "http://203.0.113.10:8087");
    }

    /** The server that relays USSD codes and keeps the devices' schedules. */
    public static String devicesApi() {
        return System.getProperty("sepehr.devicesApi", "https://devices.example");
    }

    /** The server that reports a device's last status. */
    public static String serverApi() {
        return System.getProperty("sepehr.serverApi", "https://server.example");
    }
}
