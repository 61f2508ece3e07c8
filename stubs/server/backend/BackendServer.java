/*
 * BackendServer: a stand-in for the app's PHP back end, which can't be had here.
 *
 * A plain JDK HTTP server (com.sun.net.httpserver) that keeps its tables (players, coin rows,
 * money rows) in memory and answers only the requests the app makes. Every answer is computed
 * from what was posted before; nothing is canned. Questions are read from stubs/questions.json
 * and the placeholder profile picture from stubs/profile.png, both relative to the working
 * directory (the project root).
 *
 * POSTs are form fields (application/x-www-form-urlencoded), GETs a query string. A field that
 * was not posted is stored as ""; a null the app posts arrives as the text "null" and is stored
 * as such. JSON answers carry every value as a string, except the reward-video count.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String STUBS = "stubs";
    private static final String QUESTIONS = "questions.json";
    private static final String PROFILE = "profile.png";
    private static final String PROFILE_PREFIX = "/user_profile/";
    private static final String REWARD_BONUS = "get coin = 20";

    /** The columns of a coin row, in order; each post stores what it was given, else "". */
    private static final String[] COIN_COLUMNS = {
        "coin", "description", "bouns", "totalcoin", "curr_coin", "win_level", "date_to", "date_curr_to"
    };

    private final HttpServer server;
    private final ExecutorService executor;

    // The tables. Each row is a map of column to text; all access holds the lock "this".
    private final List<Map<String, String>> players = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> coinRows = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> moneyRows = new ArrayList<Map<String, String>>();

    private BackendServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Binds localhost:port and starts serving on the server's own executor threads. */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        final BackendServer backend = new BackendServer(server, executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    backend.route(exchange);
                } catch (RuntimeException e) {
                    backend.send(exchange, 500, "text/plain; charset=utf-8", bytes("Server error: " + e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
        return backend;
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("/".equals(path)) {
            if (checkMethod(ex, "GET")) {
                sendTime(ex);
            }
            return;
        }
        if (path.startsWith(PROFILE_PREFIX)) {
            if (checkMethod(ex, "GET")) {
                sendPicture(ex, path.substring(PROFILE_PREFIX.length()));
            }
            return;
        }
        String name = path.substring(1);
        boolean get = isGet(name);
        boolean post = isPost(name);
        if (!get && !post) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("Not Found"));
            return;
        }
        if (!checkMethod(ex, get ? "GET" : "POST")) {
            return;
        }
        Map<String, String> f = get ? parseForm(ex.getRequestURI().getRawQuery()) : parseForm(readBody(ex));
        if ("Vehicles.php".equals(name)) {
            sendQuestions(ex);
            return;
        }
        Answer a;
        synchronized (this) {
            a = get ? answerGet(name, f) : answerPost(name, f);
        }
        send(ex, 200, a.json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", bytes(a.text));
    }

    private static boolean isGet(String name) {
        return in(name, "jsonlogin.php", "jsoncurrentcoin.php", "jsoncoinwallet.php",
                "Image_json_user_gallery.php", "currentdateget.php", "get_reward_coin_count.php",
                "Vehicles.php", "forget_password_quiz.php", "jsonmoneyhistory.php",
                "jsonfacebookregister.php", "jsonfacebook.php");
    }

    private static boolean isPost(String name) {
        return in(name, "UserLogin.php", "check_mob_email_for_otp.php", "UserRegistration_demo.php",
                "congocoinupdate.php", "coinupdate.php", "bounscoin.php", "walletcoinupdate.php",
                "updatewallet.php", "changewallet.php", "tencoinupdateregister.php",
                "update_password.php", "all_sharing_transalate.php", "google_pay_sharing_money.php",
                "upi_sharing_money.php", "googleregisterupdate.php", "facebookregisterupdate.php",
                "UserRegistrationfacebook.php", "UserRegistration.php");
    }

    private Answer answerGet(String name, Map<String, String> f) {
        if ("jsonlogin.php".equals(name)) {
            return userHolder(playersWhere("user_email", f.get("user_email")));
        }
        if ("jsonfacebookregister.php".equals(name)) {
            return userHolder(playersWhere("id", f.get("id")));
        }
        if ("jsonfacebook.php".equals(name)) {
            return userHolder(playersWhere("user_name", f.get("user_name")));
        }
        if ("jsoncurrentcoin.php".equals(name)) {
            List<String> rows = new ArrayList<String>();
            for (Map<String, String> r : coinRowsOf(f.get("user_id"), null)) {
                List<String> kv = new ArrayList<String>();
                kv.add("user_id");
                kv.add(r.get("user_id"));
                for (String c : COIN_COLUMNS) {
                    kv.add(c);
                    kv.add(r.get(c));
                }
                rows.add(obj(kv.toArray(new String[0])));
            }
            return json("User_holder", rows);
        }
        if ("jsoncoinwallet.php".equals(name)) {
            List<String> rows = new ArrayList<String>();
            for (Map<String, String> r : coinRowsOf(f.get("user_id"), null)) {
                rows.add(obj("coin", r.get("coin"), "description", r.get("description"), "bouns", r.get("bouns"),
                        "curr_coin", r.get("curr_coin"), "total_coin", r.get("totalcoin"), "date_to", r.get("date_to")));
            }
            return json("User_holder", rows);
        }
        if ("Image_json_user_gallery.php".equals(name)) {
            List<String> rows = new ArrayList<String>();
            for (Map<String, String> p : playersWhere("id", f.get("id"))) {
                rows.add(obj("profile", p.get("profile"), "date_to", p.get("date_to")));
            }
            return json("profiles", rows);
        }
        if ("currentdateget.php".equals(name)) {
            // the welcome post and the bonus posts (daily bonus and reward video), latest last
            List<String> rows = new ArrayList<String>();
            for (Map<String, String> r : coinRowsOf(f.get("user_id"), null)) {
                if (in(r.get("source"), "congocoinupdate.php", "bounscoin.php")) {
                    rows.add(obj("user_id", r.get("user_id"), "date_curr_to", r.get("date_curr_to"),
                            "date_to", r.get("date_to")));
                }
            }
            return json("User_holder", rows);
        }
        if ("get_reward_coin_count.php".equals(name)) {
            int count = 0;
            for (Map<String, String> r : coinRowsOf(f.get("user_id"), "bounscoin.php")) {
                String day = r.get("date_to").split(" ", 2)[0];
                if (REWARD_BONUS.equals(r.get("bouns")) && day.equals(value(f, "date"))) {
                    count++;
                }
            }
            List<String> rows = new ArrayList<String>();
            rows.add("{\"count\":" + count + "}");
            return json("response", rows);
        }
        if ("forget_password_quiz.php".equals(name)) {
            List<String> rows = new ArrayList<String>();
            for (Map<String, String> p : playersWhere("mobile", f.get("mobile"))) {
                rows.add(obj("emailid", p.get("user_email"), "mobile", p.get("mobile")));
            }
            return json("User_holder", rows);
        }
        // jsonmoneyhistory.php
        List<String> rows = new ArrayList<String>();
        String id = value(f, "user_transation_id");
        for (Map<String, String> m : moneyRows) {
            if (!id.isEmpty() && id.equals(value(m, "user_transation_id"))) {
                rows.add(obj("amount", value(m, "amount"), "status", value(m, "status"),
                        "transation_name", value(m, "transation_name"), "curr_date_money", value(m, "curr_date_money")));
            }
        }
        return json("User_holder", rows);
    }

    private Answer answerPost(String name, Map<String, String> f) {
        if ("UserLogin.php".equals(name)) {
            for (Map<String, String> p : playersWhere("user_email", f.get("email"))) {
                if (p.get("user_password").equals(value(f, "password"))) {
                    return text("Data Matched");
                }
            }
            return text("Invalid Username or Password Please Try Again");
        }
        if ("check_mob_email_for_otp.php".equals(name)) {
            return response(registrationCheck(f));
        }
        if ("UserRegistration_demo.php".equals(name)) {
            String check = registrationCheck(f);
            if (!"success".equals(check)) {
                return response(check);
            }
            Map<String, String> p = new HashMap<String, String>();
            p.put("id", String.valueOf(players.size() + 1));
            p.put("user_name", value(f, "user"));
            p.put("user_email", value(f, "email"));
            p.put("user_password", value(f, "user_password"));
            p.put("mobile", value(f, "mobile"));
            p.put("refer_code", value(f, "refer_code"));
            p.put("reg_date", value(f, "reg_date"));
            p.put("date_to", value(f, "reg_date"));
            p.put("profile", PROFILE);
            p.put("wallet", "");
            players.add(p);
            return response("Registration Successfully");
        }
        if (in(name, "congocoinupdate.php", "coinupdate.php", "bounscoin.php")) {
            Map<String, String> r = new HashMap<String, String>();
            r.put("source", name);
            r.put("user_id", value(f, "user_id"));
            for (String c : COIN_COLUMNS) {
                r.put(c, value(f, c));
            }
            coinRows.add(r);
            return text("Coin Added Successfully");
        }
        if ("walletcoinupdate.php".equals(name)) {
            List<Map<String, String>> rows = coinRowsOf(f.get("user_id"), null);
            if (rows.isEmpty()) {
                return text("No Coin Record Found");
            }
            Map<String, String> last = rows.get(rows.size() - 1);
            last.put("totalcoin", value(f, "totalcoin"));
            last.put("curr_coin", value(f, "curr_coin"));
            return text("Coin Updated Successfully");
        }
        if (in(name, "updatewallet.php", "changewallet.php")) {
            return updatePlayer("id", f.get("user_id"), "Wallet Updated Successfully", "wallet", value(f, "wallet"));
        }
        if ("tencoinupdateregister.php".equals(name)) {
            return updatePlayer("id", f.get("id"), "Date Updated Successfully", "date_to", value(f, "date_to"));
        }
        if ("update_password.php".equals(name)) {
            // Plain text on success: the app signs in only when the answer is not JSON.
            if (value(f, "password").isEmpty()) {
                return response("Something want worng");
            }
            List<Map<String, String>> found = playersWhere("user_email", f.get("emailid"));
            if (found.isEmpty()) {
                return response("Email Id Not Found");
            }
            for (Map<String, String> p : found) {
                p.put("user_password", value(f, "password"));
            }
            return text("Password Updated Successfully");
        }
        if (in(name, "all_sharing_transalate.php", "google_pay_sharing_money.php", "upi_sharing_money.php")) {
            Map<String, String> m = new HashMap<String, String>(f);
            moneyRows.add(m);
            return text("Request Sent Successfully");
        }
        if ("googleregisterupdate.php".equals(name)) {
            return updatePlayer("user_email", f.get("email"), "Updated Successfully",
                    "user_name", value(f, "user_name"), "user_password", value(f, "password"),
                    "mobile", value(f, "mobile"), "refer_code", value(f, "refer_code"),
                    "reg_date", value(f, "reg_date"), "date_to", value(f, "reg_date"));
        }
        if ("facebookregisterupdate.php".equals(name)) {
            return updatePlayer("id", f.get("id"), "Updated Successfully",
                    "user_name", value(f, "user_name"), "user_email", value(f, "email"),
                    "user_password", value(f, "password"), "mobile", value(f, "mobile"),
                    "refer_code", value(f, "refer_code"), "date_to", value(f, "date_to"));
        }
        // UserRegistration.php: a Google user is known by email, UserRegistrationfacebook.php: a
        // Facebook user by name; each is stored once, with no password yet.
        boolean google = "UserRegistration.php".equals(name);
        String key = google ? "user_email" : "user_name";
        String wanted = value(f, google ? "email" : "user");
        if (wanted.isEmpty()) {
            return text("Something want worng");
        }
        if (!playersWhere(key, wanted).isEmpty()) {
            return text("User Already Exist");
        }
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", String.valueOf(players.size() + 1));
        for (String c : new String[] {"user_email", "user_password", "mobile", "refer_code", "reg_date", "date_to", "wallet"}) {
            p.put(c, "");
        }
        p.put("user_name", value(f, "user"));
        p.put(key, wanted);
        p.put("profile", PROFILE);
        players.add(p);
        return text("Registration Successfully");
    }

    /** The checks of check_mob_email_for_otp.php, made again by UserRegistration_demo.php. */
    private String registrationCheck(Map<String, String> f) {
        for (String k : new String[] {"user", "email", "user_password", "mobile", "refer_code", "reg_date"}) {
            if (value(f, k).isEmpty()) {
                return "Something want worng";
            }
        }
        boolean email = !playersWhere("user_email", f.get("email")).isEmpty();
        boolean mobile = !playersWhere("mobile", f.get("mobile")).isEmpty();
        if (email && mobile) {
            return "Email id and Mobile number is already exist";
        }
        if (email) {
            return "Email Already Exist";
        }
        if (mobile) {
            return "Mobile number is already exist";
        }
        String other = value(f, "other_user_refer");
        if (!other.isEmpty() && playersWhere("refer_code", other).isEmpty()) {
            return "Refer Code Is Not Exist";
        }
        return "success";
    }

    // ---------------------------------------------------------------- tables

    /** Players whose column equals the given non-empty value. */
    private List<Map<String, String>> playersWhere(String column, String wanted) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (wanted != null && !wanted.isEmpty()) {
            for (Map<String, String> p : players) {
                if (wanted.equals(p.get(column))) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** A player's coin rows in posting order, optionally only those posted to one request. */
    private List<Map<String, String>> coinRowsOf(String userId, String source) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (userId != null && !userId.isEmpty()) {
            for (Map<String, String> r : coinRows) {
                if (userId.equals(r.get("user_id")) && (source == null || source.equals(r.get("source")))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Sets columns (pairs of name, value) on the players found by a column. */
    private Answer updatePlayer(String column, String wanted, String done, String... pairs) {
        List<Map<String, String>> found = playersWhere(column, wanted);
        if (found.isEmpty()) {
            return text("User Not Found");
        }
        for (Map<String, String> p : found) {
            for (int i = 0; i < pairs.length; i += 2) {
                p.put(pairs[i], pairs[i + 1]);
            }
        }
        return text(done);
    }

    private Answer userHolder(List<Map<String, String>> found) {
        List<String> rows = new ArrayList<String>();
        for (Map<String, String> p : found) {
            rows.add(obj("id", p.get("id"), "user_name", p.get("user_name"),
                    "user_password", p.get("user_password"), "user_email", p.get("user_email")));
        }
        return json("User_holder", rows);
    }

    // ---------------------------------------------------------------- files and time

    private void sendQuestions(HttpExchange ex) throws IOException {
        String list;
        try {
            list = new String(Files.readAllBytes(Paths.get(STUBS, QUESTIONS)), UTF8).trim();
        } catch (IOException e) {
            send(ex, 500, "text/plain; charset=utf-8", bytes("Cannot read " + STUBS + "/" + QUESTIONS));
            return;
        }
        if (!list.startsWith("[") || !list.endsWith("]")) {
            send(ex, 500, "text/plain; charset=utf-8", bytes(STUBS + "/" + QUESTIONS + " must hold a JSON array"));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", bytes("{\"result\":" + list + "}"));
    }

    private void sendPicture(HttpExchange ex, String name) throws IOException {
        String lower = name.toLowerCase(Locale.ROOT);
        Path file = Paths.get(STUBS, name);
        boolean image = lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !image || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("Not Found"));
            return;
        }
        send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
    }

    /** 200 with an empty body; the JDK's server sends the Date header, the current time. */
    private void sendTime(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, -1);
    }

    // ---------------------------------------------------------------- HTTP helpers

    private static final class Answer {
        final boolean json;
        final String text;

        Answer(boolean json, String text) {
            this.json = json;
            this.text = text;
        }
    }

    private static Answer text(String s) {
        return new Answer(false, s);
    }

    private static Answer response(String s) {
        return new Answer(true, obj("response", s));
    }

    private static Answer json(String arrayName, List<String> rows) {
        StringBuilder b = new StringBuilder("{").append(quote(arrayName)).append(":[");
        for (int i = 0; i < rows.size(); i++) {
            b.append(i == 0 ? "" : ",").append(rows.get(i));
        }
        return new Answer(true, b.append("]}").toString());
    }

    /** A JSON object of string values from pairs of name, value (a null value is written ""). */
    private static String obj(String... pairs) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            b.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':')
                    .append(quote(pairs[i + 1] == null ? "" : pairs[i + 1]));
        }
        return b.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private boolean checkMethod(HttpExchange ex, String wanted) throws IOException {
        if (wanted.equals(ex.getRequestMethod())) {
            return true;
        }
        ex.getResponseHeaders().set("Allow", wanted);
        send(ex, 405, "text/plain; charset=utf-8", bytes("Method Not Allowed"));
        return false;
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return new String(buf.toByteArray(), UTF8);
    }

    /** Parses name=value&... (a query string or a form body); the last of a repeated name wins. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return f;
        }
        for (String part : s.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            f.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return f;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String value(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v;
    }

    private static boolean in(String s, String... names) {
        for (String n : names) {
            if (n.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(UTF8);
    }
}
