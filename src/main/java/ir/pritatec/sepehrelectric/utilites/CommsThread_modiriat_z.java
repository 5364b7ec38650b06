package ir.pritatec.sepehrelectric.utilites;

import java.net.Socket;

import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;

/**
 * Forwards each chunk read from the socket to ModiriatZamangMainPage.UIupdater, as the text read.
 */
public class CommsThread_modiriat_z extends CommsThread {

    public CommsThread_modiriat_z(Socket socket) {
        super(socket);
    }

    @Override
    protected void post(byte[] buffer, int bytes) {
        ModiriatZamangMainPage.UIupdater.obtainMessage(0, bytes, -1, new String(buffer, 0, bytes)).sendToTarget();
    }
}
