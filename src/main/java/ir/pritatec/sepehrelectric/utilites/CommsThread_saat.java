package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.TanzimSaatPage;

/**
 * Forwards each chunk read from the socket to TanzimSaatPage.UIupdater, as the text read.
 */
public class CommsThread_saat extends CommsThread {

    public CommsThread_saat(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        TanzimSaatPage.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
