/*
 * Starts the device stand-in (a plain stand-in for the controller) and the server stand-in (a plain
 * stand-in for the maker's server) in this process, once, and points the app's address settings at
 * them on 127.0.0.1. Used by the tests and the start command.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StandIns {
    private static DeviceStandIn device;
    private static ServerStandIn server;

    private StandIns() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            if (device == null) {
                device = new DeviceStandIn(333, 80);
            }
            device.start();
            ServerStandIn s = new ServerStandIn(device);
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("sepehr.device", DeviceStandIn.HOST);
        System.setProperty("sepehr.userApi", base);
        System.setProperty("sepehr.events", base);
        System.setProperty("sepehr.devicesApi", base);
        System.setProperty("sepehr.serverApi", base);
    }

    public static synchronized DeviceStandIn device() {
        start();
        return device;
    }

    public static synchronized ServerStandIn server() {
        start();
        return server;
    }

    /** Switches the device off: nothing listens and open connections drop. */
    public static synchronized void stopDevice() {
        device().stop();
    }

    public static synchronized void startDevice() {
        try {
            device().start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
