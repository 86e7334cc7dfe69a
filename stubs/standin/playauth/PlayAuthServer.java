/*
 * Stand-in for the TV platform's play server (PlaySrvAddress of the login profile): play
 * authorisation, play lists and ordering, as PsManager posts them with PSRequest's forms. It adds
 * its paths to the sign-in stand-in's loopback server (PlayAuthServer.attach, called from
 * SignInServer.start). Answers use the envelope {"Response":{"Header":{"RC":..,"RM":..},"Body":..}}
 * and the AuthResult fields that PsConvert reads. A programme's charge comes from the "free" flag of
 * the content stand-in's catalogue (data/catalogue.json; a programme without the flag is free):
 * - Play / Auth: a free programme answers ReturnCode 1 (may play, ChargeType 0) with the URL of the clip
 *   (ClipCode, or without one the episode EpisodeNum, else the first)
 *   on this server; a paid one answers ReturnCode 0 (not ordered, ChargeType 1) with its product,
 *   a try-see of TRY_SEE_SECONDS and the try-see URL;
 * - BatchGetPlayList: one URL per code of ItemCode (comma separated), "" for a paid or unknown
 *   programme; ReturnCode 1 only when every code got a URL, else 0;
 * - BatchGetM3UPlayList: one URL, of an M3U play list (GET /m3u/<codes>.m3u) that holds the first clip
 *   of each free programme of ItemCode in turn, as the player plays such a list; ReturnCode as above;
 * - Order: a paid programme is refused (ReturnCode 5, no order is taken); a free one answers
 *   ReturnCode 1 (nothing to buy); CancelOrder answers ReturnCode 0 and GetOrderRecord an empty
 *   OrderList, since no order is ever held; SendSms is refused (RC -1).
 * A form that lacks a field PSRequest sends, or has no UserID/UserToken, gets RC -3; an unknown
 * programme or a clip not of that programme RC -1. GET /clip/<clip>.m3u8 and /trysee/<clip>.m3u8
 * answer an empty HLS playlist (no real video). Nothing here takes a payment or marks anything paid.
 */
package standin.playauth;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import standin.content.ContentServer;

public final class PlayAuthServer {

    public static final String PLAY_PATH = "/OttService/Play";
    public static final String AUTH_PATH = "/OttService/Auth";
    public static final String BATCH_PLAY_LIST_PATH = "/OttService/BatchGetPlayList";
    public static final String BATCH_M3U_PLAY_LIST_PATH = "/OttService/BatchGetM3UPlayList";
    public static final String ORDER_PATH = "/OttService/Order";
    public static final String CANCEL_ORDER_PATH = "/OttService/CancelOrder";
    public static final String ORDER_RECORD_PATH = "/OttService/GetOrderRecord";
    public static final String SEND_SMS_PATH = "/OttService/SendSms";
    public static final String CLIP_PATH = "/clip/";
    public static final String TRY_SEE_PATH = "/trysee/";
    public static final String M3U_LIST_PATH = "/m3u/";

    /** Seconds of a paid programme that may be watched before the order page. */
    public static final int TRY_SEE_SECONDS = 60;

    public static final int RETURN_NOT_ORDERED = 0;
    public static final int RETURN_MAY_PLAY = 1;
    public static final int RETURN_ORDER_FAILED = 5;

    private static final String[] BASE_FIELDS = {"UserGroup", "UserID", "STBID", "TVID", "TVProfile",
            "TerminalType", "UserToken", "BmsUserToken", "PartnerUserToken", "CDNAddress", "BmsUserGroup",
            "UserAccount", "PartnerUserAccount", "AccountIdentity"};
    private static final String[] PLAY_FIELDS = {"ItemType", "ItemCode", "ClipCode", "ServiceType",
            "CategoryCode", "BitRate", "BizType", "AppCode", "CategoryName", "AppPlayProfile"};
    private static final String[] AUTH_FIELDS = {"ItemType", "ItemCode", "ClipCode", "ServiceType",
            "ProductCode", "ServiceCode", "CategoryCode", "AuthType", "BitRate", "BizType", "Version", "AppCode",
            "CategoryName", "AppPlayProfile", "EpisodeNum", "ExtraParam"};
    private static final String[] BATCH_FIELDS = {"ItemType", "ItemCode", "ServiceType", "CategoryCode",
            "AppCode", "CategoryName", "AppPlayProfile"};
    private static final String[] ORDER_FIELDS = {"ItemType", "ItemCode", "ItemName", "ClipCode",
            "ServiceType", "ProductCode", "ServiceCode", "CategoryCode", "OrderType", "BitRate", "BizType",
            "AppCode", "CategoryName", "AppPlayProfile", "URI", "ExtraParam"};
    private static final String[] RECORD_FIELDS = {"UserGroup", "UserID", "STBID", "UserToken", "OrderType",
            "BizType", "BmsUserToken", "PartnerUserToken", "IncludeExpireOrder", "BmsUserGroup", "UserAccount",
            "PartnerUserAccount", "AccountIdentity"};

