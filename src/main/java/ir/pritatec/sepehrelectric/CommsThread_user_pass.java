/*
 * Reads from a connected socket on its own thread and forwards each received chunk as a Message to
 * Set_new_pass.UIupdater, while write and cancel are called from outside. The constructor fetches
 * both streams once, and run loops until the stream ends or a read fails.
 */
package ir.pritatec.sepehrelectric;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class CommsThread_user_pass extends Thread {
    private final Socket socket;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    public CommsThread_user_pass(Socket socket)
    {
        this.socket = socket;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        try
        {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        }
        catch (IOException e)
        {
            Log.d("SocketChat", e.getLocalizedMessage());
        }
        inputStream = tmpIn;
        outputStream = tmpOut;
    }
    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        int bytes = 0;
        while (true) {
            try {
                bytes = inputStream.read(buffer);
                // Stream closed by the other side
                if (bytes < 0) {
                    break;
                }
                // Each chunk goes in its own copy, since the next read overwrites the buffer.
                Set_new_pass.UIupdater.obtainMessage(0, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
            }
            catch (IOException e) {
                break;
            }
        }
    }
    /**
     * Write errors are swallowed, so callers get no signal that the data was not sent.
     */
    public void write(byte[] buffer) {
        try {
            outputStream.write(buffer);
        }
        catch (IOException e) { }
    }
    /**
     * Closing the socket makes a blocked read in run throw IOException, which ends the loop.
     */
    public void cancel() {
        try {
           socket.close();
        }
        catch (IOException e) { }
    }
}
