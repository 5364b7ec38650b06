package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.AsymmetryPage;

/**
 * Forwards each chunk read from the socket to AsymmetryPage.UIupdater, as the text read.
 */
public class CommsThread_control_phase_asymmetry extends CommsThread {

    public CommsThread_control_phase_asymmetry(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        AsymmetryPage.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
