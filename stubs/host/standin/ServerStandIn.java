/*
 * A plain stand-in for the maker's server, which is not rebuilt: HTTP on 127.0.0.1 (an ephemeral
 * port) for the calls the app makes to every base (UserApi, the carousel, the USSD relay, the device
 * status and weekly schedules). It keeps the users and tickets it is given; the device answers come
 * from the device stand-in's state, and relayed USSD codes are recorded and handed to that device.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {

    public static class User {
        public long ID;
        public String Name, Family;
    }

    public static class Ticket {
        public long ID, UserCode;
        public String Subject, question, Answer;
        public int FK_Status_ID = 1;
    }

    public static class Item {
        public String caption, path;
        public long id;
        public int mainMediaID;

        Item(long id, String caption, String path, int mainMediaID) {
            this.id = id;
            this.caption = caption;
            this.path = path;
            this.mainMediaID = mainMediaID;
        }
    }

    public final Map<Long, User> users = Collections.synchronizedMap(new LinkedHashMap<Long, User>());
    public final List<Ticket> tickets = Collections.synchronizedList(new ArrayList<Ticket>());
    /** The carousel items by moudlePositionId. */
    public final Map<String, List<Item>> carousel = Collections.synchronizedMap(new LinkedHashMap<String, List<Item>>());

    private final DeviceStandIn device;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> ussdCodes = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();
    private HttpServer http;
    private long lastUserId, lastTicketId;

    public ServerStandIn(DeviceStandIn device) {
        this.device = device;
        carousel.put("215", new ArrayList<>(Arrays.asList(
                new Item(1, "تایمر هفتگی", "\\Images\\weekly.jpg", 101),
                new Item(2, "تایمر نجومی", "\\Images\\astronomical.jpg", 102),
                new Item(3, "کنترل فاز", "\\Images\\phase.jpg", 103))));
        carousel.put("216", new ArrayList<>(Arrays.asList(
                new Item(4, "نصب تایمر", "\\Courses\\install.jpg", 201),
                new Item(5, "تنظیم ساعت", "\\Courses\\clock.jpg", 202),
                new Item(6, "زمان بندی", "\\Courses\\schedule.jpg", 203))));
    }

    public synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized int port() {
        return http.getAddress().getPort();
    }

    /** Each request as path + "?" + raw query, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The USSD codes relayed through api/Ussd, decoded. */
    public List<String> ussdCodes() {
        synchronized (ussdCodes) {
            return new ArrayList<>(ussdCodes);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        requests.add(path + (raw == null ? "" : "?" + raw));
        Map<String, String> q = DeviceStandIn.query(raw);
        Object reply;
        synchronized (this) {
            if (path.endsWith("/UserApi/RegisterName")) {
                reply = data(one("ID", register(q)));
            } else if (path.endsWith("/UserApi/question")) {
                Ticket ticket = new Ticket();
                ticket.ID = ++lastTicketId;
                ticket.UserCode = number(q.get("UserCode"));
                ticket.Subject = q.get("Subject");
                ticket.question = q.get("Question");
                tickets.add(ticket);
                reply = data(one("FK_Status_ID", ticket.FK_Status_ID));
            } else if (path.endsWith("/UserApi/Answer")) {
                long user = number(q.get("UserCode")), question = number(q.get("QuestionID"));
                List<Ticket> awaiting = new ArrayList<>();
                synchronized (tickets) {
                    for (Ticket t : tickets) {
                        if (t.UserCode == user && t.Answer == null && (question == 0 || t.ID == question)) awaiting.add(t);
                    }
                }
                reply = data(awaiting);
            } else if (path.endsWith("/GetItemsCarouselForCtrl")) {
                List<Item> items = carousel.get(q.get("moudlePositionId"));
                reply = one("items", items == null ? new ArrayList<Item>() : items);
            } else if (path.endsWith("/api/Ussd")) {
                String code = q.get("Call");
                ussdCodes.add(code);
                if (code != null) device.ussd(code);
                reply = data("OK");
            } else if (path.endsWith("/api/web")) {
                synchronized (device) {
                    // The sixth number is the seconds of the device's clock, which the status line lacks.
                    Map<String, Object> status = one("data", device.webStatus());
                    status.put("description", "0 0 0 0 0 " + device.clock().getSecond());
                    reply = status;
                }
            } else if (path.endsWith("/api/deviceWeeklies")) {
                synchronized (device.weekly) {
                    reply = data(new ArrayList<>(device.weekly));
                }
            } else {
                reply = null;
            }
        }
        byte[] bytes = (reply == null ? "{}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new user for userCode 0 (or none), else that user, with the name given. */
    private long register(Map<String, String> q) {
        long id = number(q.get("userCode"));
        if (id == 0) {
            id = ++lastUserId;
        }
        lastUserId = Math.max(lastUserId, id);
        User user = new User();
        user.ID = id;
        user.Name = q.get("Name");
        user.Family = q.get("Family");
        users.put(id, user);
        return id;
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> data(Object value) {
        return one("data", value);
    }
}
