/*
 * A small replacement of the app's backend (api/index.php) for local runs and tests; not the real
 * backend. JDK only (com.sun.net.httpserver). It keeps its state in memory, fresh from
 * stubs/server/seed.txt (relative to the working directory) at every start, and listens on
 * 127.0.0.1 only. Run from the project root:  java stubs/server/backend/ApiServer.java 8080
 *
 * POST .../api/index.php with form fields (or multipart for the avatar); the call is chosen by
 * mode + type. Replies {"type":"success","data":[...]} or {"type":"error","data":[{"title":..}]}.
 * Uploaded avatars are served back at GET /uploads/<file>.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

    static class User {
        String id, name, mobile, email, password, type, office, location, about, avatar;
        boolean newOrder; // an order reached this office boy's office since his last poll
    }

    static class Item {
        int id;
        String name, type;
    }

    static class Order {
        int id;
        User user;
        String office, orderType, location, note, status = "0";
        List<String[]> items = new ArrayList<>(); // {item id, count}
    }

    /** Request fields; a missing one reads as "". */
    static class Form extends HashMap<String, String> {
        String s(String key) {
            return getOrDefault(key, "");
        }
    }

    /** Ends a call with an error reply carrying this title. */
    static class Fail extends RuntimeException {
        Fail(String title) {
            super(title);
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<User, Set<Integer>> favourites = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Integer, Order> regulars = new LinkedHashMap<>(); // keyed by the order's id
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) {
        ApiServer s = start(Integer.parseInt(args[0]));
        System.out.println("Backend replacement on http://127.0.0.1:" + s.port() + "/api/index.php");
    }

    /** Starts a server with a fresh state from the seed; port 0 picks a free port. */
    public static ApiServer start(int port) {
        return start(port, "stubs/server/seed.txt");
    }

    /** Starts a server with a fresh state from this seed file (a test's own catalogue). */
    public static ApiServer start(int port, String seed) {
        try {
            return new ApiServer(port, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private ApiServer(int port, String seed) throws IOException {
        for (String line : Files.readAllLines(Paths.get(seed), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\\|", -1);
            if (c[0].equals("user")) {
                User u = new User();
                u.id = c[1]; u.name = c[2]; u.mobile = c[3]; u.email = c[4]; u.password = c[5];
                u.type = c[6]; u.office = c[7]; u.location = c[8]; u.about = c[9];
                users.put(u.id, u);
            } else if (c[0].equals("item")) {
                Item i = new Item();
                i.id = Integer.parseInt(c[1]); i.name = c[2]; i.type = c[3];
                items.put(i.id, i);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        // Everyone starts with the default avatar, served like an uploaded one.
        uploads.put("avatar.png", Files.readAllBytes(Paths.get("stubs/server/avatar.png")));
        for (User u : users.values()) u.avatar = "http://127.0.0.1:" + port() + "/uploads/avatar.png";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.contains("/uploads/")) {
                byte[] file = uploads.get(path.substring(path.indexOf("/uploads/") + 9));
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                return;
            }
            if (!ex.getRequestMethod().equals("POST") || !path.endsWith("/api/index.php")) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Form f = new Form();
            Map<String, byte[]> files = new HashMap<>();
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (contentType.startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1), f, files);
            } else {
                form(new String(body, UTF_8), f);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                List<Object> data = call(f, files, ex.getRequestHeaders().getFirst("Host"));
                reply.put("type", "success");
                reply.put("data", data);
            } catch (RuntimeException e) {
                String title = e instanceof Fail ? e.getMessage() : "bad request: " + e;
                reply.put("type", "error");
                if (f.s("type").equals("rest_password")) reply.put("title", title);
                reply.put("data", List.of(title(title)));
            }
            StringBuilder json = new StringBuilder();
            json(reply, json);
            send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized List<Object> call(Form f, Map<String, byte[]> files, String host) {
        String call = f.s("mode") + "/" + f.s("type");
        if (call.equals("check/login")) return login(f.s("empho"), f.s("pass"));
        if (call.equals("set/rest_password")) {
            User u = find(f.s("email"));
            if (u == null) throw new Fail("No account has this email or phone");
            return List.of(title("A new password was sent to " + (u.email.isEmpty() ? u.mobile : u.email)));
        }
        User u = sessions.get(f.s("static"));
        if (u == null) throw new Fail("Not logged in");
        boolean boy = u.type.equals("office_boy");
        switch (call) {
            case "set/logout":
                sessions.remove(f.s("static"));
                return List.of(title("Logged out"));
            case "set/update_profile":
                u.email = f.s("email"); u.location = f.s("location"); u.about = f.s("about"); u.name = f.s("name");
                return List.of(userView(u));
            case "set/avatar": {
                byte[] bytes = files.get("avatar");
                if (bytes == null) throw new Fail("No avatar file");
                String ext = f.s("avatar").matches(".*\\.[A-Za-z0-9]{1,5}") ? f.s("avatar").substring(f.s("avatar").lastIndexOf('.')) : ".jpg";
                String name = "avatar_" + u.id + "_" + (uploads.size() + 1) + ext;
                uploads.put(name, bytes);
                u.avatar = "http://" + host + "/uploads/" + name;
                return List.of(userView(u));
            }
            case "set/password":
                if (!u.password.equals(f.s("old_password"))) throw new Fail("The old password is wrong");
                if (!f.s("new_password").equals(f.s("new_password2"))) throw new Fail("The new passwords do not match");
                u.password = f.s("new_password");
                return List.of(title("Password changed"));
            case "get/cold_drink":
            case "get/hot_drink":
            case "get/food": {
                List<Object> out = new ArrayList<>();
                for (Item i : items.values()) {
                    if (!i.type.equals(f.s("type"))) continue;
                    Map<String, Object> m = itemView(i);
                    m.put("favourite", favourites(u).contains(i.id) ? "1" : "0");
                    out.add(m);
                }
                return out;
            }
            case "set/favourite": {
                Item i = item(f.s("item"));
                favourites(u).add(i.id);
                return List.of(itemView(i));
            }
            case "set/delete_favorite":
                favourites(u).remove(item(f.s("favorite")).id);
                return List.of(title("Removed from favourites"));
            case "get/favourite": {
                List<Object> out = new ArrayList<>();
                for (int id : favourites(u)) out.add(itemView(items.get(id)));
                return out;
            }
            case "set/order": {
                List<String[]> list = new ArrayList<>();
                for (String entry : f.s("items").split(",")) {
                    if (entry.isEmpty()) continue;
                    String[] idCount = entry.split("\\|", 2);
                    list.add(new String[]{String.valueOf(item(idCount[0]).id), idCount.length > 1 ? idCount[1] : "1"});
                }
                if (f.s("order_type").equals("order") && list.isEmpty()) throw new Fail("The order has no items");
                return List.of(orderView(newOrder(u, f.s("order_type"), list, f.s("location"), f.s("note"))));
            }
            case "get/order": {
                List<Object> out = new ArrayList<>();
                for (int k = orders.size() - 1; k >= 0; k--) { // newest first
                    Order o = orders.get(k);
                    if (!boy && o.user == u) out.add(orderView(o));
                    if (boy && o.office.equals(u.office) && !o.status.equals("2")) out.add(officeView(o));
                }
                return out;
            }
            case "set/seen":
            case "set/done": {
                Order o = order(f.s("order_id"));
                if (f.s("type").equals("done") || o.status.equals("0")) o.status = f.s("type").equals("done") ? "2" : "1";
                return List.of(orderView(o));
            }
            case "set/regular": {
                Order o = order(f.s("order"));
                if (o.user != u) throw new Fail("No such order");
                if (regulars.containsKey(o.id)) throw new Fail("This order is already in your regular orders");
                regulars.put(o.id, o);
                return List.of(regularView(o));
            }
            case "get/regular": {
                List<Object> out = new ArrayList<>();
                for (Order o : regulars.values()) if (o.user == u) out.add(regularView(o));
                return out;
            }
            case "set/delete_regular":
                if (regulars.remove(Integer.parseInt(f.s("order"))) == null) throw new Fail("No such regular order");
                return List.of(title("Regular order deleted"));
            case "set/add_regular": {
                Order r = regulars.get(Integer.parseInt(f.s("regular_id")));
                if (r == null || r.user != u) throw new Fail("No such regular order");
                return List.of(orderView(newOrder(u, r.orderType, r.items, u.location, r.note)));
            }
            case "set/sendNotificationlocal": {
                String order = u.newOrder ? "1" : "0";
                u.newOrder = false;
                return List.of(map("order", order));
            }
            default:
                throw new Fail("Unknown request " + call);
        }
    }

    private List<Object> login(String empho, String pass) {
        User u = find(empho);
        if (u == null || !u.password.equals(pass)) throw new Fail("Wrong phone, email or password");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        sessions.put(token.toString(), u);
        Map<String, Object> m = userView(u);
        m.put("static", token.toString());
        return List.of(m);
    }

    /** The user whose mobile or (non-empty) email is this, or null. */
    private User find(String mobileOrEmail) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobileOrEmail) || !u.email.isEmpty() && u.email.equals(mobileOrEmail)) return u;
        }
        return null;
    }

    private Item item(String id) {
        Item i = items.get(Integer.parseInt(id.trim()));
        if (i == null) throw new Fail("No such item " + id);
        return i;
    }

    private Order order(String id) {
        for (Order o : orders) if (String.valueOf(o.id).equals(id.trim())) return o;
        throw new Fail("No such order " + id);
    }

    private Set<Integer> favourites(User u) {
        return favourites.computeIfAbsent(u, k -> new LinkedHashSet<>());
    }

    private Order newOrder(User u, String orderType, List<String[]> list, String location, String note) {
        Order o = new Order();
        o.id = orders.size() + 1;
        o.user = u; o.office = u.office; o.orderType = orderType; o.items = list; o.location = location; o.note = note;
        orders.add(o);
        for (User b : users.values()) if (b.type.equals("office_boy") && b.office.equals(u.office)) b.newOrder = true;
        return o;
    }

    private Map<String, Object> userView(User u) {
        return map("id", u.id, "name", u.name, "mobile", u.mobile, "email", u.email, "type", u.type,
                "office_id", u.office, "location", u.location, "about", u.about, "avatar", u.avatar);
    }

    private Map<String, Object> itemView(Item i) {
        return map("id", i.id, "name", i.name, "type", i.type);
    }

    /** An order as its user sees it: id a number, counts strings. */
    private Map<String, Object> orderView(Order o) {
        List<Object> list = new ArrayList<>();
        for (String[] e : o.items) {
            Item i = items.get(Integer.parseInt(e[0]));
            list.add(map("name", i.name, "count", e[1], "type", i.type));
        }
        return map("id", o.id, "order_type", o.orderType, "status", o.status, "location", o.location, "note", o.note, "items", list);
    }

    /** An order as the office boy sees it: id a string; an item's about is the order's note. */
    private Map<String, Object> officeView(Order o) {
        List<Object> list = new ArrayList<>();
        for (String[] e : o.items) {
            Item i = items.get(Integer.parseInt(e[0]));
            list.add(map("name", i.name, "count", e[1], "type", i.type, "about", o.note));
        }
        return map("id", String.valueOf(o.id), "user", o.user.name, "avatar", o.user.avatar, "location", o.location,
                "note", o.note, "jop_description", o.user.about, "status", o.status, "items", list);
    }

    private Map<String, Object> regularView(Order o) {
        List<Object> list = new ArrayList<>();
        for (String[] e : o.items) {
            Item i = items.get(Integer.parseInt(e[0]));
            list.add(map("product_id", e[0], "name", i.name, "count", e[1], "type", i.type));
        }
        return map("id", o.id, "note", o.note, "items", list);
    }

    private static Map<String, Object> title(String title) {
        return map("title", title);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < keysAndValues.length; k += 2) m.put((String) keysAndValues[k], keysAndValues[k + 1]);
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void form(String body, Form f) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            f.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** Text parts go to f; a file part goes to files, and its file name to f under the part's name. */
    private static void multipart(byte[] body, String boundary, Form f, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2; // past the CRLF after the delimiter ("--" ends it)
            int next = indexOf(body, delimiter, start);
            if (body[at + delimiter.length] == '-' || next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name"), fileName = attribute(head, "filename");
            if (fileName != null) {
                f.put(name, fileName);
                files.put(name, content);
            } else {
                f.put(name, new String(content, UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int n = 0; n < needle.length; n++) if (hay[k + n] != needle[n]) continue outer;
            return k;
        }
        return -1;
    }

    private static void json(Object v, StringBuilder b) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                sep = ",";
                json(String.valueOf(e.getKey()), b);
                b.append(':');
                json(e.getValue(), b);
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                b.append(sep);
                sep = ",";
                json(o, b);
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
