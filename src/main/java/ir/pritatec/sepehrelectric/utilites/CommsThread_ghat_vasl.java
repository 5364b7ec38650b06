package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.MainPageSelect;

/**
 * Forwards each chunk read from the socket to MainPageSelect.UIupdater, as the text read.
 */
public class CommsThread_ghat_vasl extends CommsThread {

    public CommsThread_ghat_vasl(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        MainPageSelect.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
