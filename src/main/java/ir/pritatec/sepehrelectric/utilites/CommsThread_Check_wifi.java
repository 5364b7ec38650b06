package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import java.util.Arrays;

import ir.pritatec.sepehrelectric.page.MainPage2;

/**
 * Forwards each chunk read from the socket to MainPage2.UIupdater, as the bytes read with their count in arg1.
 */
public class CommsThread_Check_wifi extends CommsThread {

    public CommsThread_Check_wifi(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        MainPage2.UIupdater.obtainMessage(0, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
    }
}
