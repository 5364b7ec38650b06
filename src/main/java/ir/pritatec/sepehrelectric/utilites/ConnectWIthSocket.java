package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.util.Log;

import ir.pritatec.sepehrelectric.MainTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Holds one socket shared by every send method. Each method reuses it once opened, so the first
 * call fixes the port for all later ones. The calls take the socket in turn, in the order they are
 * made: each call's thread first waits for the thread of the call before it.
 */
public class ConnectWIthSocket {

    public volatile Thread thread;
    public InetAddress serverAddress;
    public Socket socket;
    public BufferedReader reader;
    private static final String IP = Addresses.device();
    public OutputStream out;
    public InputStreamReader in;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private String test;

    public Socket getSocket() {
        return socket;
    }


    /**
     * Sends massage on a background thread, then keeps reading. It discards two lines, passes each
     * third line to running, and stops when MainTask.change is set, a newer call takes over or the
     * connection closes.
     */
    public synchronized void ConnectSocketWithParram(Activity activity, final String massage, final RunningSocket running) {


        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        // The socket opens only once. Later calls reuse it and get fresh stream
                        // wrappers around the same connection.
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 333);
                        }
                        // A read waits at most a second, so this reader sees that it is no longer
                        // current (after its timeout or its next report) and stops, and the call
                        // that took over sends.
                        socket.setSoTimeout(1000);
                        out = socket.getOutputStream();
                        in = new InputStreamReader(socket.getInputStream());
                        reader = new BufferedReader(in);

                        // getBytes() uses the platform default charset, so non-ASCII text is
                        // encoded per device.
                        byte[] dat = massage.getBytes();
                        out.write(dat, 0, dat.length);
                        Log.d("send port", massage);
                        Thread.sleep(20);
                        while (true) {
                            try {
                                // Every report is three lines, and only the third is handed on.
                                // For example, the lines "a", "b", "c" deliver "c".
                                reader.readLine();
                                reader.readLine();
                                String report = reader.readLine();
                                if (report == null) throw new SocketException("closed by the device");
                                Log.d("socket report", report);
                                running.Run(report);
                                try {
                                    Thread.sleep(100);
                                } catch (Throwable e) {
                                }
                                if (thread != Thread.currentThread()) return;
                                // The flag is cleared before returning, so the next call of
                                // this method will loop again.
                                if (MainTask.change) {
                                    Thread.sleep(20);
                                    MainTask.change = false;
                                    return;
                                }
                            } catch (Throwable e) {
                                if (thread != Thread.currentThread()) return;
                                // A closed or failed connection is not read again (a read timeout is).
                                if (e instanceof SocketException) throw e;
                                Thread.sleep(20);
                            }
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        letGo(running);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * Sends massage, then makes one read of up to 2048 bytes and passes it to running. It repeats
     * the read only if that attempt throws, and lets a closed or failed connection go.
     */
    public synchronized void ConnectSocketWithParram2(Activity activity, final String massage, final RunningSocket running) {
        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 333);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                        }
                        // These are re-fetched on every call, so they also work when the socket
                        // came from another method.
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();

                        byte[] dat = massage.getBytes();
                        outputStream.write(dat, 0, dat.length);
                        Log.d("send port", massage);
                        Thread.sleep(20);

                        while (true) {
                            try {
                                // A monthly list of 50 entries is 1655 characters.
                                byte[] reservedbytes = new byte[2048];
                                int count = inputStream.read(reservedbytes);
                                if (count < 0) throw new SocketException("closed by the device");
                                String report = new String(reservedbytes, 0, Math.max(count, 0));
                                Log.d("socket report", report);
                                running.Run(report);
                                try {
                                    Thread.sleep(100);
                                } catch (Throwable e) {
                                }
                                // MainTask.change is cleared here unconditionally, whether or not
                                // anyone set it.
                                MainTask.change = false;
                                return;
                            } catch (Throwable e) {
                                if (e instanceof SocketException) throw e;
                                Thread.sleep(20);
                            }
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        letGo(running);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * This variant makes one read of up to 64 bytes. Read failures are dropped without a log; a
     * failed or closed connection is let go, and one the device closed is opened again once.
     */
    public synchronized void ConnectSocketWithParram3(Activity activity, final String massage, final RunningSocket running) {
        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        boolean reused = socket != null;
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 333);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                        }
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();

                        byte[] dat = massage.getBytes();
                        outputStream.write(dat, 0, dat.length);
                        Log.d("send port", massage);
                        Thread.sleep(20);

                        try {
                            byte[] reservedbytes = new byte[64];
                            int count = inputStream.read(reservedbytes);
                            if (count < 0) {
                                // The device closed a connection kept from before: connect again and resend once.
                                socket = null;
                                if (reused) {
                                    ConnectSocketWithParram3(activity, massage, running);
                                    return;
                                }
                            }
                            String report = new String(reservedbytes, 0, Math.max(count, 0));
                            Log.d("socket report", report);
                            running.Run(report);
                            try {
                                Thread.sleep(10);
                            } catch (Throwable e) {
                            }
                        } catch (Throwable e) {
                            socket = null;
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        letGo(running);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * Like the single-read variant, but it waits 100 ms before sending and 100 ms before reading,
     * and reads up to 128 bytes.
     */
    public synchronized void ConnectSocketWithParram4(Activity activity, final String massage, final RunningSocket running) {
        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 333);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                        }
                        Thread.sleep(100);
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();
                        byte[] dat = massage.getBytes();
                        outputStream.write(dat, 0, dat.length);
                        Log.d("send port", massage);
                        Thread.sleep(100);
                        try {
                            byte[] reservedbytes = new byte[128];
                            int count = inputStream.read(reservedbytes);
                            if (count < 0) throw new SocketException("closed by the device");
                            String report = new String(reservedbytes, 0, Math.max(count, 0));
                            Log.d("socket report", report);
                            running.Run(report);
                        } catch (Throwable e) {
                            letGo(running);
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        letGo(running);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /**
     * This variant does not pause before the read and reads at most 4 bytes. The report is the bytes
     * read. A connection the device closed is opened again once, as in the 64-byte variant.
     */
    public synchronized void ConnectSocketWithParram5(Activity activity, final String massage, final RunningSocket running) {
        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        boolean reused = socket != null;
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 333);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                        }
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();

                        byte[] dat = massage.getBytes();
                        outputStream.write(dat, 0, dat.length);

                        try {
                            byte[] reservedbytes = new byte[4];
                            int count = inputStream.read(reservedbytes);
                            if (count < 0) {
                                // The device closed a connection kept from before: connect again and resend once.
                                socket = null;
                                if (reused) {
                                    ConnectSocketWithParram5(activity, massage, running);
                                    return;
                                }
                            }
                            String report = new String(reservedbytes, 0, Math.max(count, 0));
                            Log.d("socket report", report);
                            running.Run(report);
                        } catch (Throwable e) {
                            letGo(running);
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        letGo(running);
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

    /** Lets a failed or closed connection go, so that the next call connects again. */
    private void letGo(RunningSocket running) {
        socket = null;
        try {
            // No connection: an empty report, on which the caller closes its dialog.
            running.Run("");
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * This variant targets port 80, but only when no socket is open yet. If another method already
     * connected, the message goes to that port instead.
     */
    public synchronized void ConnectSocketWithParram6(Activity activity, final String massage, final RunningSocket running) {
        try {
            final Thread previous = thread;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (previous != null) previous.join();
                        if (socket == null) {
                            serverAddress = InetAddress.getByName(IP);
                            socket = new Socket(serverAddress, 80);
                            inputStream = socket.getInputStream();
                            outputStream = socket.getOutputStream();
                        }
                        outputStream = socket.getOutputStream();
                        inputStream = socket.getInputStream();

                        byte[] dat = massage.getBytes();
                        outputStream.write(dat, 0, dat.length);

                        try {
                            byte[] reservedbytes = new byte[4];
                            int count = inputStream.read(reservedbytes);
                            // A connection the device closed is let go, so the next call connects again.
                            if (count < 0) socket = null;
                            String report = new String(reservedbytes, 0, Math.max(count, 0));
                            Log.d("socket report", report);
                            running.Run(report);
                        } catch (Throwable e) {
                            socket = null;
                        }
                    } catch (Throwable e) {
                        Log.d("error_thread", e.toString());
                        socket = null;
                    }
                }
            });

            thread.start();
        } catch (Exception e) {
            Log.d("error", e.toString());
        }
    }

}
