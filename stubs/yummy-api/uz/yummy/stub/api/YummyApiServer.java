/*
 * Stand-in for the Yummy REST server, which cannot be had here: a small working replacement on
 * 127.0.0.1 and a free port, started in-process by the tests and the start. Its data comes from
 * stubs/yummy-api/data.json; what the calls change (users, tokens, reviews, votes, bookmarks,
 * check-ins, photos, places, points, orders) lives in memory. Image paths /img/<name> are served
 * here: an uploaded picture, or else a small solid-colour PNG.
 */
package uz.yummy.stub.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class YummyApiServer implements HttpHandler {

    private static final String[] SIZES = {"priceSmall", "priceMedium", "priceLarge"};
    private static final Gson GSON = new Gson();
    private static YummyApiServer server;

    private final String base;
    private final JsonObject d;
    private final Map<String, List<JsonObject>> db = new HashMap<String, List<JsonObject>>();
    // token -> user id
    private final Map<String, String> tokens = new HashMap<String, String>();
    // review id + " " + user id -> liked
    private final Map<String, Boolean> votes = new HashMap<String, Boolean>();
    // user + action + place (each bonus is awarded once), and user + gift taken
    private final Set<String> done = new HashSet<String>();
    // the e-mail of password recovery: lower-case e-mail -> secret
    private final Map<String, String> outbox = new HashMap<String, String>();
    // client host -> e-mail, after step 0 (secret sent) and after step 1 (secret checked)
    private final Map<String, String> asked = new HashMap<String, String>();
    private final Map<String, String> verified = new HashMap<String, String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private int seq = 100;

    /** Starts the server once per JVM and returns its base URL, "http://127.0.0.1:<port>". */
    public static synchronized String start() {
        if (server == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                YummyApiServer s = new YummyApiServer("http://127.0.0.1:" + http.getAddress().getPort());
                http.createContext("/", s);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes the daemon flag of the thread that starts it.
                Thread t = new Thread(http::start);
                t.setDaemon(true);
                t.start();
                t.join();
                server = s;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server.base;
    }

    public static long points(String email) {
        synchronized (server) {
            return l(server.byEmail(email), "points");
        }
    }

    /** The last password-recovery secret sent to the e-mail, or null. */
    public static String outbox(String email) {
        synchronized (server) {
            return server.outbox.get(email.toLowerCase());
        }
    }

    /** The user's stored orders as JSON, newest first. */
    public static List<String> orders(String email) {
        synchronized (server) {
            List<String> r = new ArrayList<String>();
            for (JsonObject o : server.owned("orders", server.byEmail(email))) {
                r.add(o.toString());
            }
            return r;
        }
    }

    /** The ids of the places that the user has bookmarked. */
    public static List<String> bookmarks(String email) {
        synchronized (server) {
            List<String> r = new ArrayList<String>();
            for (JsonObject b : server.owned("bookmarks", server.byEmail(email))) {
                r.add(s(b, "place"));
            }
            return r;
        }
    }

    private YummyApiServer(String base) throws IOException {
        this.base = base;
        d = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/yummy-api/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[] {"places", "users", "reviews", "bookmarks", "checkIns"}) {
            db.put(k, objects(d.getAsJsonArray(k)));
        }
        // The data's orders are placed as any other, so that they are priced the same way.
        db.put("orders", new ArrayList<JsonObject>());
        for (JsonObject o : objects(d.getAsJsonArray("orders"))) {
            saveOrder(find("users", s(o, "user")), o);
        }
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            String in = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.startsWith("/img/")) {
                    out = image(path);
                    type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                } else if (path.matches("/connect/signin/(facebook|twitter|linkedin)")) {
                    // The sign-in service: it signs in the social user and leads back to the app.
                    JsonObject u = find(d.getAsJsonArray("users"), "social", "true");
                    x.getResponseHeaders().set("Location", base + "/main/Application.html?code=" + token(u));
                    code = 302;
                    out = new byte[0];
                } else if (path.equals("/main/Application.html")) {
                    type = "text/html; charset=utf-8";
                    out = "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8);
                } else {
                    String r = api(x, path.replaceFirst("^/api/", ""), body(in)).toString();
                    out = r.replace("\"/img/", "\"" + base + "/img/").getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = e instanceof Fail ? ((Fail) e).code : 500;
            out = obj("status", "ERROR", "message", e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        x.getResponseBody().write(out);
        x.close();
    }

    private JsonElement api(HttpExchange x, String p, JsonObject b) {
        JsonArray a = new JsonArray();
        switch (p) {
        case "signinUser": {
            JsonObject u = byEmail(s(b, "login"));
            boolean ok = u != null && !bool(u, "social") && s(u, "password").equals(s(b, "password"));
            return ok ? obj("code", token(u)) : obj("message", "Wrong e-mail or password");
        }
        case "registerUser": {
            String email = s(b, "email");
            String pw = str(b, "password");
            String error = empty(email) || !email.contains("@") ? "Please enter a valid e-mail"
                    : pw.length() < 6 ? "The password needs at least 6 characters"
                    : !pw.equals(s(b, "confirmPassword")) ? "The passwords do not match"
                    : byEmail(email) != null ? "This e-mail is already registered" : null;
            if (error != null) {
                return obj("message", error);
            }
            JsonObject u = obj("id", "u" + ++seq, "email", email, "password", pw, "firstName", b.get("firstname"),
                    "lastName", b.get("lastname"), "points", 0);
            db.get("users").add(u);
            return obj("code", token(u));
        }
        case "passwordRecovery":
            return recover(x.getRemoteAddress().getAddress().getHostAddress(), b);
        case "profile": {
            JsonObject u = user(x, true);
            return obj("id", u.get("id"), "firstName", u.get("firstName"), "lastName", u.get("lastName"),
                    "email", u.get("email"), "displayName", name(u), "profileImgURL", str(u, "profileImgURL"));
        }
        case "places":
        case "searchPlaces": {
            // The plain list takes no text and no amenity flags; the search does.
            List<JsonObject> r = new ArrayList<JsonObject>();
            for (JsonObject pl : db.get("places")) {
                if (inArea(pl, b) && inCategory(pl, l(b, "category")) && (p.equals("places") || matches(pl, b))) {
                    r.add(pl);
                }
            }
            Comparator<JsonObject> c = bool(b, "byDistance") ? Comparator.comparingDouble(pl -> distance(pl, b))
                    : bool(b, "byRating") ? Comparator.comparingDouble(pl -> stats(s(pl, "id"))[0]) : null;
            if (c != null) {
                r.sort(bool(b, "asc") ? c : c.reversed());
            }
            for (JsonObject pl : r) {
                a.add(place(pl, b));
            }
            return page(a, b);
        }
        case "place":
            return place(get("places", s(b, "id")), null);
        case "offers":
            for (JsonObject of : objects(d.getAsJsonArray("offers"))) {
                JsonObject pl = find("places", s(of, "place"));
                if (inArea(pl, b) && inCategory(pl, l(b, "category"))) {
                    a.add(offer(of, pl));
                }
            }
            return page(a, b);
        case "placeMenu":
            return page(select(d.getAsJsonArray("posters"), "place", s(b, "place")), b);
        case "reviews": {
            JsonObject me = user(x, false);
            for (JsonObject r : db.get("reviews")) {
                if ((empty(s(b, "place")) || s(b, "place").equals(s(r, "place")))
                        && (empty(s(b, "user")) || s(b, "user").equals(s(r, "userID")))) {
                    a.add(review(r, me));
                }
            }
            return page(a, b);
        }
        case "review": {
            // The review with the caller's vote, or {} when the caller has not voted on it.
            JsonObject me = user(x, false) != null ? user(x, false) : find("users", s(b, "user"));
            JsonObject r = find("reviews", s(b, "review"));
            boolean voted = r != null && me != null && votes.containsKey(s(r, "id") + " " + s(me, "id"));
            return voted ? review(r, me) : new JsonObject();
        }
        case "userReview":
            return writeReview(user(x, true), b);
        case "userReviewVote": {
            JsonObject me = user(x, true);
            JsonObject r = get("reviews", s(b, "id"));
            if (votes.containsKey(s(r, "id") + " " + s(me, "id"))) {
                throw new Fail(409, "You have already voted for this review");
            }
            votes.put(s(r, "id") + " " + s(me, "id"), bool(b, "liked"));
            String k = bool(b, "liked") ? "likes" : "dislikes";
            r.addProperty(k, l(r, k) + 1);
            return obj("status", "success", "message", "Thank you for your vote", "code", r.get("id"));
        }
        case "bookmark": {
            JsonObject me = user(x, true);
            JsonObject pl = get("places", s(b, "place"));
            for (JsonObject bm : owned("bookmarks", me)) {
                if (s(pl, "id").equals(s(bm, "place"))) {
                    return result("ERROR", "The place is already in your bookmarks", 0);
                }
            }
            act("bookmarks", me, pl).addProperty("id", "b" + ++seq);
            return result("SUCCESS", "The place is bookmarked", award(me, pl, "bookmark", "Bookmark"));
        }
        case "deletebookmark":
            for (JsonObject bm : owned("bookmarks", user(x, true))) {
                if (empty(s(b, "id")) ? s(bm, "place").equals(s(b, "place")) : s(bm, "id").equals(s(b, "id"))) {
                    db.get("bookmarks").remove(bm);
                    return obj("status", "SUCCESS", "message", "The bookmark is deleted");
                }
            }
            throw new Fail(404, "No such bookmark");
        case "bookmarks":
        case "checkIns":
            // The list's user is the filter's user, else the signed-in one.
            for (JsonObject it : owned(p, empty(s(b, "user")) ? user(x, true) : find("users", s(b, "user")))) {
                JsonObject u = find("users", s(it, "user"));
                // the key is spelled profileImgURL for bookmarks and profileImgUrl for check-ins
                a.add(obj("id", it.get("id"), "date", it.get("date"), "displayName", name(u),
                        p.equals("bookmarks") ? "profileImgURL" : "profileImgUrl", str(u, "profileImgURL"),
                        "place", place(find("places", s(it, "place")), null)));
            }
            return page(a, b);
        case "userCheckIn": {
            JsonObject me = user(x, true);
            JsonObject pl = get("places", s(b, "place"));
            act("checkIns", me, pl);
            return result("SUCCESS", "You are checked in", award(me, pl, "checkIn", "CheckIn"));
        }
        case "photoUpload": {
            JsonObject me = user(x, true);
            JsonObject pl = get("places", s(b, "place"));
            JsonPrimitive url = new JsonPrimitive(upload(b));
            pl.getAsJsonArray("photos").add(url);
            if (!me.has("photos")) {
                me.add("photos", new JsonArray());
            }
            me.getAsJsonArray("photos").add(url);
            return result("SUCCESS", "The photo is added", award(me, pl, "photo", "PhotoUpload"));
        }
        case "profilePhoto":
            user(x, true).addProperty("profileImgURL", upload(b));
            return obj("status", "SUCCESS", "message", "The photo is saved");
        case "placePhotos":
            return page(get("places", s(b, "place")).getAsJsonArray("photos"), b);
        case "userPhotos": {
            JsonObject u = find("users", s(b, "user"));
            return page(u == null || !u.has("photos") ? a : u.getAsJsonArray("photos"), b);
        }
        case "categoryList":
            // Each category with the number of its places around the location.
            for (JsonObject c : objects(d.getAsJsonArray("categories"))) {
                int count = 0;
                for (JsonObject pl : db.get("places")) {
                    count += inArea(pl, b) && inCategory(pl, l(c, "id")) ? 1 : 0;
                }
                a.add(obj("id", c.get("id"), "name", c.get("name"), "name_ru", c.get("name_ru"),
                        "logoUrl", "/img/cat" + l(c, "id") + ".png", "count", count,
                        "parent", c.has("parent") ? obj("id", c.get("parent")) : null));
            }
            return a;
        case "quickPollQuestions": {
            // A sub-category without questions of its own asks its parent's.
            JsonObject polls = d.getAsJsonObject("quickPolls");
            JsonObject c = find(d.getAsJsonArray("categories"), "id", s(b, "id"));
            JsonArray qs = polls.has(s(b, "id")) ? polls.getAsJsonArray(s(b, "id"))
                    : c != null && c.has("parent") && polls.has(s(c, "parent")) ? polls.getAsJsonArray(s(c, "parent")) : a;
            JsonArray r = new JsonArray();
            for (JsonObject q : objects(qs)) {
                r.add(obj("id", q.get("id"), "name", q.get("name"), "name_ru", q.get("name_ru"), "rating", 0));
            }
            return r;
        }
        case "myPoints": {
            JsonObject me = user(x, true);
            for (JsonObject g : objects(d.getAsJsonArray("gifts"))) {
                long price = l(g, "priceInBonus");
                a.add(obj("gift", obj("id", g.get("id"), "name", g.get("name"), "desc", g.get("desc"), "url", g.get("url")),
                        "priceInBonus", price, "status", done.contains(s(me, "id") + " " + s(g, "id")) ? "AVAILABLE_PURCHASED"
                                : l(me, "points") >= price ? "AVAILABLE" : "NOT_AVAILABLE"));
            }
            return obj("points", me.get("points"), "gifts", a);
        }
        case "takeGift": {
            JsonObject me = user(x, true);
            JsonObject g = find(d.getAsJsonArray("gifts"), "id", s(b, "id"));
            if (g == null) {
                throw new Fail(404, "No such gift");
            } else if (l(me, "points") < l(g, "priceInBonus")) {
                return result("ERROR", "You haven't got enough points to take this gift", 0);
            }
            me.addProperty("points", l(me, "points") - l(g, "priceInBonus"));
            done.add(s(me, "id") + " " + s(g, "id"));
            return result("SUCCESS", "The gift is yours", l(g, "priceInBonus"));
        }
        case "locations":
            for (JsonObject c : objects(d.getAsJsonArray("locations"))) {
                // The one without a country is the current location: its empty id has place lists
                // follow the device's coordinates and distance.
                String name = c.has("country") ? s(c, "name") + ", " + s(c, "country") : s(c, "name");
                if (name.toLowerCase().contains(str(b, "text").toLowerCase())) {
                    a.add(c.has("country") ? obj("type", "city", "id", c.get("id"), "name", c.get("name"), "city",
                            c.get("name"), "country", c.get("country"), "detailed", name)
                            : obj("type", "current", "id", c.get("id"), "name", c.get("name"), "detailed", name));
                }
            }
            return obj("results", a);
        case "menu/categories":
            return d.get("menuCategories");
        case "menu/types":
            return d.get("menuTypes");
        case "menu/list":
            for (JsonObject m : objects(d.getAsJsonArray("menus"))) {
                boolean typed = ids(b, "types").isEmpty();
                for (JsonElement t : m.getAsJsonArray("types")) {
                    typed |= ids(b, "types").contains(t.getAsLong());
                }
                if ((empty(s(b, "place")) || s(b, "place").equals(s(m, "place"))) && typed
                        && (ids(b, "categories").isEmpty() || ids(b, "categories").contains(l(m, "category")))
                        && (s(m, "name") + " " + s(m, "description")).toLowerCase().contains(str(b, "text").toLowerCase())) {
                    JsonObject o = obj("id", m.get("id"), "name", m.get("name"), "description", m.get("description"),
                            "price", m.get("price"), "sizable", bool(m, "sizable"), "photos", m.get("photos"),
                            "category", find(d.getAsJsonArray("menuCategories"), "id", s(m, "category")));
                    for (String k : SIZES) {
                        o.add(k, m.has(k) ? m.get(k) : m.get("price"));
                    }
                    a.add(o);
                }
            }
            return page(a, b);
        case "orders/save":
            return saveOrder(user(x, true), b);
        case "orders/list":
            for (JsonObject o : owned("orders", user(x, true))) {
                a.add(o);
            }
            return page(a, b);
        case "orders/billing": {
            List<JsonObject> orders = owned("orders", user(x, true));
            if (orders.isEmpty()) {
                throw new Fail(404, "No orders yet");
            }
            return orders.get(0);
        }
        case "orders/address/history": {
            Set<String> seen = new HashSet<String>();
            for (JsonObject o : owned("orders", user(x, true))) {
                if (!empty(s(o, "address")) && seen.add(s(o, "address"))) {
                    a.add(obj("address", o.get("address")));
                }
            }
            return obj("results", a);
        }
        case "users/settings":
            user(x, true).add("settings", b);
            return obj("status", "SUCCESS", "message", "The settings are saved");
        case "savePlace":
            return savePlace(b);
        default:
            throw new Fail(404, "Not found: " + p);
        }
    }

    /** Step 0 mails a secret to the e-mail, step 1 checks it, step 2 sets the password and signs in. */
    private JsonObject recover(String host, JsonObject b) {
        switch ((int) l(b, "step")) {
        case 0: {
            JsonObject u = byEmail(s(b, "email"));
            if (u == null || bool(u, "social")) {
                throw new Fail(404, "No account with this e-mail");
            }
            outbox.put(s(u, "email").toLowerCase(), String.format("%06d", random.nextInt(1000000)));
            asked.put(host, s(u, "email"));
            return obj("status", "SUCCESS", "message", "The secret code is sent to your e-mail");
        }
        case 1:
            if (!asked.containsKey(host) || !outbox.get(asked.get(host).toLowerCase()).equals(s(b, "secret"))) {
                throw new Fail(400, "Wrong secret code");
            }
            verified.put(host, asked.remove(host));
            return obj("status", "SUCCESS", "message", "Please enter a new password");
        case 2: {
            if (!verified.containsKey(host)) {
                throw new Fail(400, "Please enter the secret code first");
            } else if (str(b, "password").length() < 6) {
                throw new Fail(400, "The password needs at least 6 characters");
            }
            JsonObject u = byEmail(verified.remove(host));
            u.add("password", b.get("password"));
            outbox.remove(s(u, "email").toLowerCase());
            return obj("code", token(u));
        }
        default:
            throw new Fail(400, "Unknown step");
        }
    }

    private JsonObject writeReview(JsonObject me, JsonObject b) {
        JsonObject pl = get("places", s(b, "place"));
        JsonObject r = empty(s(b, "id")) ? null : get("reviews", s(b, "id"));
        if (r != null && !s(me, "id").equals(s(r, "userID"))) {
            throw new Fail(403, "This is not your review");
        }
        JsonArray questions = b.has("questionList") ? b.getAsJsonArray("questionList") : new JsonArray();
        long rating = l(b, "rating");
        if (rating == 0 && bool(b, "reviewQuestions") && questions.size() > 0) {
            // A quick poll alone rates the place with the mean of its answers.
            for (JsonObject q : objects(questions)) {
                rating += l(q, "rating");
            }
            rating = Math.round((double) rating / questions.size());
        }
        if (rating < 1 || rating > 5) {
            throw new Fail(400, "Please rate the place from 1 to 5");
        }
        boolean fresh = r == null;
        if (fresh) {
            r = obj("id", "r" + ++seq, "userID", me.get("id"), "place", pl.get("id"), "date", System.currentTimeMillis(),
                    "likes", 0, "dislikes", 0);
            db.get("reviews").add(0, r);
        }
        r.addProperty("rating", rating);
        r.addProperty("comment", str(b, "comment"));
        r.addProperty("reviewQuestions", bool(b, "reviewQuestions"));
        r.add("questionList", questions);
        return result("SUCCESS", fresh ? "Thank you for your review" : "Your review is updated",
                fresh ? award(me, pl, "review", "Review") : 0);
    }

    /** Prices the items from the menu and its sizes and stores the order; answers as SimpleResult. */
    private JsonObject saveOrder(JsonObject u, JsonObject b) {
        JsonObject pl = find("places", s(b, "place"));
        JsonArray in = b.has("items") ? b.getAsJsonArray("items") : new JsonArray();
        boolean pickup = bool(b, "pickup");
        String error = pl == null ? "Unknown place"
                : empty(s(b, "firstName")) || empty(s(b, "lastName")) || empty(s(b, "phone")) ? "Please enter your name and phone"
                : !pickup && !bool(pl, "delivery") ? "This place does not deliver"
                : !pickup && empty(s(b, "address")) ? "Please enter the delivery address"
                : in.size() == 0 ? "Your cart is empty" : null;
        JsonArray items = new JsonArray();
        double total = 0;
        boolean sizable = false;
        for (JsonObject it : objects(in)) {
            JsonObject m = find(d.getAsJsonArray("menus"), "id", s(it, "menuID"));
            int size = (int) l(it, "size");
            if (error != null || m == null || !s(pl, "id").equals(s(m, "place")) || l(it, "qty") < 1) {
                error = error != null ? error : "Please check the dishes in your cart";
                break;
            }
            boolean sz = bool(m, "sizable");
            double price = n(m, sz && size >= 1 && size <= 3 ? SIZES[size - 1] : "price");
            items.add(obj("comment", str(it, "comment"), "menuID", m.get("id"), "name", m.get("name"), "price", price,
                    "qty", l(it, "qty"), "sizable", sz, "size", size));
            total += price * l(it, "qty");
            sizable |= sz;
        }
        if (error != null) {
            return obj("status", "error", "message", error);
        }
        JsonObject o = obj("id", "o" + ++seq, "user", u.get("id"), "date", System.currentTimeMillis(), "place", pl.get("id"),
                "placeName", pl.get("name"), "placeLogo", imgUrl(pl), "firstName", str(b, "firstName"),
                "lastName", str(b, "lastName"), "email", str(b, "email"), "phone", str(b, "phone"),
                "address", pickup ? "" : s(b, "address"), "pickup", pickup, "hasSizableItem", sizable, "totalPrice", total,
                "status", d.get("newOrderStatus"), "items", items,
                "currency", pl.get("currency"));
        db.get("orders").add(0, o);
        return obj("status", "success", "message", "Your order is accepted", "code", o.get("id"));
    }

    private JsonObject savePlace(JsonObject b) {
        JsonObject c = find(d.getAsJsonArray("categories"), "id", s(b, "categoryId"));
        if (empty(s(b, "name")) || c == null || !b.has("latitude") || !b.has("longitude")) {
            throw new Fail(400, "Please enter the name, category and location");
        }
        // The app sends a sub-category.
        b.add("categoryId", c.has("parent") ? c.get("parent") : c.get("id"));
        b.add("subCategoryId", c.has("parent") ? c.get("id") : new JsonPrimitive(0));
        b.add("openingHrs", b.remove("workTime"));
        b.addProperty("id", "p" + ++seq);
        b.addProperty("alias", s(b, "name").toLowerCase().replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("^-|-$", ""));
        b.add("photos", new JsonArray());
        db.get("places").add(b);
        return obj("status", "success", "message", "The place is saved", "code", b.get("id"));
    }

    private JsonObject place(JsonObject pl, JsonObject filter) {
        JsonObject o = new JsonParser().parse(pl.toString()).getAsJsonObject();
        double[] st = stats(s(pl, "id"));
        o.remove("photos");
        o.add("imgURL", imgUrl(pl));
        o.add("category", find(d.getAsJsonArray("categories"), "id", s(pl, "categoryId")).get("key"));
        o.addProperty("avgRating", st[0]);
        o.addProperty("reviews", (long) st[1]);
        o.addProperty("gift", bool(pl, "giftForReview") || bool(pl, "giftForCheckIn") || bool(pl, "giftForBookmark")
                || bool(pl, "giftForPhotoUpload"));
        if (filter != null && filter.has("location")) {
            o.addProperty("distance", Math.round(distance(pl, filter) * 100) / 100.0);
        }
        JsonArray offers = new JsonArray();
        for (JsonObject of : objects(select(d.getAsJsonArray("offers"), "place", s(pl, "id")))) {
            offers.add(offer(of, pl));
        }
        o.add("offers", offers);
        return o;
    }

    private JsonObject offer(JsonObject of, JsonObject pl) {
        double[] st = stats(s(pl, "id"));
        return obj("place", pl.get("id"), "name", of.get("name"), "description", of.get("description"),
                "imageURL", of.get("imageURL"), "avgRating", st[0], "reviews", (long) st[1],
                "location", obj("latitude", pl.get("latitude"), "longitude", pl.get("longitude")),
                "placeStreet", pl.get("street"), "placeRegion", pl.get("region"), "placeCity", pl.get("city"),
                "placeCountry", pl.get("country"));
    }

    private JsonObject review(JsonObject r, JsonObject me) {
        JsonObject o = new JsonParser().parse(r.toString()).getAsJsonObject();
        JsonObject u = find("users", s(r, "userID"));
        o.addProperty("displayName", name(u));
        o.addProperty("profileImgURL", str(u, "profileImgURL"));
        o.add("place", place(find("places", s(r, "place")), null));
        o.addProperty("liked", me != null && Boolean.TRUE.equals(votes.get(s(r, "id") + " " + s(me, "id"))));
        return o;
    }

    private static JsonObject page(JsonArray all, JsonObject f) {
        long start = l(f, "start");
        long limit = f.has("limit") ? l(f, "limit") : 10;
        JsonArray a = new JsonArray();
        for (long i = start; i < all.size() && i < start + limit; i++) {
            a.add(all.get((int) i));
        }
        return obj("results", a, "total", all.size());
    }

    private static JsonObject result(String status, String message, long bonus) {
        return obj("status", status, "message", message, "bonus", bonus);
    }

    /** A JSON object of the given keys and values. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private String token(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(u, "id"));
        return t;
    }

    /** The user of the x_token_yummy header; 401 without one when the call needs a user. */
    private JsonObject user(HttpExchange x, boolean required) {
        String t = x.getRequestHeaders().getFirst("x_token_yummy");
        JsonObject u = t == null ? null : find("users", tokens.get(t));
        if (u == null && required) {
            throw new Fail(401, "Please sign in");
        }
        return u;
    }

    /** Awards the place's gift bonus for the action, once per user, place and action. */
    private long award(JsonObject u, JsonObject pl, String action, String gift) {
        if (!bool(pl, "giftFor" + gift) || !done.add(s(u, "id") + " " + action + " " + s(pl, "id"))) {
            return 0;
        }
        long bonus = l(d.getAsJsonObject("bonus"), action);
        u.addProperty("points", l(u, "points") + bonus);
        return bonus;
    }

    private JsonObject act(String list, JsonObject u, JsonObject pl) {
        JsonObject o = obj("user", u.get("id"), "place", pl.get("id"), "date", System.currentTimeMillis());
        db.get(list).add(0, o);
        return o;
    }

    private String upload(JsonObject b) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(str(b, "blob"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new Fail(400, "No picture");
        }
        String url = "/img/up" + ++seq + ".jpg";
        uploads.put(url, bytes);
        return url;
    }

    private byte[] image(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, 0x404040 | (path.hashCode() & 0xbfbfbf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** In the location's city, or within the radius (km) of the filter's location. */
    private boolean inArea(JsonObject pl, JsonObject f) {
        if (!empty(s(f, "locationID"))) {
            JsonObject loc = find(d.getAsJsonArray("locations"), "id", s(f, "locationID"));
            return loc != null && s(loc, "name").equalsIgnoreCase(s(pl, "city"));
        }
        return !f.has("radius") || !f.has("location") || distance(pl, f) <= n(f, "radius");
    }

    private static boolean inCategory(JsonObject pl, long category) {
        return category == 0 || l(pl, "categoryId") == category || l(pl, "subCategoryId") == category;
    }

    private static boolean matches(JsonObject pl, JsonObject f) {
        for (String k : new String[] {"delivery", "takeOut", "goodForGroups", "halal"}) {
            if (bool(f, k) && !bool(pl, k)) {
                return false;
            }
        }
        String text = str(pl, "name") + " " + str(pl, "description") + " " + str(pl, "about");
        return text.toLowerCase().contains(str(f, "text").toLowerCase());
    }

    /** Kilometres from the filter's location. */
    private static double distance(JsonObject pl, JsonObject f) {
        JsonObject loc = f.getAsJsonObject("location");
        double la1 = Math.toRadians(n(loc, "latitude"));
        double la2 = Math.toRadians(n(pl, "latitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                * Math.pow(Math.sin(Math.toRadians(n(pl, "longitude") - n(loc, "longitude")) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The place's mean rating (one decimal) and number of reviews. */
    private double[] stats(String place) {
        double sum = 0;
        int count = 0;
        for (JsonObject r : db.get("reviews")) {
            if (place.equals(s(r, "place"))) {
                sum += n(r, "rating");
                count++;
            }
        }
        return new double[] {count == 0 ? 0 : Math.round(sum * 10 / count) / 10.0, count};
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : db.get("users")) {
            if (email != null && email.equalsIgnoreCase(s(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private List<JsonObject> owned(String list, JsonObject u) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonObject o : db.get(list)) {
            if (u != null && s(u, "id").equals(s(o, "user"))) {
                r.add(o);
            }
        }
        return r;
    }

    private JsonObject find(String list, String id) {
        for (JsonObject o : db.get(list)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject get(String list, String id) {
        JsonObject o = find(list, id);
        if (o == null) {
            throw new Fail(404, "Not found: " + id);
        }
        return o;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        JsonArray r = select(a, key, value);
        return r.size() == 0 ? null : r.get(0).getAsJsonObject();
    }

    private static JsonArray select(JsonArray a, String key, String value) {
        JsonArray r = new JsonArray();
        for (JsonObject o : objects(a)) {
            if (s(o, key) != null && s(o, key).equals(value)) {
                r.add(o);
            }
        }
        return r;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> r = new ArrayList<JsonObject>();
        for (JsonElement e : a) {
            r.add(e.getAsJsonObject());
        }
        return r;
    }

    private static Set<Long> ids(JsonObject o, String key) {
        Set<Long> r = new HashSet<Long>();
        for (JsonElement e : o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray()) {
            r.add(e.getAsLong());
        }
        return r;
    }

    private static JsonElement imgUrl(JsonObject pl) {
        JsonArray photos = pl.getAsJsonArray("photos");
        return photos.size() == 0 ? GSON.toJsonTree(null) : photos.get(0);
    }

    private static String name(JsonObject u) {
        return (str(u, "firstName") + " " + str(u, "lastName")).trim();
    }

    /** A JSON body, or the fields of a form. */
    private static JsonObject body(String in) throws IOException {
        if (in.trim().startsWith("{")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        for (String kv : in.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) {
                o.addProperty(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
            }
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    private static String str(JsonObject o, String k) {
        return s(o, k) == null ? "" : s(o, k);
    }

    private static long l(JsonObject o, String k) {
        return (long) n(o, k);
    }

    private static double n(JsonObject o, String k) {
        return empty(s(o, k)) ? 0 : Double.parseDouble(s(o, k));
    }

    private static boolean bool(JsonObject o, String k) {
        return "true".equals(s(o, k));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** An answer other than 200: {status:"ERROR", message}. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
