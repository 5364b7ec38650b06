/*
 * A plain stand-in for the controller device, which is not rebuilt. It listens on 127.0.0.1, TCP
 * port 333 (the socket commands) and HTTP port 80 (the GET commands of the heater timer, the home
 * Wi-Fi and the Internet-mode registration), keeps the device's state and answers each command the
 * app sends from that state, in the layouts the app's pages parse (PROJECT.md, "The device").
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStandIn {
    /** The end character of the one-write socket replies, which the callers drop. */
    static final char END = '#';
    private static final Pattern CLOCK = Pattern.compile(
            "(\\d{4})/(\\d{1,2})/(\\d{1,2})\\s*-\\s*(\\d{1,2}):(\\d{1,2}):(\\d{1,2})-(\\d),([^,]*),([^,]*),(\\d+)");

    private final int tcpPort, httpPort;

    /** Output 1 is switched by 26Zz/27Zz, output 2 by 24Zz/25Zz. */
    public volatile boolean output1, output2;
    /** The lists as stored: 18-character weekly and astronomical entries, 32-character monthly ones. */
    public final List<String> weekly = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> astronomical = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> monthly = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> monthlyAstronomical = Collections.synchronizedList(new ArrayList<String>());
    /** A monthly timer: 01Zz/02ZzUu and 11Zz/12ZzUu then address its two monthly lists. */
    public volatile boolean monthlyUnit;
    /** A phase-control unit: set by its status query 28Zz and its own commands, cleared by 28ZzUu. */
    public volatile boolean phaseUnit;
    /** Place as sent: whole degrees of longitude and latitude, and the city index (000 = manual). */
    public volatile String longitude = "51", latitude = "35", city = "106";
    /** Phase-control unit: measured voltages and frequency, limits, delays, extra fault bits. */
    public volatile int voltageR = 220, voltageS = 221, voltageT = 219, maxVoltage = 250, minVoltage = 180;
    public volatile int frequency = 50, frequencyDeviation = 2, asymmetry = 15;
    public volatile int startDelay = 5, finishDelay = 10, connectDelay = 120;
    public volatile int faults;
    /** Heater schedule slots by their two-digit id: date, time, weak, locx, locy, no. */
    public final Map<String, String[]> slots = Collections.synchronizedMap(new TreeMap<String, String[]>());
    public volatile String wifiName, wifiPassword;
    /** Internet-mode registration. */
    public volatile String registeredMobile, registeredSsid, registeredPassword;

    private LocalDateTime clockBase = LocalDateTime.now().withNano(0);
    private long clockBaseMillis = System.currentTimeMillis();
    private int weekdayBase = clockBase.getDayOfWeek().getValue() % 7;
    private final Map<String, Integer> ussdEntries = new HashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private ServerSocket tcp;
    private HttpServer http;

    /** The loopback address it listens on: 127.0.0.1, or another 127.x address given as standin.host. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");

    public DeviceStandIn(int tcpPort, int httpPort) {
        this.tcpPort = tcpPort;
        this.httpPort = httpPort;
    }

    /** The socket commands (e.g. "28ZzUu") and HTTP paths (e.g. "/23ZzUu") received, in order. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public synchronized void start() throws IOException {
        if (tcp != null) {
            return;
        }
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, tcpPort));
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::http);
        http.start();
        tcp = server;
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    final Socket client = server.accept();
                    clients.add(client);
                    Thread t = new Thread(() -> serve(client), "device-connection");
                    t.setDaemon(true);
                    t.start();
                }
            } catch (IOException closed) {
            }
        }, "device-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops listening and drops the open connections, as a device that is switched off. */
    public synchronized void stop() {
        if (tcp == null) {
            return;
        }
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
        http.stop(0);
        tcp = null;
        http = null;
    }

    public synchronized LocalDateTime clock() {
        return clockBase.plus(System.currentTimeMillis() - clockBaseMillis, ChronoUnit.MILLIS).withNano(0);
    }

    /** 0 = Sunday ... 6 = Saturday, as set, moving on with the clock's date. */
    public synchronized int weekday() {
        long days = ChronoUnit.DAYS.between(clockBase.toLocalDate(), clock().toLocalDate());
        return (int) ((weekdayBase + days % 7 + 7) % 7);
    }

    public synchronized void setClock(LocalDateTime time, int weekday) {
        clockBase = time.withNano(0);
        clockBaseMillis = System.currentTimeMillis();
        weekdayBase = weekday % 7;
    }

    /** The fault bits of the phase unit's status: measured values against the limits, plus faults. */
    public synchronized int statusCode() {
        int[] v = {voltageR, voltageS, voltageT};
        int code = faults;
        for (int i = 0; i < 3; i++) {
            if (v[i] > maxVoltage) code |= 2 << i;
            if (v[i] < minVoltage) code |= 16 << i;
        }
        if (Math.abs(frequency - 50) > frequencyDeviation) code |= 128;
        int hi = Math.max(v[0], Math.max(v[1], v[2])), lo = Math.min(v[0], Math.min(v[1], v[2]));
        if ((hi - lo) * 300 > asymmetry * (v[0] + v[1] + v[2])) code |= 1;
        return code;
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            StringBuilder pending = new StringBuilder();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                pending.append(new String(buffer, 0, n, StandardCharsets.ISO_8859_1));
                String command;
                while ((command = nextCommand(pending)) != null) {
                    String reply = answer(command);
                    if (reply != null) {
                        out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Cuts one command off the front: up to "Zz" (and a following "Uu"); 01, 11 and 22 run to "Uu". */
    private static String nextCommand(StringBuilder pending) {
        int z = pending.indexOf("Zz");
        if (z < 0) {
            return null;
        }
        String code = z >= 2 ? pending.substring(z - 2, z) : "";
        int end = z + 2;
        if (code.equals("01") || code.equals("11") || code.equals("22")) {
            int u = pending.indexOf("Uu", end);
            if (u < 0) {
                return null;
            }
            end = u + 2;
        } else if (pending.indexOf("Uu", end) == end) {
            end += 2;
        }
        String command = pending.substring(0, end);
        pending.delete(0, end);
        return command;
    }

    /** The reply to one socket command, or null for a command the device does not know. */
    private synchronized String answer(String command) {
        received.add(command);
        int z = command.indexOf("Zz");
        String code = z >= 2 ? command.substring(z - 2, z) : "";
        String[] args = (z >= 2 ? command.substring(0, z - 2) : "").split("-");
        boolean ask = command.endsWith("Uu");
        String body = command.substring(z + 2, ask ? command.length() - 2 : command.length());
        try {
            switch (code) {
                case "28":
                    phaseUnit = !ask;
                    return status(command);
                case "24":
                case "25":
                    output2 = code.equals("24");
                    return status(command);
                case "26":
                case "27":
                    output1 = code.equals("26");
                    return status(command);
                case "01":
                case "11":
                    List<String> list = list(code);
                    int count = Integer.parseInt(body.substring(0, 2));
                    synchronized (list) {
                        list.clear();
                        for (String entry : body.substring(2).split("-")) {
                            if (!entry.isEmpty() && list.size() < count) list.add(entry);
                        }
                    }
                    return listReply(list);
                case "02":
                case "12":
                    return listReply(list(code));
                case "22":
                    Matcher m = CLOCK.matcher(body);
                    if (m.find()) {
                        setClock(LocalDateTime.of(num(m, 1), num(m, 2), num(m, 3), num(m, 4), num(m, 5), num(m, 6)), num(m, 7));
                        longitude = m.group(8).trim();
                        latitude = m.group(9).trim();
                        city = m.group(10);
                    }
                    return clockFrame();
                case "23":
                    return clockFrame();
                case "33":
                    maxVoltage = Integer.parseInt(args[0]);
                    minVoltage = Integer.parseInt(args[1]);
                    // fall through
                case "43":
                    phaseUnit = true;
                    return report(command, voltageR + "-" + voltageS + "-" + voltageT + "-" + maxVoltage + "-" + minVoltage + "v");
                case "35":
                    frequencyDeviation = Integer.parseInt(args[0]);
                    // fall through
                case "32":
                    phaseUnit = true;
                    return report(command, String.format(Locale.US, "%02d-%d", frequencyDeviation, frequency) + "f");
                case "57":
                    asymmetry = Integer.parseInt(args[0]);
                    // fall through
                case "56":
                    phaseUnit = true;
                    return report(command, String.format(Locale.US, "%02d", asymmetry) + "s");
                case "19":
                    startDelay = Integer.parseInt(args[0]);
                    finishDelay = Integer.parseInt(args[1]);
                    connectDelay = Integer.parseInt(args[2]);
                    // fall through
                case "17":
                    phaseUnit = true;
                    return report(command, String.format(Locale.US, "%02d-%02d-%03d", startDelay, finishDelay, connectDelay) + "d");
                default:
                    return null;
            }
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    private String status(String command) {
        if (phaseUnit) {
            return report(command, (output2 ? 1 : 0) + "-" + (output1 ? 1 : 0) + "-" + statusCode() + "e");
        }
        return "" + (output2 ? 'N' : 'F') + (output1 ? 'N' : 'F') + END;
    }

    /** The phase unit's report: three lines, of which the app hands on the third. */
    private static String report(String command, String payload) {
        return command + "\nOK\n" + payload + "\n";
    }

    private List<String> list(String code) {
        if (monthlyUnit) {
            return code.charAt(0) == '1' ? monthlyAstronomical : monthly;
        }
        return code.charAt(0) == '1' ? astronomical : weekly;
    }

    /** "L" + count + "-", each entry followed by "-", then the end character. */
    private static String listReply(List<String> list) {
        StringBuilder reply = new StringBuilder();
        synchronized (list) {
            reply.append(String.format(Locale.US, "L%02d-", list.size()));
            for (String entry : list) reply.append(entry).append('-');
        }
        return reply.append(END).toString();
    }

    /** T yyyy/MM/dd  -  HH:mm-W, LL,AA,CCC,ss and the end character (TanzimSaatPage's offsets). */
    private synchronized String clockFrame() {
        LocalDateTime t = clock();
        return String.format(Locale.US, "T%04d/%02d/%02d  -  %02d:%02d-%d, %s,%s,%s,%02d", t.getYear(),
                t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), weekday(),
                fit(longitude, 2), fit(latitude, 2), fit(city, 3), t.getSecond()) + END;
    }

    /** The status line the server reports (TanzimSaatVaziyatPage's offsets). */
    public synchronized String webStatus() {
        LocalDateTime t = clock();
        return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d-%d, %s,%s,%s,%02d,%02d,%d,%d", t.getYear(),
                t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), weekday(),
                fit(longitude, 2), fit(latitude, 2), fit(city, 3), weekly.size(), astronomical.size(),
                weekly.isEmpty() ? 0 : 1, astronomical.isEmpty() ? 0 : 1);
    }

    /**
     * A USSD code relayed by the server: *6655*51551*4*3*dev*d# (9 both on, 6 only output 1,
     * 7 only output 2, 8 both off), *4*2*dev*digits# (clock and place), *4*1* / *4*4*dev*type*entry*id#
     * (add / edit an entry; type 1 astronomical, 2 weekly).
     */
    public synchronized void ussd(String code) {
        String[] p = code.replace("#", "").split("\\*");
        if (p.length < 7 || !p[3].equals("4")) {
            return;
        }
        try {
            if (p[4].equals("3")) {
                output1 = p[6].equals("9") || p[6].equals("6");
                output2 = p[6].equals("9") || p[6].equals("7");
            } else if (p[4].equals("2")) {
                String d = p[6];
                setClock(LocalDateTime.of(Integer.parseInt(d.substring(1, 5)), Integer.parseInt(d.substring(5, 7)),
                        Integer.parseInt(d.substring(7, 9)), Integer.parseInt(d.substring(9, 11)),
                        Integer.parseInt(d.substring(11, 13)), Integer.parseInt(d.substring(13, 15))), d.charAt(15) - '0');
                String place = d.substring(16, d.length() - 3);
                longitude = place.substring(0, 2);
                latitude = place.substring(2);
                city = d.substring(d.length() - 3);
            } else if ((p[4].equals("1") || p[4].equals("4")) && p.length >= 9) {
                List<String> list = p[6].equals("1") ? astronomical : weekly;
                Integer at = ussdEntries.get(p[6] + "*" + p[8]);
                synchronized (list) {
                    if (p[4].equals("4") && at != null && at < list.size()) {
                        list.set(at, p[7]);
                    } else {
                        ussdEntries.put(p[6] + "*" + p[8], list.size());
                        list.add(p[7]);
                    }
                }
            }
        } catch (RuntimeException malformed) {
        }
    }

    private void http(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        received.add("/" + path + (query == null ? "" : "?" + query));
        Map<String, String> q = query(query);
        String reply = null;
        String type = "text/plain; charset=utf-8";
        synchronized (this) {
            switch (path) {
                case "24Zz":
                case "25Zz":
                    output2 = path.equals("24Zz");
                    reply = httpStatus();
                    break;
                case "26Zz":
                case "27Zz":
                    output1 = path.equals("26Zz");
                    reply = httpStatus();
                    break;
                case "28ZzUu":
                    reply = httpStatus();
                    break;
                case "30ZzUu":
                    try {
                        LocalDate date = LocalDate.parse(q.get("date"), DateTimeFormatter.BASIC_ISO_DATE);
                        String hhmm = q.get("time");
                        setClock(date.atTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2, 4))),
                                date.getDayOfWeek().getValue() % 7);
                    } catch (RuntimeException malformed) {
                    }
                    // fall through
                case "31ZzUu":
                    reply = path + "|" + clock().format(DateTimeFormatter.ofPattern("yyyyMMdd|HHmmss", Locale.US));
                    break;
                case "22ZzUu":
                    String no = q.get("no"), time = q.get("time"), weak = q.get("weak");
                    if (no != null && no.length() >= 2 && time != null && weak != null) {
                        if (time.matches("0*") && weak.matches("0*")) {
                            slots.remove(no.substring(0, 2));
                        } else {
                            slots.put(no.substring(0, 2), new String[]{q.get("date"), time, weak, q.get("locx"), q.get("locy"), no});
                        }
                    }
                    reply = path;
                    break;
                case "23ZzUu":
                    reply = slotsReply();
                    break;
                case "33ZzUu":
                    wifiName = q.get("user");
                    wifiPassword = q.get("pass");
                    reply = path;
                    break;
                default:
                    if (path.contains("Mobile=")) {
                        reply = register(exchange.getRequestURI().getRawPath().substring(1));
                        type = "application/json; charset=utf-8";
                    }
            }
        }
        byte[] bytes = (reply == null ? "unknown command" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** [0] output 1 (the 26/27 switch), [2] output 2 (the 24/25 switch), as StettingStatusPageNew reads. */
    private String httpStatus() {
        return (output1 ? "N" : "F") + "-" + (output2 ? "N" : "F");
    }

    /** "23ZzUu|" + the slots, each date|time|weak|locx|locy|no, joined by "_"; empty with no slot. */
    private String slotsReply() {
        StringBuilder reply = new StringBuilder();
        synchronized (slots) {
            for (String[] slot : slots.values()) {
                reply.append(reply.length() == 0 ? "23ZzUu|" : "_").append(String.join("|", slot));
            }
        }
        return reply.toString();
    }

    /** Type=1&Mobile=m&SSID=<ssid><NN>m&Pass=<pass><NN>mz, each value encoded: stores the registration, answers JSON. */
    private String register(String path) {
        Map<String, String> fields = query(path);
        registeredMobile = fields.get("Mobile");
        registeredSsid = strip(fields.get("SSID"), "m");
        registeredPassword = strip(fields.get("Pass"), "mz");
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("Mobile", registeredMobile);
        reply.put("SSID", registeredSsid);
        return new Gson().toJson(reply);
    }

    /** Drops the two-digit length and the suffix when they match the value, e.g. "Home04m" -> "Home". */
    private static String strip(String value, String suffix) {
        if (value == null || !value.endsWith(suffix) || value.length() < suffix.length() + 2) {
            return value;
        }
        String text = value.substring(0, value.length() - suffix.length() - 2);
        String length = value.substring(text.length(), text.length() + 2);
        return length.equals(String.format(Locale.US, "%02d", text.length())) ? text : value;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException malformed) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return q;
    }

    private static int num(Matcher m, int group) {
        return Integer.parseInt(m.group(group));
    }

    /** Left-pads with zeros, or cuts, to the width the app reads. */
    private static String fit(String value, int width) {
        String s = value == null ? "" : value.trim();
        while (s.length() < width) s = "0" + s;
        return s.substring(0, width);
    }
}
