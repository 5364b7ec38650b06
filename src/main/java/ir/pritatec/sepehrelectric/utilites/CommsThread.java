package ir.pritatec.sepehrelectric.utilites;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Reads from the socket on its own thread and hands each chunk to the page that the subclass
 * names, as CommsThread_user_pass does for Set_new_pass.
 */
public abstract class CommsThread extends Thread {
    private final Socket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    protected CommsThread(Socket socket) {
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            Log.d("SocketChat", String.valueOf(e.getLocalizedMessage()));
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
    }

    /** Hands on one chunk: the first bytes of buffer are valid. */
    protected abstract void post(byte[] buffer, int bytes);

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                int bytes = inputStream.read(buffer);
                // Stream closed by the other side
                if (bytes < 0) {
                    break;
                }
                post(buffer, bytes);
            } catch (IOException | NullPointerException e) {
                break;
            }
        }
    }

    public void write(byte[] buffer) {
        try {
            outputStream.write(buffer);
        } catch (IOException | NullPointerException e) {
            Log.d("SocketChat", String.valueOf(e.getLocalizedMessage()));
        }
    }

    /**
     * Closing the socket makes the blocked read throw, which ends run().
     */
    public void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.d("SocketChat", String.valueOf(e.getLocalizedMessage()));
        }
    }
}
