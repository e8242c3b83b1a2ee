/*
 * Stand-in for the outside services that the app talks to and that cannot be had here:
 *  - the society's JSON backend (Server.BASE_URL, json_backend.php): each form POST names its
 *    operation in "action" and gets JSON with "status", "msg" and mostly a "data" array;
 *  - the SMS gateway that texts OTPs: an OTP is printed to stdout as "SMS to <mobile>: <otp>";
 *  - the app store listing page that DashboardActivity reads for its update prompt;
 *  - the media server: GET /media/<name> answers a small one-colour PNG.
 * It is seeded from stubs/backend/society-data.json and keeps its state (logins, device ids,
 * guests, OTPs, new requests) in memory while it runs. Tests can hold its answers back
 * (hold, release), as a slow network does.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SocietyBackend {
    static final String DATA_FILE = "stubs/backend/society-data.json";
    static final String ENDPOINT = "/app/customer/json_backend.php", STORE = "/store/apps/details", MEDIA = "/media/";
    static final DateTimeFormatter SHOW_DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> pendingOtp = new HashMap<>(); // "member:"/"lead:" + mobile -> OTP
    private final Map<String, String> sms = new HashMap<>();        // mobile -> last OTP texted
    private final SecureRandom random = new SecureRandom();
    private String listedVersion;
    private CountDownLatch held; // while set, every answer waits for release()

    public static SocietyBackend start() throws IOException {
        return start(0);
    }

    static SocietyBackend start(int port) throws IOException {
        try {
            return new SocietyBackend(new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)), port);
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE + ": " + e.getMessage(), e);
        }
    }

    private SocietyBackend(JSONObject data, int port) throws IOException, JSONException {
        this.data = data;
        listedVersion = data.getJSONObject("store").getString("version");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return base() + ENDPOINT; }

    public String storeUrl() { return base() + STORE + "?id="; }

    public String mediaUrl(String name) { return base() + MEDIA + name; }

    public synchronized String otpSentTo(String mobile) { return sms.get(mobile); }

    public synchronized void setListedVersion(String version) { listedVersion = version; }

    /** Keeps every answer back until release(), as a slow network does. */
    public synchronized void hold() { held = new CountDownLatch(1); }

    public synchronized void release() {
        if (held != null) held.countDown();
        held = null;
    }

    public void stop() { server.stop(0); }

    private String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        SocietyBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Society backend: " + b.url());
        System.out.println("Store listing:   " + b.storeUrl());
        System.out.println("Media:           " + b.mediaUrl(""));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            CountDownLatch wait;
            synchronized (this) { wait = held; }
            if (wait != null) wait.await();
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.equals(ENDPOINT)) {
                send(ex, 200, "application/json; charset=utf-8", answer(p).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(STORE)) {
                String page = storePage(p.get("id"));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                        (page == null ? "<html><body><p>Not found</p></body></html>" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(MEDIA) && path.length() > MEDIA.length()) {
                send(ex, 200, "image/png", picture(path.substring(MEDIA.length())));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and body: url-encoded form, or the text fields of a multipart form. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) continue;
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- actions ----

    synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        String action = p.getOrDefault("action", "");
        switch (action) {
            case "appguide": return ok(rows(data.getJSONArray("guide"), "guideid", "title", "desc"));
            case "welcome_banner": return ok(banners("welcomebanners"));
            case "dashboard_banner": return ok(banners("dashboardbanners"));
            case "dashboard_menu": return ok(rows(data.getJSONArray("menu"), "menuid", "menuname", "menuhname", "actionname", "menustatus", "mediapath"));
            case "societyinfo": return ok(new JSONArray().put(pick(data.getJSONObject("society"), "shortname", "societyname", "address", "aboutus")));
            case "guestauthmsg": return ok(new JSONArray().put(pick(data.getJSONObject("guestmessage"), "msgtitle", "eguestmessage", "hguestmessage")));
            case "committeelist": return ok(rows(data.getJSONArray("committee"), "committeeid", "committeename", "hcommitteename",
                    "committeedetails", "location", "hlocation", "designation", "hdesignation", "mobno", "mediapath"));
            case "contactdetails": return ok(new JSONArray().put(pick(data.getJSONObject("contact"), "name", "address", "cityname", "statename",
                    "enquiryno", "contactperson", "personno", "officetime", "email", "website", "lat", "lng", "facebook", "google", "twitter")));
            case "doescontactdetail": return ok(new JSONArray().put(pick(data.getJSONObject("developer"), "name", "address", "cityname", "statename",
                    "enquiryno", "contactperson", "personno", "officetime", "email", "website", "facebook", "google", "twitter", "applink")));
            case "requesttype": return ok(rows(data.getJSONArray("requesttypes"), "requesttypeid", "requesttypename"));
            case "offer": return ok(page(offers(), p));
            case "login": return login(p);
            case "otpconfirm": return otpConfirm(p);
            case "guestregistration": return guestRegistration(p);
            case "otpconfirmlead": return otpConfirmLead(p);
        }
        Matcher list = Pattern.compile("(daily|saving|loan|rd|fd)acclist").matcher(action);
        Matcher details = Pattern.compile("(saving|loan|rd|fd)?accountdetails").matcher(action);
        if (!list.matches() && !details.matches() && !action.matches("msg|myrequestlist|addrequest"))
            return fail("Unknown action: " + action);
        // Member screens answer only to a member id together with that member's current device id.
        JSONObject member = find("members", m -> m.optString("memberid").equals(p.get("memberid"))
                && !m.optString("deviceid").isEmpty() && m.optString("deviceid").equals(p.get("deviceid")));
        if (member == null) return fail("You are not logged in on this device. Please login again.");
        String memberId = member.getString("memberid");
        if (action.equals("msg")) {
            List<JSONObject> msgs = list("messages", m -> m.optString("memberid").equals(memberId));
            msgs.sort(Comparator.comparing((JSONObject m) -> m.optString("msgdate")).reversed());
            return ok(page(rows(msgs, "messageid", "title", "message", "image", "msgdate"), p));
        }
        if (action.equals("myrequestlist")) return ok(page(requests(memberId), p));
        if (action.equals("addrequest")) return addRequest(memberId, p);
        if (list.matches()) return ok(new JSONArray().put(accountList(member, list.group(1))));
        String kind = details.group(1) == null ? "daily" : details.group(1); // the daily statement has the bare name
        JSONObject account = find("accounts", a -> a.optString("accountid").equals(p.get("vehid")));
        if (account == null || !account.optString("memberid").equals(memberId) || !account.optString("kind").equals(kind))
            return fail("Account not found");
        return ok(rows(statement(account), "showtrndate", "debit", "credit", "closingbalance"));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile", "").trim();
        if (find("members", m -> m.optString("mobile").equals(mobile)) == null) {
            // LoginActivity shows the status word itself when it is not "success".
            String why = "This mobile number is not registered with the society";
            return new JSONObject().put("status", why).put("msg", why);
        }
        textOtp("member:", mobile);
        return new JSONObject().put("status", "success").put("msg", "OTP sent to +91-" + mobile).put("mobile", mobile);
    }

    private JSONObject otpConfirm(Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile", "");
        JSONObject m = find("members", x -> x.optString("mobile").equals(mobile));
        if (m == null || !takeOtp("member:", mobile, p.get("otp"))) return fail("Invalid OTP");
        m.put("deviceid", newDeviceId());
        JSONObject r = new JSONObject().put("status", "Activated").put("msg", "Your device is activated");
        for (String key : new String[]{"memberid", "membername", "mobile", "deviceid", "mediaid", "mediapath"}) r.put(key, m.getString(key));
        return r;
    }

    private JSONObject guestRegistration(Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("custname", "").trim(), mobile = p.getOrDefault("mobile", "").trim(),
                address = p.getOrDefault("address", "").trim();
        if (name.isEmpty()) return fail("Please enter your name");
        if (!mobile.matches("\\d{10}")) return fail("Please enter your 10 digit mobile number");
        if (address.isEmpty()) return fail("Please enter your address");
        JSONObject lead = find("leads", l -> l.optString("mobile").equals(mobile));
        if (lead == null) {
            JSONArray leads = data.getJSONArray("leads");
            lead = new JSONObject().put("leadid", String.valueOf(701 + leads.length())).put("mobile", mobile).put("deviceid", "");
            leads.put(lead);
        }
        lead.put("leadname", name).put("address", address).put("aadharno", p.getOrDefault("aadharno", "").trim());
        textOtp("lead:", mobile);
        return new JSONObject().put("status", "success").put("msg", "OTP sent to +91-" + mobile).put("mobile", mobile);
    }

    private JSONObject otpConfirmLead(Map<String, String> p) throws JSONException {
        String mobile = p.getOrDefault("mobile", "");
        JSONObject lead = find("leads", l -> l.optString("mobile").equals(mobile));
        if (lead == null || !takeOtp("lead:", mobile, p.get("otp"))) return fail("Invalid OTP");
        lead.put("deviceid", newDeviceId());
        return new JSONObject().put("status", "Activated").put("msg", "Your device is activated")
                .put("leadid", lead.getString("leadid")).put("leadname", lead.getString("leadname"))
                .put("mobile", mobile).put("deviceid", lead.getString("deviceid"));
    }

    private JSONObject addRequest(String memberId, Map<String, String> p) throws JSONException {
        String typeId = p.getOrDefault("reqtypeid", "");
        if (find("requesttypes", t -> t.optString("requesttypeid").equals(typeId)) == null) return fail("Please select the request type");
        JSONArray all = data.getJSONArray("requests");
        int id = 0;
        for (int i = 0; i < all.length(); i++) id = Math.max(id, Integer.parseInt(all.getJSONObject(i).getString("requestid")));
        all.put(new JSONObject().put("requestid", String.valueOf(id + 1)).put("memberid", memberId).put("requesttypeid", typeId)
                .put("description", p.getOrDefault("description", "").trim()).put("add_date", LocalDateTime.now().format(STAMP)));
        return new JSONObject().put("status", "success").put("msg", "Your request has been sent");
    }

    // ---- answers computed from the data ----

    private JSONArray banners(String key) throws JSONException {
        JSONArray out = new JSONArray(), paths = data.getJSONArray(key);
        for (int i = 0; i < paths.length(); i++) out.put(new JSONObject().put("mediapath", paths.getString(i)));
        return out;
    }

    private JSONArray offers() throws JSONException {
        List<JSONObject> offers = list("offers", o -> true);
        offers.sort(Comparator.comparing((JSONObject o) -> o.optString("offerdate")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject o : offers) {
            String pic = o.optString("offerpic");
            out.put(pick(o, "offerid", "title", "offerdesc").put("offerdate", LocalDate.parse(o.getString("offerdate")).format(SHOW_DATE))
                    .put("offerpic", pic.isEmpty() ? "" : mediaUrl(pic)));
        }
        return out;
    }

    private JSONArray requests(String memberId) throws JSONException {
        List<JSONObject> mine = list("requests", r -> r.optString("memberid").equals(memberId));
        mine.sort(Comparator.comparing((JSONObject r) -> r.optString("add_date"))
                .thenComparing(r -> Integer.parseInt(r.optString("requestid"))).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject r : mine) {
            JSONObject type = find("requesttypes", t -> t.optString("requesttypeid").equals(r.optString("requesttypeid")));
            out.put(pick(r, "requestid", "description", "add_date").put("requesttypename", type == null ? "" : type.getString("requesttypename")));
        }
        return out;
    }

    /** The member's header fields and, when the member has accounts of that kind, their "account" array. */
    private JSONObject accountList(JSONObject member, String kind) throws JSONException {
        JSONObject row = pick(member, "hmembername", "hsname", "membername").put("mobno", member.getString("mobile"));
        JSONArray accounts = new JSONArray();
        for (JSONObject a : list("accounts", a -> a.optString("memberid").equals(member.optString("memberid")) && a.optString("kind").equals(kind))) {
            String nameKey = kind.equals("rd") ? "rdaccountname" : kind.equals("fd") ? "faccountname" : "daccountname";
            JSONObject o = new JSONObject().put(nameKey, a.getString("accountname")).put("accountid", a.getString("accountid"))
                    .put("acclosingstatus", a.optBoolean("closed") ? "1" : "0");
            List<JSONObject> rows = statement(a);
            if (kind.equals("fd")) {
                JSONArray first = a.getJSONArray("transactions").getJSONArray(0);
                LocalDate opened = LocalDate.parse(first.getString(0));
                o.put("fschemeid", a.getString("fschemeid")).put("fschemename", a.getString("fschemename"))
                        .put("ifschemeid", a.getString("ifschemeid")).put("ifschemename", a.getString("ifschemename"))
                        .put("intrate", a.getString("intrate")).put("fdamount", money(first.getDouble(2)))
                        .put("acopendt", opened.toString()).put("mdate", opened.plusMonths(a.getInt("months")).toString());
            }
            o.put("detail", rows.isEmpty()
                    ? new JSONObject().put("closingbalance", money(0)).put("trndate", "").put("v_type", "").put("credit", "").put("debit", "")
                    : pick(rows.get(rows.size() - 1), "closingbalance", "trndate", "v_type", "credit", "debit"));
            accounts.put(o);
        }
        if (accounts.length() > 0) row.put("account", accounts);
        return row;
    }

    /** Transactions in date order with the running balance (a loan's balance is what is owed). */
    private List<JSONObject> statement(JSONObject account) throws JSONException {
        JSONArray tx = account.getJSONArray("transactions");
        List<JSONArray> sorted = new ArrayList<>();
        for (int i = 0; i < tx.length(); i++) sorted.add(tx.getJSONArray(i));
        sorted.sort(Comparator.comparing(t -> t.optString(0)));
        boolean loan = account.optString("kind").equals("loan");
        double balance = 0;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONArray t : sorted) {
            boolean credit = t.getString(1).equals("CC");
            double amount = t.getDouble(2);
            balance += (credit ^ loan) ? amount : -amount;
            String day = LocalDate.parse(t.getString(0)).format(SHOW_DATE);
            rows.add(new JSONObject().put("showtrndate", day).put("trndate", day).put("v_type", t.getString(1))
                    .put("credit", money(credit ? amount : 0)).put("debit", money(credit ? 0 : amount)).put("closingbalance", money(balance)));
        }
        return rows;
    }

    private String storePage(String id) throws JSONException {
        JSONObject store = data.getJSONObject("store");
        if (!store.getString("packageid").equals(id)) return null;
        // Unlike a real store listing page, this one holds only the app name, the society name and
        // one Current Version row, whose value setListedVersion can change while the server runs.
        return "<!DOCTYPE html><html><head><title>" + store.getString("appname") + "</title></head><body>"
                + "<h1>" + store.getString("appname") + "</h1><p>" + data.getJSONObject("society").getString("societyname") + "</p>"
                + "<div class=\"details\"><div class=\"row\"><div class=\"label\">Current Version</div><span class=\"value\">"
                + listedVersion + "</span></div></div></body></html>";
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        // Every media name gets the same 96 by 64 flat picture, with its hue taken from the low
        // byte of the name's hash, where a real media server would send the stored file.
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private void textOtp(String kind, String mobile) {
        String otp = String.valueOf(1000 + random.nextInt(9000)); // four digits, as PinView takes
        pendingOtp.put(kind + mobile, otp);
        sms.put(mobile, otp);
        System.out.println("SMS to " + mobile + ": " + otp);
    }

    private boolean takeOtp(String kind, String mobile, String otp) {
        boolean ok = otp != null && otp.equals(pendingOtp.get(kind + mobile));
        if (ok) pendingOtp.remove(kind + mobile);
        return ok;
    }

    private String newDeviceId() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static JSONObject ok(JSONArray rows) throws JSONException {
        return new JSONObject().put("status", "success").put("msg", rows.length() > 0 ? "success" : "No data found").put("data", rows);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", "failed").put("msg", msg);
    }

    /** Rows from..from+to-1 (the screens send "from" as the offset and "to" as the page size). */
    private static JSONArray page(JSONArray rows, Map<String, String> p) throws JSONException {
        int from = Math.max(0, number(p.get("from"), 0)), size = number(p.get("to"), 10);
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.length() && i < from + (size > 0 ? size : 10); i++) out.put(rows.get(i));
        return out;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) out.put(key, from.optString(key, ""));
        return out;
    }

    private static JSONArray rows(Object source, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        if (source instanceof JSONArray) {
            JSONArray a = (JSONArray) source;
            for (int i = 0; i < a.length(); i++) out.put(pick(a.getJSONObject(i), keys));
        } else {
            for (Object o : (List<?>) source) out.put(pick((JSONObject) o, keys));
        }
        return out;
    }

    private List<JSONObject> list(String key, Predicate<JSONObject> test) throws JSONException {
        JSONArray a = data.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) if (test.test(a.getJSONObject(i))) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject find(String key, Predicate<JSONObject> test) throws JSONException {
        List<JSONObject> found = list(key, test);
        return found.isEmpty() ? null : found.get(0);
    }
}
