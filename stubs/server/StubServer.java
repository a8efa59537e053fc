// A stand-in, on this machine's loopback, for the outside servers the app talks to and that can't
// be had here: the design gallery (static index pages and design files), its REST API (users,
// designs, uploads, download counter) and the weather services. The app reaches it through the
// system property mycw.server (base URL); every path is served under that one base.
// No weather service is rebuilt here: the weather it answers is a plain made-up climate, computed
// from the asked coordinates and the date, in each service's reply format.
//
// Run: java stubs/server/StubServer.java <port> [<data dir>]   In tests: StubServer.start(port, dir)
// Data dir (optional): users.txt, lines "name:password" (ids 1, 2, ... in that order); designs/*.json,
// one design each: {"id":7,"name":"..","description":"..","author":"..","userId":1,"rating":5,
// "numberOfDownloads":0,"likes":0,"lastUpdateDate":<ms>,"widgetSize":"4x2","content":{design JSON}}
// (all keys but "content" optional; widgetSize defaults from content's, e.g. "SIZE_4X2" gives 4x2).
// System property stub.pageSize: designs per index page (default 20).

package stubs.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static class User { long id; String name, password; }

    static class Design {
        long id, userId, updated;
        String name, description, author, size, content;
        int rating, downloads, likes;
        byte[] thumb, thumbBg;
        boolean published;
    }

    /** Ends a request with an error status, e.g. 404 or 401. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static class Reply {
        int code = 200;
        String type;
        byte[] body;
        long modified;
        Reply(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static final int PAGE = Integer.getInteger("stub.pageSize", 20);
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    static final String JSON = "application/json; charset=utf-8", XML = "text/xml; charset=utf-8", HTML = "text/html; charset=utf-8";

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, Design> designs = new LinkedHashMap<>();
    long nextId = 1;
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("StubServer on " + s.url() + ": " + s.users.size() + " users, " + s.designs.size() + " designs");
    }

    /** Starts on the loopback address (port 0 picks a free one); stop() ends it. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer();
        if (dataDir != null) s.load(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    void load(File dir) throws IOException {
        File uf = new File(dir, "users.txt");
        if (uf.exists()) for (String line : Files.readAllLines(uf.toPath(), UTF_8)) {
            int c = line.indexOf(':');
            if (c > 0) addUser(line.substring(0, c).trim(), line.substring(c + 1).trim());
        }
        File[] files = new File(dir, "designs").listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) files = new File[0];
        Arrays.sort(files);
        for (File f : files) {
            Map<String, Object> m = obj(parse(new String(Files.readAllBytes(f.toPath()), UTF_8))), content = obj(m.get("content"));
            Design d = new Design();
            d.id = lg(m, "id", nextId);
            nextId = Math.max(nextId, d.id + 1);
            d.name = str(m, "name", f.getName().replace(".json", ""));
            d.description = str(m, "description", "");
            d.author = str(m, "author", "");
            d.userId = lg(m, "userId", 0);
            d.rating = (int) lg(m, "rating", 0);
            d.downloads = (int) lg(m, "numberOfDownloads", 0);
            d.likes = (int) lg(m, "likes", 0);
            d.updated = lg(m, "lastUpdateDate", f.lastModified());
            d.size = str(m, "widgetSize", str(content, "widgetSize", "").replace("SIZE_", "").toLowerCase(Locale.US));
            d.content = json(content);
            d.published = true;
            designs.put(d.id, d);
        }
    }

    User addUser(String name, String password) {
        if (name.isEmpty() || password.isEmpty() || users.containsKey(name)) throw new Fail(409, "user exists or is blank");
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.password = password;
        users.put(name, u);
        return u;
    }

    synchronized void handle(HttpExchange x) throws IOException {
        Reply r;
        Headers h = x.getResponseHeaders();
        try {
            // yr.no's query separates its fields with ';', the others with '&'
            Map<String, String> q = form(x.getRequestURI().getRawQuery(), "[&;]");
            r = route(x.getRequestMethod(), x.getRequestURI().getPath(), q, readAll(x.getRequestBody()), x.getRequestHeaders());
        } catch (Exception e) {
            r = new Reply("text/plain; charset=utf-8", utf8(e instanceof Fail ? e.getMessage() : e.toString()));
            r.code = e instanceof Fail ? ((Fail) e).code : 400;
            if (r.code == 401) h.set("WWW-Authenticate", "Basic realm=\"designs\"");
        }
        h.set("Content-Type", r.type);
        if (r.modified > 0) {
            h.set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(r.body)) + "\"");
            h.set("Last-Modified", date(r.modified, "EEE, dd MMM yyyy HH:mm:ss 'GMT'"));
        }
        String ae = x.getRequestHeaders().getFirst("Accept-Encoding");
        if (r.type.equals(XML) && ae != null && ae.contains("gzip")) {
            r.body = gzip(r.body);
            h.set("Content-Encoding", "gzip");
        }
        boolean head = x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(r.code, head ? -1 : r.body.length);
        try (OutputStream os = x.getResponseBody()) {
            if (!head) os.write(r.body);
        }
    }

    Reply route(String method, String path, Map<String, String> q, byte[] body, Headers h) throws IOException {
        boolean get = method.equals("GET") || method.equals("HEAD"), post = method.equals("POST");
        Matcher m;
        // ---- gallery: static files (published designs only) ----
        if ((m = match("/by-size/([^/]+)/(?:([^/]+)/)?index\\.(\\d{3})\\.json\\.gz", path)) != null && get) {
            // the optional segment is an author's user id
            List<Design> list = new ArrayList<>();
            for (Design d : designs.values())
                if (d.published && d.size.equals(m.group(1)) && (m.group(2) == null || m.group(2).equals("" + d.userId))) list.add(d);
            list.sort((a, b) -> a.updated != b.updated ? Long.compare(b.updated, a.updated) : Long.compare(b.id, a.id));
            int from = Integer.parseInt(m.group(3)) * PAGE;
            if (from >= list.size()) throw new Fail(404, "no such page");
            List<Object> page = new ArrayList<>();
            long modified = 1;
            for (Design d : list.subList(from, Math.min(from + PAGE, list.size()))) {
                page.add(info(d));
                modified = Math.max(modified, d.updated);
            }
            // a stored .json.gz file: gzip is the file's own format, not a Content-Encoding
            return modified(new Reply("application/x-gzip", gzip(utf8(json(page)))), modified);
        }
        if ((m = match("/([0-9A-Za-z]+)/(content|info)\\.json", path)) != null && get) {
            Design d = design(base62(m.group(1)));
            if (!d.published) throw new Fail(404, "design " + d.id + " not published");
            return modified(new Reply(JSON, utf8(m.group(2).equals("info") ? json(info(d)) : d.content)), d.updated);
        }
        // ---- gallery: REST ----
        if (path.equals("/rest/ping")) {
            User u = auth(h);
            return reply(map("id", u.id, "username", u.name));
        }
        if ((m = match("/rest/user/([^/]+)", path)) != null && get) {
            User u = users.get(m.group(1));
            if (u == null) throw new Fail(404, "no such user");
            return reply(map("id", u.id, "username", u.name));
        }
        if (path.equals("/rest/designs") && get) {
            List<Object> all = new ArrayList<>();
            for (Design d : designs.values()) all.add(rest(d));
            return reply(all);
        }
        if (path.equals("/rest/designs") && post) {
            User u = auth(h);
            Design d = new Design();
            d.id = nextId++;
            d.userId = u.id;
            d.author = u.name;
            d.name = d.description = "";
            Map<String, Object> a = obj(parse(new String(body, UTF_8)));
            attributes(d, a);
            d.rating = (int) lg(a, "rating", 0);
            designs.put(d.id, d);
            return reply(rest(d));
        }
        if ((m = match("/rest/designs/(\\d+)", path)) != null) {
            Design d = design(Long.parseLong(m.group(1)));
            if (get) return reply(rest(d));
            owner(h, d);
            if (method.equals("PUT")) {
                // the counters the app sends along (rating 10, downloads 0) stay the server's own
                attributes(d, obj(parse(new String(body, UTF_8))));
                return reply(rest(d));
            }
            if (method.equals("DELETE")) {
                designs.remove(d.id);
                return reply(map("id", d.id, "deleted", true));
            }
        }
        if ((m = match("/rest/designs/(\\d+)/(content|thumbnail|thumbnail-bg|update-s3|downloads)", path)) != null) {
            Design d = design(Long.parseLong(m.group(1)));
            String what = m.group(2);
            byte[] image = what.equals("thumbnail") ? d.thumb : d.thumbBg;
            if (get && what.equals("content") && d.content != null) return new Reply(JSON, utf8(d.content));
            if (get && what.startsWith("thumbnail") && image != null) return new Reply("image/png", image);
            if (what.equals("downloads") && post) {
                d.downloads++;
                return reply(map("id", d.id, "numberOfDownloads", d.downloads));
            }
            if (!get) owner(h, d);
            if (what.equals("content") && (post || method.equals("PUT"))) {
                String text = new String(body, UTF_8);
                obj(parse(text));
                d.content = text;
                d.updated = System.currentTimeMillis();
                return reply(map("id", d.id));
            }
            if (what.startsWith("thumbnail") && post) {
                if (body.length < 8 || body[1] != 'P' || body[2] != 'N' || body[3] != 'G') throw new Fail(400, "not a PNG");
                if (what.equals("thumbnail")) d.thumb = body; else d.thumbBg = body;
                return reply(map("id", d.id, "bytes", body.length));
            }
            if (what.equals("update-s3") && post) {
                // publishes the design to the static gallery: its index pages and files
                if (d.content == null) throw new Fail(409, "design has no content yet");
                d.published = true;
                return reply(rest(d));
            }
        }
        if (path.equals("/register.jsp")) {
            if (post) {
                Map<String, String> f = form(new String(body, UTF_8), "&");
                User u = addUser(f.getOrDefault("username", "").trim(), f.getOrDefault("password", "").trim());
                return new Reply(HTML, utf8("<html><body>Registered " + u.name.replace("<", "&lt;") + "</body></html>"));
            }
            return new Reply(HTML, utf8("<html><body><form method=\"post\">User <input name=\"username\"> Password"
                    + " <input name=\"password\" type=\"password\"> <input type=\"submit\" value=\"Register\"></form></body></html>"));
        }
        // ---- weather ----
        long now = System.currentTimeMillis();
        if (path.startsWith("/weatherapi/locationforecast/") && get) {
            double lat = d(q, "lat"), lon = d(q, "lon"), alt = q.containsKey("msl") ? d(q, "msl") : elevation(lat, lon);
            String loc = f("<location altitude=\"%.0f\" latitude=\"%.4f\" longitude=\"%.4f\">", alt, lat, lon);
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<weatherdata created=\""
                    + iso(now) + "\"><product class=\"pointData\">\n");
            // hourly: a point with the temperature, and the hour after it with its symbol
            for (long t = now / HOUR * HOUR, end = t + 100 * HOUR; t < end; t += HOUR) {
                int c = condition(lat, lon, alt, t);
                sb.append(f("<time datatype=\"forecast\" from=\"%s\" to=\"%s\">%s<temperature id=\"TTT\" unit=\"celsius\" value=\"%.1f\"/>"
                        + "</location></time>\n", iso(t), iso(t), loc, temp(lat, lon, alt, t)));
                sb.append(f("<time datatype=\"forecast\" from=\"%s\" to=\"%s\">%s<symbol id=\"%s\" number=\"%s\"/></location></time>\n",
                        iso(t), iso(t + HOUR), loc, COND[c][0], COND[c][1]));
            }
            return new Reply(XML, utf8(sb.append("</product></weatherdata>\n").toString()));
        }
        if (path.equals("/ig/api") && get) {
            // weather=,,,<lat e6>,<lon e6>; hl=en gives US units, as the service did
            String[] w = q.getOrDefault("weather", "").split(",", -1);
            // Only the coordinate form is read, from fields four and five, where the real API also
            // takes a place name; hl itself is never read, so every language gets US units and
            // English day and condition names.
            double lat = Long.parseLong(w[3]) / 1e6, lon = Long.parseLong(w[4]) / 1e6, alt = elevation(lat, lon), t = temp(lat, lon, alt, now);
            long zone = Math.round(lon / 15) * HOUR, day0 = Math.floorDiv(now + zone, DAY) * DAY - zone;
            int c = condition(lat, lon, alt, now);
            StringBuilder sb = new StringBuilder(f("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather><forecast_information>"
                    + "<forecast_date data=\"%s\"/><unit_system data=\"US\"/></forecast_information><current_conditions><condition data=\"%s\"/>"
                    + "<temp_f data=\"%d\"/><temp_c data=\"%d\"/><icon data=\"/ig/images/weather/%s.gif\"/></current_conditions>",
                    date(day0 + zone, "yyyy-MM-dd"), COND[c][3], Math.round(t * 9 / 5 + 32), Math.round(t), COND[c][2]));
            for (long start = day0; start < day0 + 4 * DAY; start += DAY) {
                double lo = 99, hi = -99;
                for (long k = start; k < start + DAY; k += HOUR) {
                    lo = Math.min(lo, temp(lat, lon, alt, k));
                    hi = Math.max(hi, temp(lat, lon, alt, k));
                }
                int dc = condition(lat, lon, alt, start + 12 * HOUR);
                sb.append(f("<forecast_conditions><day_of_week data=\"%s\"/><low data=\"%d\"/><high data=\"%d\"/>"
                        + "<icon data=\"/ig/images/weather/%s.gif\"/><condition data=\"%s\"/></forecast_conditions>",
                        date(start + zone, "EEE"), Math.round(lo * 9 / 5 + 32), Math.round(hi * 9 / 5 + 32), COND[dc][2], COND[dc][3]));
            }
            return new Reply(XML, utf8(sb.append("</weather></xml_api_reply>").toString()));
        }
        if (path.equals("/maps/api/elevation/xml") && get) {
            String[] ll = q.getOrDefault("locations", "").split(",");
            // Reads one lat,lng pair and asks for no key; the real service requires a key, takes a
            // '|'-separated list and answers one result per point, each also giving its location
            // and resolution.
            double lat = Double.parseDouble(ll[0]), lon = Double.parseDouble(ll[1]);
            return new Reply(XML, utf8(f("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ElevationResponse><status>OK</status>"
                    + "<result><elevation>%.7f</elevation></result></ElevationResponse>\n", elevation(lat, lon))));
        }
        if (path.equals("/data/2.5/weather") && get) {
            // Takes only lat and lon and needs no appid, which the real service requires; the
            // reply holds just the weather id and main, main.temp and dt, where the real one also
            // has coord, wind, humidity, pressure, the place name and more.
            double lat = d(q, "lat"), lon = d(q, "lon"), alt = elevation(lat, lon), t = temp(lat, lon, alt, now);
            String units = q.getOrDefault("units", "");
            t = units.equals("metric") ? t : units.equals("imperial") ? t * 9 / 5 + 32 : t + 273.15;
            int c = condition(lat, lon, alt, now);
            return reply(map("weather", Collections.singletonList(map("id", Integer.parseInt(COND[c][4]), "main", COND[c][5])),
                    "main", map("temp", round2(t)), "dt", now / 1000));
        }
        throw new Fail(404, "nothing at " + method + " " + path);
    }

    // ---- gallery helpers ----

    static Map<String, Object> info(Design d) {
        return map("id", d.id, "name", d.name, "description", d.description, "author", d.author, "userId", d.userId,
                "rating", d.rating, "numberOfDownloads", d.downloads, "likes", d.likes, "lastUpdateDate", d.updated);
    }

    static Map<String, Object> rest(Design d) {
        Map<String, Object> m = info(d);
        m.put("widgetSize", d.size);
        m.put("published", d.published);
        return m;
    }

    static void attributes(Design d, Map<String, Object> a) {
        String desc = str(a, "description", d.description), size = str(a, "widgetSize", d.size);
        if (desc.length() > 450) throw new Fail(400, "description over 450 characters");
        if (size == null || !size.matches("\\d+x\\d+")) throw new Fail(400, "widgetSize must be a label such as 4x2");
        d.name = str(a, "name", d.name);
        d.description = desc;
        d.size = size;
        d.updated = System.currentTimeMillis();
    }

    Design design(long id) {
        Design d = designs.get(id);
        if (d == null) throw new Fail(404, "no design " + id);
        return d;
    }

    /** The user whose HTTP Basic credentials the request carries; 401 without valid ones. */
    User auth(Headers h) {
        String a = h.getFirst("Authorization");
        if (a != null && a.regionMatches(true, 0, "Basic ", 0, 6)) {
            String up = new String(Base64.getDecoder().decode(a.substring(6).trim()), UTF_8);
            int c = up.indexOf(':');
            User u = c < 0 ? null : users.get(up.substring(0, c));
            if (u != null && u.password.equals(up.substring(c + 1))) return u;
        }
        throw new Fail(401, "valid credentials required");
    }

    void owner(Headers h, Design d) {
        if (auth(h).id != d.userId) throw new Fail(403, "design " + d.id + " belongs to another user");
    }

    static long base62(String s) {
        long v = 0;
        for (char c : s.toCharArray()) v = v * 62 + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".indexOf(c);
        return v;
    }

    // ---- the made-up climate ----
    // Mean by latitude, season by date and hemisphere, day by solar hour, cooler with height, and
    // swings drawn from the place (half-degree cells) and the day, so places and days differ.

    static final String[][] COND = { // yr id, yr number, Google icon, text, OpenWeatherMap id, main
            {"Sun", "1", "sunny", "Sunny", "800", "Clear"}, {"LightCloud", "2", "mostly_sunny", "Mostly Sunny", "801", "Clouds"},
            {"PartlyCloud", "3", "partly_cloudy", "Partly Cloudy", "802", "Clouds"}, {"Cloud", "4", "cloudy", "Cloudy", "804", "Clouds"},
            {"Fog", "15", "fog", "Fog", "741", "Fog"}, {"LightRainSun", "5", "chance_of_rain", "Chance of Rain", "500", "Rain"},
            {"Rain", "10", "rain", "Rain", "502", "Rain"}, {"RainThunder", "11", "storm", "Thunderstorm", "201", "Thunderstorm"},
            {"Sleet", "12", "rain_snow", "Rain and Snow", "511", "Rain"}, {"SnowSun", "8", "chance_of_snow", "Chance of Snow", "600", "Snow"},
            {"Snow", "13", "snow", "Snow", "601", "Snow"}};

    static double temp(double lat, double lon, double alt, long t) {
        double days = (double) t / DAY, solarHour = ((t % DAY) / (double) HOUR + lon / 15 + 48) % 24;
        double season = -Math.cos(2 * Math.PI * (days - 15) / 365.2422) * lat / 4;
        double daily = -Math.cos(2 * Math.PI * (solarHour - 3) / 24) * 5;
        return 27 - 0.4 * Math.abs(lat) + season + daily - 0.0065 * alt + 4 * noise(lat, lon, days, 1);
    }

    static double cloud(double lat, double lon, long t) {
        return (0.6 * (noise(lat, lon, (double) t / DAY, 2) + 1) + 0.4 * (noise(lat, lon, t / (6.0 * HOUR), 3) + 1)) / 2;
    }

    static double wet(double lat, double lon, long t) {
        return cloud(lat, lon, t) * (0.75 + 0.25 * noise(lat, lon, t / (3.0 * HOUR), 4));
    }

    static int condition(double lat, double lon, double alt, long t) {
        double c = cloud(lat, lon, t), w = wet(lat, lon, t), temp = temp(lat, lon, alt, t);
        if (w > 0.6) return temp < 0 ? (w > 0.75 ? 10 : 9) : temp < 2 ? 8 : w > 0.85 && temp > 15 ? 7 : w > 0.72 ? 6 : 5;
        return c < 0.25 ? 0 : c < 0.45 ? 1 : c < 0.65 ? 2 : c > 0.9 ? 4 : 3;
    }

    static double elevation(double lat, double lon) {
        return Math.max(0, 400 + 350 * Math.sin(Math.toRadians(lat * 7)) * Math.cos(Math.toRadians(lon * 5)) + 60 * noise(lat, lon, 0, 7));
    }

    /** Smooth noise in -1..1 along x, fixed for a half-degree cell and a salt. */
    static double noise(double lat, double lon, double x, int salt) {
        long k = (long) Math.floor(x);
        double f = x - k, s = f * f * (3 - 2 * f);
        return hash(lat, lon, k, salt) * (1 - s) + hash(lat, lon, k + 1, salt) * s;
    }

    static double hash(double lat, double lon, long k, int salt) {
        long z = Math.round(lat * 2) * 0x9E3779B97F4A7C15L + Math.round(lon * 2) * 0xC2B2AE3D27D4EB4FL + k * 0x165667B19E3779F9L + salt;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return ((z ^ (z >>> 31)) >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    static double d(Map<String, String> q, String k) { return Double.parseDouble(q.get(k)); }

    static String iso(long t) { return Instant.ofEpochSecond(t / 1000).toString(); }

    static String date(long t, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    static String f(String format, Object... args) { return String.format(Locale.US, format, args); }

    static BigDecimal round2(double v) { return BigDecimal.valueOf(Math.round(v * 100), 2); }

    // ---- bytes and text ----

    static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static Map<String, String> form(String raw, String separator) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split(separator)) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return m;
    }

    static Reply modified(Reply r, long modified) { r.modified = modified; return r; }

    static Reply reply(Object o) { return new Reply(JSON, utf8(json(o))); }

    static byte[] utf8(String s) { return s.getBytes(UTF_8); }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(b); }
        return out.toByteArray();
    }

    // ---- minimal JSON: objects (LinkedHashMap), arrays (List), strings, numbers (BigDecimal), true/false/null ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        if (!(o instanceof Map)) throw new Fail(400, "JSON object expected");
        return (Map<String, Object>) o;
    }

    static long lg(Map<String, Object> m, String k, long dflt) {
        Object v = m.get(k);
        if (v != null && !(v instanceof Number)) throw new Fail(400, k + " must be a number");
        return v == null ? dflt : ((Number) v).longValue();
    }

    static String str(Map<String, Object> m, String k, String dflt) {
        Object v = m.get(k);
        return v == null ? dflt : v.toString();
    }

    static Object parse(String s) {
        int[] i = {0};
        Object v = value(s, i);
        if (skip(s, i) != 0) throw new Fail(400, "trailing text in JSON");
        return v;
    }

    /** Skips white space; returns the next character, or 0 at the end. */
    static char skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        return i[0] < s.length() ? s.charAt(i[0]) : 0;
    }

    static Object value(String s, int[] i) {
        char c = skip(s, i);
        if (c == '{' || c == '[') {
            char close = c == '{' ? '}' : ']';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            for (boolean first = true; ; first = false) {
                if (first && skip(s, i) == close) { i[0]++; break; }
                if (c == '[') l.add(value(s, i));
                else {
                    Object k = value(s, i);
                    if (!(k instanceof String) || skip(s, i) != ':') throw new Fail(400, "bad JSON object");
                    i[0]++;
                    m.put((String) k, value(s, i));
                }
                char n = skip(s, i);
                i[0]++;
                if (n == close) break;
                if (n != ',') throw new Fail(400, "bad JSON at " + i[0]);
            }
            return c == '{' ? m : l;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (i[0]++; ; ) {
                char ch = s.charAt(i[0]++);
                if (ch == '"') return sb.toString();
                if (ch != '\\') sb.append(ch);
                else if (s.charAt(i[0]) == 'u') { sb.append((char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16)); i[0] += 5; }
                else sb.append("\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(s.charAt(i[0]++))));
            }
        }
        int start = i[0];
        while (i[0] < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String w = s.substring(start, i[0]);
        return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w) : new BigDecimal(w);
    }

    static String json(Object o) { return json(o, new StringBuilder()).toString(); }

    static StringBuilder json(Object o, StringBuilder sb) {
        if (o instanceof Map || o instanceof List) {
            boolean isMap = o instanceof Map;
            sb.append(isMap ? '{' : '[');
            String sep = "";
            for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
                sb.append(sep);
                sep = ",";
                if (isMap) json(((Map.Entry<?, ?>) e).getKey(), sb).append(':');
                json(isMap ? ((Map.Entry<?, ?>) e).getValue() : e, sb);
            }
            return sb.append(isMap ? '}' : ']');
        }
        if (o == null || o instanceof Number || o instanceof Boolean) return sb.append(o);
        sb.append('"');
        for (char c : o.toString().toCharArray())
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(f("\\u%04x", (int) c));
            else sb.append(c);
        return sb.append('"');
    }
}