    private static final int RC_FAILED = -1;
    private static final int RC_PARAM_ERR = -3;
    private static final Gson GSON = new Gson();
    private static final String EMPTY_PLAYLIST = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n";

    private final Map<String, JsonObject> programmes = new LinkedHashMap<String, JsonObject>();

    private PlayAuthServer() throws IOException {
        for (JsonElement e : ContentServer.load("catalogue.json").getAsJsonArray("programmes")) {
            JsonObject prog = e.getAsJsonObject();
            programmes.put(prog.get("code").getAsString(), prog);
        }
    }

    /** Adds the play server's paths to the given server. */
    public static void attach(HttpServer server) throws IOException {
        final PlayAuthServer play = new PlayAuthServer();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                play.handle(exchange);
            }
        };
        for (String path : new String[]{PLAY_PATH, AUTH_PATH, BATCH_PLAY_LIST_PATH, BATCH_M3U_PLAY_LIST_PATH,
                ORDER_PATH, CANCEL_ORDER_PATH, ORDER_RECORD_PATH, SEND_SMS_PATH, CLIP_PATH, TRY_SEE_PATH, M3U_LIST_PATH}) {
            server.createContext(path, handler);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(CLIP_PATH) || path.startsWith(TRY_SEE_PATH)) {
                String name = path.substring(path.indexOf('/', 1) + 1);
                boolean known = name.endsWith(".m3u8") && clipOwner(name.substring(0, name.length() - 5)) != null;
                ContentServer.send(exchange, known ? 200 : 404, "application/vnd.apple.mpegurl", (known ? EMPTY_PLAYLIST : "").getBytes("UTF-8"));
                return;
            }
            if (path.startsWith(M3U_LIST_PATH)) {
                String list = m3uList(path.substring(M3U_LIST_PATH.length()), "http://127.0.0.1:" + exchange.getLocalAddress().getPort());
                ContentServer.send(exchange, list != null ? 200 : 404, "audio/x-mpegurl", (list != null ? list : "").getBytes("UTF-8"));
                return;
            }
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                ContentServer.send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> form = new HashMap<String, String>();
            ContentServer.parseForm(ContentServer.readAll(exchange.getRequestBody()), form);
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
            ContentServer.send(exchange, 200, "application/json; charset=UTF-8", answer(path, form, base).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** The envelope answering one form posted to path. */
    String answer(String path, Map<String, String> form, String base) {
        String[] fields;
        if (PLAY_PATH.equals(path)) {
            fields = PLAY_FIELDS;
        } else if (AUTH_PATH.equals(path)) {
            fields = AUTH_FIELDS;
        } else if (BATCH_PLAY_LIST_PATH.equals(path) || BATCH_M3U_PLAY_LIST_PATH.equals(path)) {
            fields = BATCH_FIELDS;
        } else if (ORDER_PATH.equals(path) || CANCEL_ORDER_PATH.equals(path) || SEND_SMS_PATH.equals(path)) {
            fields = ORDER_FIELDS;
        } else if (ORDER_RECORD_PATH.equals(path)) {
            fields = new String[0];
        } else {
            return error(RC_FAILED, "unknown service " + path);
        }
        String missing = missing(form, ORDER_RECORD_PATH.equals(path) ? RECORD_FIELDS : BASE_FIELDS);
        if (missing == null) {
            missing = missing(form, fields);
        }
        if (missing == null && get(form, "UserID").isEmpty()) {
            missing = "UserID";
        }
        if (missing == null && get(form, "UserToken").isEmpty()) {
            missing = "UserToken";
        }
        if (missing != null) {
            return error(RC_PARAM_ERR, "invalid parameter: " + missing);
        }

        if (ORDER_RECORD_PATH.equals(path)) {
            JsonObject body = new JsonObject();
            body.addProperty("ReturnCode", RETURN_NOT_ORDERED);
            body.add("OrderList", new JsonArray());
            return success(body);
        }
        if (SEND_SMS_PATH.equals(path)) {
            return error(RC_FAILED, "SMS payment is not available");
        }
        if (BATCH_PLAY_LIST_PATH.equals(path) || BATCH_M3U_PLAY_LIST_PATH.equals(path)) {
            return batch(path, form, base);
        }
        if (CANCEL_ORDER_PATH.equals(path)) {
            JsonObject body = new JsonObject();
            body.addProperty("ReturnCode", RETURN_NOT_ORDERED);
            body.add("OrderList", new JsonArray());
            return success(body);
        }

        String itemCode = get(form, "ItemCode");
        JsonObject prog = programmes.get(itemCode);
        if (prog == null) {
            return error(RC_FAILED, "unknown item " + itemCode);
        }
        String clip = get(form, "ClipCode");
        if (clip.isEmpty()) { // the episode asked for (EpisodeNum, from 1), else the first
            int episode = get(form, "EpisodeNum").matches("[1-9][0-9]*") ? Integer.parseInt(get(form, "EpisodeNum")) : 1;
            clip = clipCode(itemCode, Math.min(episode, prog.getAsJsonArray("clips").size()));
        } else if (clipOwner(clip) != prog) {
            return error(RC_FAILED, "clip " + clip + " is not of item " + itemCode);
        }
        boolean free = isFree(prog);
        if (ORDER_PATH.equals(path)) {
            return success(result(free ? RETURN_MAY_PLAY : RETURN_ORDER_FAILED, free, prog));
        }
        // Play and Auth
        JsonObject body = result(free ? RETURN_MAY_PLAY : RETURN_NOT_ORDERED, free, prog);
        String url = base + (free ? CLIP_PATH : TRY_SEE_PATH) + clip + ".m3u8";
        body.addProperty("PlayURL", url);
        JsonArray urls = new JsonArray();
        urls.add(url);
        body.add("PlayURLs", urls);
        if (!free) {
            body.addProperty("TrySeeTime", TRY_SEE_SECONDS);
        }
        return success(body);
    }

    private String batch(String path, Map<String, String> form, String base) {
        JsonArray urls = new JsonArray();
        boolean all = true;
        boolean charged = false;
        for (String code : get(form, "ItemCode").split(",")) {
            JsonObject prog = programmes.get(code.trim());
            if (prog != null && isFree(prog)) {
                urls.add(base + CLIP_PATH + clipCode(code.trim(), 1) + ".m3u8");
            } else {
                urls.add("");
                all = false;
                charged |= prog != null;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("ReturnCode", all ? RETURN_MAY_PLAY : RETURN_NOT_ORDERED);
        body.addProperty("ChargeType", charged ? 1 : 0);
        body.addProperty("LimitedFree", 0);
        body.addProperty("TrySeeTime", 0);
        if (BATCH_M3U_PLAY_LIST_PATH.equals(path)) {
            urls = m3uListUrl(get(form, "ItemCode"), base);
        }
        body.addProperty("PlayURL", urls.size() > 0 ? urls.get(0).getAsString() : "");
        body.add("PlayURLs", urls);
        body.addProperty("ValidTimeDesc", "");
        body.add("ProductList", new JsonArray());
        body.add("OrderList", new JsonArray());
        return success(body);
    }

    /** The AuthResult fields of one programme; a paid one offers its single product. */
    private static JsonObject result(int returnCode, boolean free, JsonObject prog) {
        JsonObject body = new JsonObject();
        body.addProperty("ReturnCode", returnCode);
        body.addProperty("ChargeType", free ? 0 : 1);
        body.addProperty("LimitedFree", 0);
        body.addProperty("TrySeeTime", 0);
        body.addProperty("ValidTimeDesc", "");
        JsonArray products = new JsonArray();
        if (!free) {
            products.add(product(prog));
        }
        body.add("ProductList", products);
        body.add("OrderList", new JsonArray());
        body.add("ExtendPlayUrlList", new JsonArray());
        return body;
    }

    private static JsonObject product(JsonObject prog) {
        String code = prog.get("code").getAsString();
        JsonObject p = new JsonObject();
        p.addProperty("Name", prog.get("name").getAsString() + " (single title)");
        p.addProperty("Code", "PRD_" + code);
        p.addProperty("Price", "5.00");
        p.addProperty("Type", "PPV"); // a single title, the type the detail page shows
        p.addProperty("BizType", "1");
        p.addProperty("ServiceCodes", "");
        p.addProperty("Description", "Watch " + prog.get("name").getAsString() + " for 48 hours");
        p.addProperty("URL", "");
        p.addProperty("Icon", "");
        p.addProperty("Validity_StartTime", "2026-01-01 00:00:00");
        p.addProperty("Validity_EndTime", "2036-12-31 23:59:59");
        p.addProperty("OrderType", "1");
        p.addProperty("OrderCycle", "1");
        p.addProperty("ImageUrl", "");
        p.addProperty("ImageUrl2", "");
        return p;
    }

    /** Free unless the catalogue says "free": false. */
    static boolean isFree(JsonObject prog) {
        return !prog.has("free") || prog.get("free").getAsBoolean();
    }

    /** Clip codes as the content stand-in gives them: item code, "_", two-digit episode index. */
    private static String clipCode(String itemCode, int n) {
        return String.format(Locale.ROOT, "%s_%02d", itemCode, n);
    }

    /** The programme a clip code belongs to, or null. */
    private JsonObject clipOwner(String clip) {
        int sep = clip.lastIndexOf('_');
        if (sep < 0) {
            return null;
        }
        JsonObject prog = programmes.get(clip.substring(0, sep));
        if (prog == null) {
            return null;
        }
        int clips = prog.getAsJsonArray("clips").size();
        for (int n = 1; n <= clips; n++) {
            if (clipCode(clip.substring(0, sep), n).equals(clip)) {
                return prog;
            }
        }
        return null;
    }

    private static String missing(Map<String, String> form, String[] fields) {
        for (String field : fields) {
            if (!form.containsKey(field)) {
                return field;
            }
        }
        return null;
    }

    private static String get(Map<String, String> form, String name) {
        String value = form.get(name);
        return value == null ? "" : value;
    }

    private static String success(JsonObject body) {
        return envelope(0, "success", body);
    }

    private static String error(int rc, String rm) {
        return envelope(rc, rm, new JsonObject());
    }

    private static String envelope(int rc, String rm, JsonObject body) {
        return GSON.toJson(ContentServer.envelope(rc, rm, body));
    }

    /** The one address of the M3U play list of these item codes' free programmes, or none when none is free. */
    private JsonArray m3uListUrl(String itemCodes, String base) {
        StringBuilder codes = new StringBuilder();
        for (String code : itemCodes.split(",")) {
            JsonObject prog = programmes.get(code.trim());
            if (prog != null && isFree(prog)) {
                codes.append(codes.length() > 0 ? "," : "").append(code.trim());
            }
        }
        JsonArray urls = new JsonArray();
        if (codes.length() > 0) {
            urls.add(base + M3U_LIST_PATH + codes + ".m3u");
        }
        return urls;
    }

    /** The M3U play list named "<codes>.m3u": each free programme's first clip with its length, or null. */
    private String m3uList(String name, String base) {
        if (!name.endsWith(".m3u")) {
            return null;
        }
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (String code : name.substring(0, name.length() - 4).split(",")) {
            JsonObject prog = programmes.get(code);
            if (prog == null || !isFree(prog)) {
                return null;
            }
            int seconds = prog.getAsJsonArray("clips").get(0).getAsJsonObject().get("duration").getAsInt();
            list.append("#EXTINF:").append(seconds).append(',').append(code).append('\n')
                    .append(base).append(CLIP_PATH).append(clipCode(code, 1)).append(".m3u8\n");
        }
        return list.toString();
    }
}
