package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.FrequencyPage;

/**
 * Forwards each chunk read from the socket to FrequencyPage.UIupdater, as the text read.
 */
public class CommsThread_control_phase_ferekance extends CommsThread {

    public CommsThread_control_phase_ferekance(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        FrequencyPage.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
