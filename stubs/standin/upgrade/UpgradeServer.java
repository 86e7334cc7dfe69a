/*
 * Stand-in for the TV platform's upgrade server (UpgradeSrvAddress of the login profile). It adds
 * its paths to the sign-in stand-in's loopback server (UpgradeServer.attach, called from
 * SignInServer.start):
 * - POST /OttService/UpgradeAPKS (the launcher's own package) and /OttService/UpgradeOS (the
 *   system's), with UpgradeRequest's form: the box's version is read from TVProfile
 *   ("FirmwareVersion/x") or OSProfile ("OSVersion/x"), and the newest entry of the matching list
 *   of the content stand-in's data/upgrade.json ("firmware", "os") that is newer is answered with
 *   the Upgrade fields (LastedVersion, Desc, FileURL on this server, FileHash = MD5 and SoftSize of
 *   the file); none newer answers RC 0 with an empty Body. Versions compare number by number
 *   ("2.10" after "2.9"). A form without UserID, UserToken or the profile gets RC -3. That entry
 *   marked "forced": true makes the sign-in's ForcedUpgrade 1 (forcedUpgrade).
 * - POST /OttService/UpgradeRes (the loading screen's resources, UpgradeResTask's form): the
 *   LoadingImgFileUrl of the picture that upgrade.json names ("loadingImage", a picture of the
 *   content stand-in), for a form with UserID and UserToken; RC -3 without them.
 * - GET /upgrade/<file>: the package file from the data folder, sent at CHUNK bytes every
 *   CHUNK_MS (about 16 KB/s), so that its download takes the seconds a real one does and the
 *   version page follows its progress.
 * - GET /apk/<file>: the same for the app store's packages (data/apk/), whose addresses, MD5 and
 *   sizes the content stand-in's app-info service gives from the catalogue's apps; the in-app
 *   installer (ApkDownloadInstallService) downloads them.
 * Nothing is signed or installed here.
 */
package standin.upgrade;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import standin.content.ContentServer;

public final class UpgradeServer {

    public static final String INSIDE_PATH = "/OttService/UpgradeAPKS";
    public static final String OS_PATH = "/OttService/UpgradeOS";
    public static final String RES_PATH = "/OttService/UpgradeRes";
    public static final String FILE_PATH = "/upgrade/";
    public static final String APK_PATH = "/apk/";

    private static final int CHUNK = 4096;
    private static final long CHUNK_MS = 250;

    private static final Gson GSON = new Gson();

    private UpgradeServer() {
    }

    public static void attach(HttpServer server) {
        server.createContext(INSIDE_PATH, exchange -> query(exchange, "firmware", "TVProfile", "FirmwareVersion/"));
        server.createContext(OS_PATH, exchange -> query(exchange, "os", "OSProfile", "OSVersion/"));
        server.createContext(RES_PATH, UpgradeServer::res);
        server.createContext(FILE_PATH, UpgradeServer::file);
        server.createContext(APK_PATH, UpgradeServer::file);
    }

    private static void query(HttpExchange exchange, String list, String profileField, String prefix) throws IOException {
        try {
            Map<String, String> form = form(exchange);
            String profile = form.get(profileField);
            reply(exchange, form, profile == null || !profile.startsWith(prefix) ? null
                    : newest(list, profile.substring(prefix.length()), base(exchange)));
        } finally {
            exchange.close();
        }
    }

    /** The loading screen's resources: the picture that upgrade.json names ("loadingImage"), on this server. */
    private static void res(HttpExchange exchange) throws IOException {
        try {
            JsonObject body = new JsonObject();
            body.addProperty("LoadingImgFileUrl", base(exchange) + "/" + ContentServer.load("upgrade.json").get("loadingImage").getAsString());
            reply(exchange, form(exchange), body);
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        ContentServer.parseForm(ContentServer.readAll(exchange.getRequestBody()), form);
        return form;
    }

    private static String base(HttpExchange exchange) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    /** RC 0 with body for a form that names its user and token; RC -3 for another form or no body. */
    private static void reply(HttpExchange exchange, Map<String, String> form, JsonObject body) throws IOException {
        JsonObject reply = isEmpty(form.get("UserID")) || isEmpty(form.get("UserToken")) || body == null
                ? ContentServer.envelope(-3, "invalid parameter", new JsonObject())
                : ContentServer.envelope(0, "success", body);
        ContentServer.send(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes("UTF-8"));
    }

    /**
     * The login profile's ForcedUpgrade: 1 when the newest launcher entry newer than the box's
     * version (TVProfile "FirmwareVersion/x") is marked "forced": true, else 0.
     */
    public static int forcedUpgrade(String tvProfile) throws IOException {
        JsonObject best = tvProfile == null || !tvProfile.startsWith("FirmwareVersion/") ? null
                : newestEntry("firmware", tvProfile.substring("FirmwareVersion/".length()));
        return best != null && best.has("forced") && best.get("forced").getAsBoolean() ? 1 : 0;
    }

    /** The Upgrade fields of the newest entry of the list newer than current, or an empty object. */
    private static JsonObject newest(String list, String current, String base) throws IOException {
        JsonObject best = newestEntry(list, current);
        JsonObject body = new JsonObject();
        if (best != null) {
            byte[] file = bytes(best.get("file").getAsString());
            body.addProperty("SoftName", best.get("name").getAsString());
            body.addProperty("SoftCode", best.get("code").getAsString());
            body.addProperty("LastedVersion", best.get("version").getAsString());
            body.addProperty("Desc", best.get("desc").getAsString());
            body.addProperty("FileURL", base + "/" + best.get("file").getAsString());
            body.addProperty("FileHash", md5(file));
            body.addProperty("SoftSize", file.length);
        }
        return body;
    }

    /** The newest entry of the list of upgrade.json that is newer than current, or null. */
    private static JsonObject newestEntry(String list, String current) throws IOException {
        JsonObject best = null;
        for (JsonElement e : ContentServer.load("upgrade.json").getAsJsonArray(list)) {
            JsonObject entry = e.getAsJsonObject();
            String version = entry.get("version").getAsString();
            if (compare(version, current) > 0 && (best == null || compare(version, best.get("version").getAsString()) > 0)) {
                best = entry;
            }
        }
        return best;
    }

    private static void file(HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            try {
                body = bytes(exchange.getRequestURI().getPath().substring(1));
            } catch (IOException e) {
                ContentServer.send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            for (int at = 0; at < body.length; at += CHUNK) {
                out.write(body, at, Math.min(CHUNK, body.length - at));
                out.flush();
                Thread.sleep(CHUNK_MS);
            }
            out.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    /** Number by number; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] bytes(String name) throws IOException {
        if (name.contains("..")) {
            throw new IOException("not a data file: " + name);
        }
        InputStream in = ContentServer.data(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
