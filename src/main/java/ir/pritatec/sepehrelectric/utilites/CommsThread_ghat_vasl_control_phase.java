package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.MainPageControlPhaseSelect;

/**
 * Forwards each chunk read from the socket to MainPageControlPhaseSelect.UIupdater, as the text read.
 */
public class CommsThread_ghat_vasl_control_phase extends CommsThread {

    public CommsThread_ghat_vasl_control_phase(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        MainPageControlPhaseSelect.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
