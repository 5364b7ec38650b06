package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.DelayPage;

/**
 * Forwards each chunk read from the socket to DelayPage.UIupdater, as the text read.
 */
public class CommsThread_control_phase_delay extends CommsThread {

    public CommsThread_control_phase_delay(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        DelayPage.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
