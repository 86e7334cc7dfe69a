/*
 * Stand-in for the TV platform's content servers: the EPG (OttService/*, V6 stream API, search),
 * the message, web-message, module-address, config (AAA), marketing, ad, cloud history/favourite,
 * weather and QoS log servers, the plugin server (TM_PLUGIN_SRV, /PluginService/QueryPlugins: the
 * plugin list of plugins.json, whose packages are not served, since the bundled plugin key is
 * empty and refuses every plugin before its download), the image server, the order page (GET /)
 * and the portal page (GET / with an AppCode). It adds one handler to the sign-in stand-in's
 * loopback server (ContentServer.attach, called from SignInServer.start), whose login profile
 * points every service address at that same port. Answers are computed from the
 * request's parameters and a small catalogue read from the files in data/ (catalogue.json,
 * home.json, messages.json, plugins.json, services.json, weather.json, order.html, portal.html),
 * in the envelope
 * {"Response":{"Header":{"RC":..,"RM":..},"Body":..}}: a request without a user (UserID/userId,
 * added to every EPG call) is refused with RC -3, an unknown code answers RC -1 with an empty Body,
 * an unknown path HTTP 404. Images (/img/...) are small PNGs of one colour each, taken from the
 * path; history and favourites are kept in memory per user. Nothing here authorises play or
 * purchase.
 */
package standin.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

public final class ContentServer {

    /** Folder of the data files; a missing folder falls back to the class path (standin/content/data/). */
    public static final String DATA_DIR_PROPERTY = "standin.content.data";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final int RC_FAILED = -1;
    private static final int RC_PARAM_ERR = -3;
    private static final int RC_MARKET_OK = 200;
    private static final String ONLINE = "bestv.ott.action.online.main:";
    private static final String STREAM = "bestv.ott.action.online.stream:";
    /** The weather server's path (TM_WEATHER_SERVICE); the city's name follows it. */
    private static final String WEATHER = "/weather/getOTTWeather/";

    private final JsonObject home;
    private final JsonObject messages;
    private final JsonObject plugins;
    private final JsonObject services;
    private final JsonObject weather;
    private final Map<String, JsonObject> categories = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> programmes = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> positions = new LinkedHashMap<String, JsonObject>();
    private final JsonArray shortcuts;
    /** The app store's catalogue of apps, by package name. */
    private final Map<String, JsonObject> apps = new LinkedHashMap<String, JsonObject>();
    /** Cloud favourites and bookmarks per user, newest first, by item code; bindings per user. */
    private final Map<String, Map<String, JsonObject>> favorites = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, Map<String, JsonObject>> bookmarks = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, JsonObject> bindings = new HashMap<String, JsonObject>();

    private ContentServer() throws IOException {
        JsonObject catalogue = load("catalogue.json");
        home = load("home.json");
        messages = load("messages.json");
        plugins = load("plugins.json");
        services = load("services.json");
        weather = load("weather.json");
        index(catalogue.getAsJsonArray("categories"), categories);
        index(catalogue.getAsJsonArray("programmes"), programmes);
        index(catalogue.getAsJsonArray("albums"), albums);
        index(catalogue.getAsJsonArray("positions"), positions);
        shortcuts = catalogue.getAsJsonArray("shortcuts");
        for (JsonElement app : catalogue.getAsJsonArray("apps")) {
            apps.put(s(app.getAsJsonObject(), "packageName"), app.getAsJsonObject());
        }
    }

    /** Serves every path the sign-in stand-in does not, on the given server. */
    public static void attach(HttpServer server) throws IOException {
        final ContentServer content = new ContentServer();
        server.createContext("/", exchange -> content.handle(exchange));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", picture(path));
                return;
            }
            if (DiagnosisServer.handles(path)) { // the diagnosis tool's upload, IP and speed-test servers
                DiagnosisServer.handle(exchange, path);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), p);
            String body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, p);
            }
            if ("/".equals(path) && p.containsKey("AppCode")) { // a portal page (ServiceAddress, the web-app screen)
                send(exchange, 200, "text/html; charset=UTF-8", readAll(data("portal.html")).getBytes("UTF-8"));
                return;
            }
            if ("/".equals(path) && !p.containsKey("LogContent")) { // the order page (PayAgentAddress)
                send(exchange, 200, "text/html; charset=UTF-8", readAll(data("order.html")).getBytes("UTF-8"));
                return;
            }
            String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
            Object reply = answer(path, p, body, base);
            if (reply instanceof String) {
                send(exchange, 200, "text/plain; charset=UTF-8", ((String) reply).getBytes("UTF-8"));
            } else if (reply != null) {
                send(exchange, 200, "application/json; charset=UTF-8",
                        GSON.toJson(absolute((JsonElement) reply, base)).getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** The reply to one request: a JSON envelope, a text (log servers), or null for an unknown path. */
    private Object answer(String path, Map<String, String> p, String body, String base) {
        if ("/".equals(path)) { // QoS / STB / OTT log server (LOGAddress, DTAlogAdress): answers text
            return p.containsKey("LogContent") ? "OK " + p.get("LogContent").length() : null;
        }
        path = path.replaceFirst("^/v[0-9]+(/MarketService/)", "$1"); // the marketing system's versions
        if (path.startsWith("/ottService/")) {
            return hisFav(path.substring("/ottService/".length()), p, body);
        }
        if (path.startsWith(WEATHER)) {
            return forecast(path.substring(WEATHER.length()));
        }
        if ("/Ad&action=getAd".equals(path)) {
            return ads(p);
        }
        if ("/appinfo/v1".equals(path)) { // the app store's app-info service (SERVICE_APP_INFO)
            return appInfo(get(p, "applist"));
        }
        if ((path.startsWith("/OttService/") || path.startsWith("/MarketService/")
                || path.startsWith("/PluginService/")) && get(p, "UserID").isEmpty() && get(p, "userId").isEmpty()) {
            return error(RC_PARAM_ERR, "invalid parameter: UserID");
        }
        switch (path) {
            case "/OttService/QueryProgramme": return programmePage(get(p, "CategoryCode"), p);
            case "/OttService/QuerySelectedProgramme": return selectedProgrammes(p);
            case "/OttService/QueryShortcut": return shortcuts();
            case "/OttService/QueryPosition":
            case "/OttService/QuerySearchRecommend": return position(get(p, "PositionCode"));
            case "/OttService/QueryDetail": return detail(get(p, "ItemCode"));
            case "/OttService/QueryDetailInfoList": return detailInfoList(get(p, "Request"));
            case "/OttService/QueryContainer": return container();
            case "/OttService/QueryCategory": return category(get(p, "CategoryCode"), p);
            case "/OttService/QueryInteRecommend": return inteRecommend(p);
            case "/OttService/QueryRetrieveConditions": return retrieveConditions(get(p, "CategoryCode"));
            case "/OttService/RetrieveProgramme": return retrieve(p);
            case "/OttService/QueryAlbumCategory": return albumCategories(get(p, "CategoryCode"), p);
            case "/OttService/QueryAlbumList": return albumList(get(p, "CategoryCode"), p);
            case "/OttService/QueryAlbumItem": return albumItems(get(p, "AlbumCode"), p);
            case "/OttService/QueryProgramCategory": return programCategory(get(p, "ItemCode"));
            case "/OttService/SearchPrograms": return search(p);
            case "/OttService/GetUiLayout": return uiLayout(get(p, "TabType"), num(get(p, "LastUpdateTime")));
            case "/OttService/GetUiPagesData": return uiPages(get(p, "TabCodes"));
            case "/OttService/GetPageDataHash": return uiPageHashes(get(p, "TabCodes"));
            case "/OttService/V6/QuerySmartFloor":
            case "/OttService/V6/QueryNormalFloors": return screen(get(p, "screenType"));
            case "/OttService/V6/QueryChannelPackages": return channelPackages(get(p, "packageType"));
            case "/OttService/V6/QueryChannelPages": return channelPages(get(p, "packageCode"), get(p, "pageIndex"));
            case "/OttService/V6/QueryProgramPages": return programPages(get(p, "channelCode"), get(p, "pageIndex"));
            case "/OttService/V6/QueryProgramDetail": return programDetail(get(p, "programCode"));
            case "/OttService/V6/QueryRecommendProgram": return recommendPrograms(p);
            case "/OttService/GetMessage": return messageList(get(p, "LastUpdateTime"));
            case "/OttService/GetStartMessage": return webMessage("start", get(p, "Param"));
            case "/OttService/GetActionMessage": return webMessage("action", get(p, "Param"));
            case "/OttService/QueryAppAddress": return modules(get(p, "ServiceCode"));
            case "/OttService/Config": return config(get(p, "ModuleCode"), get(p, "LastVersionNo"));
            case "/PluginService/QueryPlugins": return pluginList();
            case "/MarketService/GetMarketRule":
            case "/MarketService/GetMarketRecommend":
            case "/MarketService/GetScreenSaverInfo":
            case "/MarketService/GetPowerOnAdInfo": return market(path.substring("/MarketService/".length()), p, base);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- app store

    /**
     * The app store's entries of the packages asked for (applist, comma-separated), as
     * {"code":"0","msg":..,"result":[..]}; code "1" and an empty result when it has none of them.
     */
    private JsonObject appInfo(String applist) {
        JsonArray result = new JsonArray();
        for (String packageName : applist.split(",")) {
            if (apps.containsKey(packageName)) {
                result.add(apps.get(packageName).deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", result.size() > 0 ? "0" : "1");
        reply.addProperty("msg", result.size() > 0 ? "success" : "no such app");
        reply.add("result", result);
        return reply;
    }

    // ---------------------------------------------------------------- EPG: categories, programmes

    private JsonObject programmePage(String codes, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String code : codes.split(",")) {
            if (!categories.containsKey(code)) {
                return error(RC_FAILED, "no such category: " + code);
            }
            list.addAll(programmesOf(code));
        }
        return ok(itemResult(list, p));
    }

    private JsonObject selectedProgrammes(Map<String, String> p) {
        String code = get(p, "CategoryCode");
        if (!categories.containsKey(code)) {
            return error(RC_FAILED, "no such category: " + code);
        }
        Set<String> names = new LinkedHashSet<String>(Arrays.asList(get(p, "ProgramNames").split("[,|$]")));
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject prog : programmesOf(code)) {
            if (names.contains(s(prog, "code")) || names.contains(s(prog, "name"))) {
                list.add(prog);
            }
        }
        return ok(itemResult(list, new HashMap<String, String>()));
    }

    private JsonObject detail(String itemCode) {
        JsonObject prog = programmes.get(itemCode);
        if (prog == null) {
            return error(RC_FAILED, "no such programme: " + itemCode);
        }
        JsonObject d = new JsonObject();
        d.addProperty("code", itemCode);
        d.addProperty("iptvCode", itemCode);
        d.addProperty("name", s(prog, "name"));
        d.addProperty("subtitle", s(prog, "genre"));
        d.addProperty("desc", s(prog, "desc"));
        d.addProperty("type", i(prog, "type"));
        d.addProperty("contentType", s(prog, "contentType"));
        int clips = prog.getAsJsonArray("clips").size();
        d.addProperty("episodeNum", clips);
        d.addProperty("updateEpisodeNum", clips);
        d.addProperty("updateEpisodeTitle", lastClipTitle(prog));
        d.addProperty("length", totalLength(prog));
        d.addProperty("director", s(prog, "director"));
        d.addProperty("actor", s(prog, "actor"));
        d.addProperty("issueYear", s(prog, "year"));
        d.addProperty("region", s(prog, "region"));
        d.addProperty("language", s(prog, "language"));
        d.addProperty("programType", s(prog, "genre"));
        JsonObject rating = new JsonObject();
        rating.addProperty("level", s(prog, "rating"));
        d.add("rating", rating);
        d.addProperty("thumbnail", img(itemCode, "s"));
        d.addProperty("poster", img(itemCode, "v"));
        d.addProperty("markPosition", 0);
        d.addProperty("markImageUrl", "");
        d.addProperty("custom", "");
        JsonArray stars = new JsonArray();
        for (String name : persons(prog)) {
            JsonObject star = new JsonObject();
            star.addProperty("name", name);
            stars.add(star);
        }
        d.add("stars", stars);
        d.add("spotlights", new JsonArray());
        d.add("episodeMarks", new JsonArray());
        d.addProperty("originalID", itemCode);
        d.add("videoClips", clips(prog));
        return ok(d);
    }

    /** Request is {"cond":[{"category":..,"item":..},..]}; each pair answers its category and programme. */
    private JsonObject detailInfoList(String request) {
        JsonArray cond;
        try {
            cond = new JsonParser().parse(request).getAsJsonObject().getAsJsonArray("cond");
        } catch (RuntimeException e) {
            cond = null;
        }
        if (cond == null) {
            return error(RC_PARAM_ERR, "invalid parameter: Request");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : cond) {
            String catCode = s(e.getAsJsonObject(), "category");
            JsonObject cat = categories.get(catCode);
            JsonObject prog = programmes.get(s(e.getAsJsonObject(), "item"));
            JsonObject entry = new JsonObject();
            entry.addProperty("playStatus", prog != null ? 1 : 0);
            if (cat != null) {
                JsonObject c = new JsonObject();
                c.addProperty("name", s(cat, "name"));
                c.addProperty("path", catCode);
                c.addProperty("icon2", img(catCode, "h"));
                entry.add("category", c);
            }
            if (prog != null) {
                JsonObject pr = new JsonObject();
                pr.addProperty("code", s(prog, "code"));
                pr.addProperty("name", s(prog, "name"));
                pr.addProperty("icon2", img(s(prog, "code"), "v"));
                pr.addProperty("length", totalLength(prog));
                pr.addProperty("type", i(prog, "type"));
                entry.add("program", pr);
            }
            items.add(entry);
        }
        JsonObject list = new JsonObject();
        list.add("items", items);
        return ok(list);
    }

    private JsonObject container() {
        JsonObject map = new JsonObject();
        for (String code : categories.keySet()) {
            map.add(code, categoryItem(code, Collections.<String, String>emptyMap()));
        }
        return ok(map);
    }

    /** A category's children (one page), the first-level entries and the category itself; "" is the root. */
    private JsonObject category(String code, Map<String, String> p) {
        if (!code.isEmpty() && !categories.containsKey(code)) {
            return error(RC_FAILED, "no such category: " + code);
        }
        return ok(categoryItem(code, p));
    }

    private JsonObject categoryItem(String code, Map<String, String> p) {
        List<JsonObject> children = new ArrayList<JsonObject>();
        for (JsonObject cat : categories.values()) {
            if (parentOf(s(cat, "code")).equals(code)) {
                children.add(categoryJson(cat));
            }
        }
        int[] page = page(p, children.size());
        JsonObject item = new JsonObject();
        item.addProperty("TotalCount", children.size());
        item.addProperty("count", page[2] - page[1]);
        item.addProperty("pageIndex", page[0]);
        item.addProperty("pageSize", page[3]);
        item.add("categorys", array(children.subList(page[1], page[2])));
        JsonArray firstLevels = new JsonArray();
        for (JsonObject cat : categories.values()) {
            if (parentOf(s(cat, "code")).isEmpty()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("code", s(cat, "code"));
                entry.addProperty("name", s(cat, "name"));
                firstLevels.add(entry);
            }
        }
        item.add("firstLevels", firstLevels);
        item.add("category", code.isEmpty() ? JsonNull.INSTANCE : categoryJson(categories.get(code)));
        return item;
    }

    private JsonObject categoryJson(JsonObject cat) {
        String code = s(cat, "code");
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.addProperty("name", s(cat, "name"));
        c.addProperty("parentCode", parentOf(code));
        c.addProperty("count", String.valueOf(programmesOf(code).size()));
        c.addProperty("Desc", s(cat, "desc"));
        c.addProperty("categoryType", cat.has("categoryType") ? i(cat, "categoryType") : 1);
        c.addProperty("extraCode", s(cat, "extraCode")); // a recommend category's "loop|grid" positions, an album category's code
        c.addProperty("showFilter", i(cat, "showFilter"));
        c.addProperty("templateCode", s(cat, "templateCode"));
        c.addProperty("sequence", new ArrayList<String>(categories.keySet()).indexOf(code) + 1);
        c.addProperty("verticalPic", img(code, "v"));
        c.addProperty("horizontalPic", img(code, "h"));
        c.addProperty("markPosition", 0);
        c.addProperty("markImageUrl", "");
        c.addProperty("backgroundPic", img(code, "bg"));
        return c;
    }

    /** Other programmes of the item's first-level category, most watched first. */
    private JsonObject inteRecommend(Map<String, String> p) {
        JsonObject prog = programmes.get(get(p, "ItemCode"));
        if (prog == null) {
            return error(RC_FAILED, "no such programme: " + get(p, "ItemCode"));
        }
        List<JsonObject> list = related(Collections.singletonList(prog), (int) num(get(p, "Count")));
        return ok(itemResult(list, new HashMap<String, String>()));
    }

    private JsonObject retrieveConditions(String code) {
        if (!categories.containsKey(code)) {
            return error(RC_FAILED, "no such category: " + code);
        }
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        String[][] kinds = {{"Tag", "genre", "Genre"}, {"Area", "region", "Region"}, {"IssueYear", "year", "Year"}};
        for (String[] kind : kinds) {
            Set<String> values = new LinkedHashSet<String>();
            for (JsonObject prog : programmesOf(code)) {
                values.add(s(prog, kind[1]));
            }
            JsonArray items = new JsonArray();
            for (String value : values) {
                JsonObject item = new JsonObject();
                item.addProperty("Name", value);
                item.addProperty("Code", value);
                items.add(item);
            }
            r.add(kind[0], items);
            JsonObject group = new JsonObject();
            group.addProperty("Name", kind[2]);
            group.addProperty("Type", kind[0]);
            group.add("Item", items);
            list.add(group);
        }
        r.add("List", list);
        return ok(r);
    }

    /**
     * A category's programmes filtered by Tag/Area/IssueYear/ActorDisplay/Director (empty = any);
     * Sort as the filter page sends it: 0 newest, 1 score (the catalogue has none: its order), 2 most watched.
     */
    private JsonObject retrieve(Map<String, String> p) {
        String code = get(p, "CategoryCode");
        if (!categories.containsKey(code)) {
            return error(RC_FAILED, "no such category: " + code);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject prog : programmesOf(code)) {
            if (matches(get(p, "Tag"), s(prog, "genre")) && matches(get(p, "Area"), s(prog, "region"))
                    && matches(get(p, "IssueYear"), s(prog, "year"))
                    && (get(p, "ActorDisplay").isEmpty() || s(prog, "actor").contains(get(p, "ActorDisplay")))
                    && (get(p, "Director").isEmpty() || s(prog, "director").contains(get(p, "Director")))) {
                list.add(prog);
            }
        }
        if ("2".equals(get(p, "Sort"))) {
            list.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "hot")));
        } else if ("0".equals(get(p, "Sort"))) {
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "year")).reversed());
        }
        return ok(itemResult(list, p));
    }

    private JsonObject programCategory(String itemCode) {
        JsonObject prog = programmes.get(itemCode);
        if (prog == null) {
            return error(RC_FAILED, "no such programme: " + itemCode);
        }
        JsonObject path = new JsonObject();
        path.addProperty("CategoryCode", s(prog, "category"));
        return ok(path);
    }

    private JsonObject shortcuts() {
        JsonArray pages = new JsonArray();
        for (JsonElement e : shortcuts) {
            JsonArray items = new JsonArray();
            for (JsonElement entry : e.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = new JsonObject();
                item.addProperty("pic", img(s(entry.getAsJsonObject(), "title"), "s"));
                item.addProperty("title", s(entry.getAsJsonObject(), "title"));
                item.addProperty("url", s(entry.getAsJsonObject(), "action")); // the side bar starts it as an action
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.addProperty("type", i(e.getAsJsonObject(), "type"));
            page.add("items", items);
            pages.add(page);
        }
        JsonObject content = new JsonObject();
        content.add("pages", pages);
        return ok(content);
    }

    private JsonObject position(String code) {
        JsonObject pos = positions.get(code);
        if (pos == null) {
            return error(RC_FAILED, "no such position: " + code);
        }
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement ref : pos.getAsJsonArray("items")) {
            JsonObject prog = programmes.get(ref.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("Code", code + "_" + (++n));
            item.addProperty("Title", s(prog, "name"));
            item.addProperty("Desc", s(prog, "desc"));
            item.addProperty("Uri", programmeUri(prog));
            item.addProperty("BigImageUrl", img(s(prog, "code"), "h"));
            item.addProperty("MarkImageUrl", "");
            item.addProperty("MarkPosition", "0");
            item.addProperty("LinkType", 1);
            item.addProperty("LinkValueCode", s(prog, "code"));
            item.addProperty("LinkCategoryCode", s(prog, "category"));
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.addProperty("Code", code);
        r.addProperty("Title", s(pos, "title"));
        r.addProperty("Count", items.size());
        r.addProperty("Icon", img(code, "h"));
        r.addProperty("Desc", s(pos, "desc"));
        r.addProperty("Uri", "");
        r.addProperty("ResUri", "");
        r.addProperty("LinkType", 0);
        r.addProperty("Mode", 0);
        r.addProperty("UpdateTime", now());
        r.add("PositionItems", items);
        return ok(r);
    }

    // ---------------------------------------------------------------- albums (topics)

    private JsonObject albumCategories(String parent, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject cat : categories.values()) {
            String code = s(cat, "code");
            if (i(cat, "categoryType") == 3 && parentOf(code).equals(parent)) {
                JsonObject c = new JsonObject();
                c.addProperty("Code", code);
                c.addProperty("ParentCode", parent);
                c.addProperty("CategoryPath", code);
                c.addProperty("Name", s(cat, "name"));
                c.addProperty("Desc", s(cat, "desc"));
                c.addProperty("Icon1", img(code, "h"));
                c.addProperty("Sequence", list.size() + 1);
                c.addProperty("MarkImageUrl", "");
                c.addProperty("MarkPosition", "0");
                c.addProperty("HasChild", hasChild(code) ? "1" : "0");
                list.add(c);
            }
        }
        return ok(paged(list, p, "Categorys", null));
    }

    private JsonObject albumList(String code, Map<String, String> p) {
        if (!categories.containsKey(code)) {
            return error(RC_FAILED, "no such category: " + code);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject album : albums.values()) {
            if (s(album, "category").startsWith(code)) {
                list.add(albumJson(album));
            }
        }
        return ok(paged(list, p, "Albums", null));
    }

    private JsonObject albumItems(String albumCode, Map<String, String> p) {
        JsonObject album = albums.get(albumCode);
        if (album == null) {
            return error(RC_FAILED, "no such album: " + albumCode);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        // A mixed album's news pieces (show type 2) are listed apart from its programmes, and a
        // live album's lives (show type 3) with their hours.
        String kind = "2".equals(get(p, "ShowType")) && album.has("news") ? "news"
                : "3".equals(get(p, "ShowType")) && album.has("live") ? "live" : "items";
        for (JsonElement ref : album.getAsJsonArray(kind)) {
            JsonObject prog = programmes.get(ref.isJsonObject() ? s(ref.getAsJsonObject(), "item") : ref.getAsString());
            String code = s(prog, "code");
            JsonObject item = new JsonObject();
            item.addProperty("AlbumCode", albumCode);
            item.addProperty("Title", s(prog, "name"));
            item.addProperty("ParentCode", s(prog, "category"));
            item.addProperty("CategoryPath", s(prog, "category"));
            item.addProperty("BigImage1", img(code, "h"));
            item.addProperty("BigImage2", img(code, "v"));
            item.addProperty("Icon1", img(code, "h"));
            item.addProperty("Icon2", img(code, "v"));
            item.addProperty("ReferenceCode", code);
            item.addProperty("Uri", programmeUri(prog));
            item.addProperty("Actor", s(prog, "actor"));
            item.addProperty("Director", s(prog, "director"));
            item.addProperty("ItemType", 1);
            item.addProperty("Desc", s(prog, "desc"));
            item.addProperty("ItemCode", code);
            item.addProperty("ShowType", (int) num(get(p, "ShowType")));
            item.addProperty("RatingLevel", s(prog, "rating"));
            if (ref.isJsonObject()) {
                liveHours(item, ref.getAsJsonObject());
            }
            list.add(item);
        }
        JsonObject r = paged(list, p, "Items", albumJson(album));
        r.addProperty("BgPosition", 0);
        return ok(r);
    }

    private JsonObject albumJson(JsonObject album) {
        String code = s(album, "code");
        JsonObject a = new JsonObject();
        a.addProperty("Code", code);
        a.addProperty("ParentCode", s(album, "category"));
        a.addProperty("CategoryPath", s(album, "category"));
        a.addProperty("Name", s(album, "name"));
        a.addProperty("Poster", img(code, "v"));
        a.addProperty("BgPic", img(code, "bg"));
        a.addProperty("BgMusic", "");
        a.addProperty("Desc", s(album, "desc"));
        a.addProperty("TemplateType", i(album, "templateType"));
        a.addProperty("MarkPosition", "0");
        a.addProperty("MarkImageUrl", "");
        return a;
    }

    // ---------------------------------------------------------------- search

    /**
     * Titles containing KeyWords (any case), and programmes whose actor or director does (then
     * PersonName is that person). SearchType is a bit mask of first-level categories (their
     * searchType); SubTypeFacets count the matches per category before that filter.
     */
    private JsonObject search(Map<String, String> p) {
        String key = get(p, "KeyWords").toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return error(RC_PARAM_ERR, "invalid parameter: KeyWords");
        }
        long mask = bits(get(p, "SearchType"));
        // SearchMethod flags, from the right: title initials, title, actors, directors; none given
        // matches the title and the people.
        long how = bits(get(p, "SearchMethod"));
        if (how == 0) {
            how = 2 | 4 | 8;
        }
        Map<String, Integer> facets = new LinkedHashMap<String, Integer>();
        List<JsonObject> list = new ArrayList<JsonObject>();
        Map<String, String> personOf = new HashMap<String, String>();
        for (JsonObject prog : programmes.values()) {
            String person = null;
            List<String> people = new ArrayList<String>();
            if ((how & 4) != 0) {
                people.addAll(names(s(prog, "actor")));
            }
            if ((how & 8) != 0) {
                people.addAll(names(s(prog, "director")));
            }
            for (String name : people) {
                if (name.toLowerCase(Locale.ROOT).contains(key)) {
                    person = name;
                }
            }
            String title = s(prog, "name").toLowerCase(Locale.ROOT);
            boolean byTitle = (how & 2) != 0 && title.contains(key)
                    || (how & 1) != 0 && initials(title).contains(key);
            if (!byTitle && person == null) {
                continue;
            }
            JsonObject top = categories.get(topOf(s(prog, "category")));
            Integer count = facets.get(s(top, "code"));
            facets.put(s(top, "code"), count == null ? 1 : count + 1);
            if (!get(p, "SearchType").isEmpty() && (bits(s(top, "searchType")) & mask) == 0) {
                continue;
            }
            list.add(prog);
            if (person != null) {
                personOf.put(s(prog, "code"), person);
            }
        }
        JsonObject r = itemResult(list, p);
        for (JsonElement item : r.getAsJsonArray("Items")) {
            String person = personOf.get(s(item.getAsJsonObject(), "Code"));
            item.getAsJsonObject().addProperty("PersonName", person == null ? "" : person);
        }
        JsonArray subTypes = new JsonArray();
        for (Map.Entry<String, Integer> facet : facets.entrySet()) {
            JsonObject top = categories.get(facet.getKey());
            JsonObject f = new JsonObject();
            f.addProperty("Name", s(top, "name"));
            f.addProperty("SearchType", s(top, "searchType"));
            f.addProperty("Count", facet.getValue());
            subTypes.add(f);
        }
        r.add("SubTypeFacets", subTypes);
        return ok(r);
    }

    // ---------------------------------------------------------------- launcher layout (tabs, cells)

    private JsonObject uiLayout(String tabType, long lastUpdateTime) {
        JsonObject launcher = home.getAsJsonObject("launcher");
        long updateTime = launcher.get("uiUpdateTime").getAsLong();
        JsonArray tabs = new JsonArray();
        for (JsonElement e : launcher.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject().deepCopy();
            if (tabType.isEmpty() || tabType.equals(s(tab, "tabType"))) {
                for (JsonElement cell : tab.getAsJsonArray("cells")) {
                    cell.getAsJsonObject().remove("items");
                    cell.getAsJsonObject().remove("showType");
                }
                tabs.add(tab);
            }
        }
        JsonObject r = new JsonObject();
        if (lastUpdateTime < updateTime) { // an up-to-date caller gets only the version
            JsonObject info = new JsonObject();
            info.add("tabs", tabs);
            r.add("info", info);
        }
        r.addProperty("uiUpdateTime", updateTime);
        return ok(r);
    }

    private JsonObject uiPages(String tabCodes) {
        JsonArray pages = new JsonArray();
        for (String code : tabCodes.split(",")) {
            JsonObject page = uiPage(code);
            if (page != null) {
                pages.add(page);
            }
        }
        return pages.size() == 0 ? error(RC_FAILED, "no such tab: " + tabCodes) : ok(pages);
    }

    private JsonObject uiPageHashes(String tabCodes) {
        JsonObject hashes = new JsonObject();
        for (String code : tabCodes.split(",")) {
            JsonObject page = uiPage(code);
            if (page != null) {
                hashes.addProperty(code, md5(GSON.toJson(page)));
            }
        }
        return hashes.size() == 0 ? error(RC_FAILED, "no such tab: " + tabCodes) : ok(hashes);
    }

    private JsonObject uiPage(String tabCode) {
        for (JsonElement e : home.getAsJsonObject("launcher").getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject();
            if (s(tab, "code").equals(tabCode)) {
                JsonArray cells = new JsonArray();
                for (JsonElement c : tab.getAsJsonArray("cells")) {
                    JsonObject cell = c.getAsJsonObject();
                    JsonArray items = new JsonArray();
                    for (JsonElement ref : cell.getAsJsonArray("items")) {
                        items.add(itemBean(ref.getAsJsonObject()));
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("cellCode", s(cell, "code"));
                    data.addProperty("showType", i(cell, "showType"));
                    data.add("items", items);
                    cells.add(data);
                }
                JsonObject page = new JsonObject();
                page.addProperty("tabCode", tabCode);
                page.add("cellDatas", cells);
                return page;
            }
        }
        return null;
    }

    private JsonObject itemBean(JsonObject ref) {
        JsonObject link = link(ref);
        JsonObject item = new JsonObject();
        item.addProperty("title", s(link, "title"));
        item.addProperty("image", s(link, "poster"));
        item.addProperty("image2", s(link, "posterBak"));
        item.add("markImage", new JsonArray());
        item.addProperty("uri", s(link, "uri"));
        item.addProperty("itemCode", s(link, "itemCode"));
        item.addProperty("categoryCode", s(link, "categoryCode"));
        item.addProperty("guideItemType", 0);
        item.addProperty("guideItemCode", "");
        item.addProperty("guideCategoryCode", "");
        return item;
    }

    // ---------------------------------------------------------------- V6 stream: screens, channels

    /** The screen of the screenType (1 normal floors, 2 smart floor with its channel packages). */
    private JsonObject screen(String screenType) {
        JsonObject screen = home.getAsJsonObject("screens").getAsJsonObject(screenType);
        if (screen == null) {
            return error(RC_PARAM_ERR, "invalid parameter: screenType " + screenType);
        }
        JsonObject r = new JsonObject();
        r.add("bgPic", screen.has("bgPic") ? screen.get("bgPic") : JsonNull.INSTANCE);
        r.add("logos", screen.has("logos") ? screen.get("logos") : JsonNull.INSTANCE);
        r.add("tabs", screen.get("tabs"));
        JsonArray floors = new JsonArray();
        for (JsonElement f : screen.getAsJsonArray("floors")) {
            JsonObject floor = f.getAsJsonObject().deepCopy();
            for (JsonElement rec : floor.getAsJsonArray("recmds")) {
                JsonObject recommend = rec.getAsJsonObject();
                recommend.addProperty("uniqueCode", s(floor, "code") + "_" + s(recommend, "code"));
                recommend.addProperty("needAiRecmd", 0);
                JsonArray items = new JsonArray();
                int n = 0;
                for (JsonElement ref : recommend.getAsJsonArray("items")) {
                    JsonObject item = link(ref.getAsJsonObject());
                    item.addProperty("code", s(recommend, "code") + "_" + (++n));
                    items.add(item);
                }
                recommend.add("items", items);
            }
            floors.add(floor);
        }
        r.add("floors", floors);
        if (screen.has("channelPackages")) { // each package with its first channel page and their first programme pages
            JsonArray packages = new JsonArray();
            for (JsonElement code : screen.getAsJsonArray("channelPackages")) {
                JsonObject pkg = channelPackage(code.getAsString(), "1", true);
                if (pkg != null) {
                    packages.add(pkg);
                }
            }
            r.add("channelPackages", packages);
        }
        return ok(r);
    }

    private JsonObject channelPackages(String packageType) {
        JsonArray list = new JsonArray();
        for (JsonElement e : home.getAsJsonArray("channelPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            if (packageType.isEmpty() || packageType.equals(s(pkg, "packageType"))) {
                list.add(channelPackage(s(pkg, "code"), "", false));
            }
        }
        JsonObject r = new JsonObject();
        r.add("channelPackages", list);
        return ok(r);
    }

    private JsonObject channelPages(String packageCode, String pageIndexes) {
        JsonObject pkg = channelPackage(packageCode, pageIndexes, false);
        return pkg == null ? error(RC_FAILED, "no such channel package: " + packageCode) : ok(pkg);
    }

    /** The package with the listed channel pages ("" none), each channel with its first programme page if asked. */
    private JsonObject channelPackage(String code, String pageIndexes, boolean withProgrammes) {
        for (JsonElement e : home.getAsJsonArray("channelPackages")) {
            JsonObject pkg = e.getAsJsonObject();
            if (!s(pkg, "code").equals(code)) {
                continue;
            }
            List<JsonObject> channels = new ArrayList<JsonObject>();
            for (JsonElement c : pkg.getAsJsonArray("channels")) {
                channels.add(c.getAsJsonObject());
            }
            JsonArray pages = pages(channels, i(home, "channelPageSize"), pageIndexes, "channels",
                    channel -> channel(channel, withProgrammes ? "1" : ""));
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("name", s(pkg, "name"));
            r.addProperty("count", channels.size());
            r.add("channelPages", pageIndexes.isEmpty() ? JsonNull.INSTANCE : pages);
            return r;
        }
        return null;
    }

    private JsonObject programPages(String channelCode, String pageIndexes) {
        JsonObject channel = channelOf(channelCode);
        return channel == null ? error(RC_FAILED, "no such channel: " + channelCode) : ok(channel(channel, pageIndexes));
    }

    /** The channel with this code in any package, or null. */
    private JsonObject channelOf(String channelCode) {
        for (JsonElement e : home.getAsJsonArray("channelPackages")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("channels")) {
                if (s(c.getAsJsonObject(), "code").equals(channelCode)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The listed pages of size items each (an index past the end gives none), under key with hasNext. */
    private static JsonArray pages(List<JsonObject> items, int size, String pageIndexes, String key,
                                   Function<JsonObject, JsonElement> each) {
        JsonArray pages = new JsonArray();
        for (int index : indexes(pageIndexes)) {
            int from = (index - 1) * size;
            if (index < 1 || from >= items.size()) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonObject item : items.subList(from, Math.min(from + size, items.size()))) {
                list.add(each.apply(item));
            }
            JsonObject page = new JsonObject();
            page.addProperty("pageIndex", index);
            page.addProperty("hasNext", from + size < items.size() ? 1 : 0);
            page.add(key, list);
            pages.add(page);
        }
        return pages;
    }

    /** A channel shows its category's programmes; pageIndexes "" gives no programme pages. */
    private JsonObject channel(JsonObject channel, String pageIndexes) {
        List<JsonObject> progs = programmesOf(s(channel, "category"));
        JsonArray pages = pages(progs, i(home, "programPageSize"), pageIndexes, "programs", this::program);
        JsonObject r = new JsonObject();
        r.addProperty("code", s(channel, "code"));
        r.addProperty("name", s(channel, "name"));
        r.addProperty("templCode", s(channel, "templCode"));
        r.addProperty("count", progs.size());
        r.add("programPages", pageIndexes.isEmpty() ? JsonNull.INSTANCE : pages);
        return r;
    }

    private JsonObject programDetail(String programCode) {
        JsonObject prog = programmes.get(programCode);
        if (prog == null) {
            return error(RC_FAILED, "no such programme: " + programCode);
        }
        JsonObject d = new JsonObject();
        d.addProperty("code", programCode);
        d.addProperty("name", s(prog, "name"));
        d.add("videoClips", clips(prog));
        return ok(d);
    }

    /** hot_play: the most watched; otherwise (cf) programmes of the same first-level categories as programCodes. */
    private JsonObject recommendPrograms(Map<String, String> p) {
        List<JsonObject> seeds = new ArrayList<JsonObject>();
        for (String code : get(p, "programCodes").split(",")) {
            if (programmes.containsKey(code)) {
                seeds.add(programmes.get(code));
            }
        }
        int max = p.containsKey("maxCount") ? (int) num(get(p, "maxCount")) : 16;
        List<JsonObject> list = related("hot_play".equals(get(p, "recmdMethod")) ? Collections.<JsonObject>emptyList() : seeds, max);
        JsonArray progs = new JsonArray();
        for (JsonObject prog : list) {
            progs.add(program(prog));
        }
        JsonObject r = new JsonObject();
        r.add("programs", progs);
        return ok(r);
    }

    private JsonObject program(JsonObject prog) {
        String code = s(prog, "code");
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("name", s(prog, "name"));
        r.addProperty("categoryCode", s(prog, "category"));
        r.addProperty("type", i(prog, "type"));
        r.addProperty("contentType", i(prog, "contentType"));
        r.addProperty("poster", img(code, "v"));
        r.addProperty("horizPoster", img(code, "h"));
        r.addProperty("desc", s(prog, "desc"));
        r.addProperty("genre", s(prog, "genre"));
        r.addProperty("actor", s(prog, "actor"));
        r.addProperty("director", s(prog, "director"));
        r.addProperty("rating", s(prog, "rating"));
        int clips = prog.getAsJsonArray("clips").size();
        r.addProperty("episodeNum", clips);
        r.addProperty("updateEpisodeNum", clips);
        r.addProperty("updateEpisodeTitle", lastClipTitle(prog));
        r.addProperty("markPos", 0);
        r.addProperty("markUrl", "");
        r.add("spotlights", new JsonArray());
        return r;
    }

    /**
     * A floor/cell item from {"programme":code}, {"category":code}, {"channel":code,"package":code}
     * (a channel of a package, linked to its stream) or {"code":code,"screen":title,"uri":uri} (a
     * screen an address opens, such as an app's by package and class), in RecommendItem form.
     */
    private JsonObject link(JsonObject ref) {
        JsonObject r = new JsonObject();
        if (ref.has("channel")) {
            String code = s(ref, "channel");
            JsonObject channel = channelOf(code);
            r.addProperty("itemCode", code);
            r.addProperty("categoryCode", s(channel, "category"));
            r.addProperty("title", s(channel, "name"));
            r.addProperty("subTitle", "");
            r.addProperty("poster", img(code, "v"));
            r.addProperty("posterBak", img(code, "h"));
            r.addProperty("uri", STREAM + "x|15|y|" + s(ref, "package") + "|" + code);
            r.addProperty("linkType", 15);
        } else if (ref.has("screen")) {
            String code = s(ref, "code");
            r.addProperty("itemCode", code);
            r.addProperty("categoryCode", "");
            r.addProperty("title", s(ref, "screen"));
            r.addProperty("subTitle", "");
            r.addProperty("poster", img(code, "v"));
            r.addProperty("posterBak", img(code, "h"));
            r.addProperty("uri", s(ref, "uri"));
            r.addProperty("linkType", 0);
        } else if (ref.has("programme")) {
            JsonObject prog = programmes.get(s(ref, "programme"));
            String code = s(prog, "code");
            r.addProperty("itemCode", code);
            r.addProperty("categoryCode", s(prog, "category"));
            r.addProperty("title", s(prog, "name"));
            r.addProperty("subTitle", s(prog, "genre"));
            r.addProperty("poster", img(code, "v"));
            r.addProperty("posterBak", img(code, "h"));
            r.addProperty("uri", programmeUri(prog));
            r.addProperty("linkType", 1);
        } else {
            String code = s(ref, "category");
            r.addProperty("itemCode", code);
            r.addProperty("categoryCode", code);
            r.addProperty("title", s(categories.get(code), "name"));
            r.addProperty("subTitle", s(categories.get(code), "desc"));
            r.addProperty("poster", img(code, "v"));
            r.addProperty("posterBak", img(code, "h"));
            r.addProperty("uri", categoryUri(code));
            r.addProperty("linkType", 4);
        }
        r.addProperty("guideItemType", 0);
        r.add("markImages", new JsonArray());
        return r;
    }

    // ---------------------------------------------------------------- messages, modules, config

    /**
     * Messages published after lastUpdateTime (yyyyMMddHHmmss) and not yet ended; a message's
     * PublishTime is yyyy-MM-dd HH:mm:ss, as the message screens read it.
     */
    private JsonObject messageList(String lastUpdateTime) {
        JsonArray list = new JsonArray();
        String now = now();
        for (JsonElement e : messages.getAsJsonArray("messages")) {
            JsonObject msg = e.getAsJsonObject();
            if (s(msg, "PublishTime").replaceAll("\\D", "").compareTo(lastUpdateTime) > 0 && s(msg, "EndTime").compareTo(now) >= 0) {
                list.add(msg);
            }
        }
        JsonObject r = new JsonObject();
        r.add("Messages", list);
        return ok(r);
    }

    /** The first web message for the trigger whose param is empty or the request's; none gives an empty body. */
    private JsonObject webMessage(String trigger, String param) {
        for (JsonElement e : messages.getAsJsonArray("webMessages")) {
            JsonObject msg = e.getAsJsonObject();
            if (trigger.equals(s(msg, "trigger")) && (s(msg, "param").isEmpty() || s(msg, "param").equals(param))) {
                JsonObject r = new JsonObject();
                r.addProperty("TargetMode", i(msg, "TargetMode"));
                r.addProperty("TargetURI", s(msg, "TargetURI"));
                return ok(r);
            }
        }
        return ok(new JsonObject());
    }

    private JsonObject modules(String serviceCode) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : services.getAsJsonArray("modules")) {
            if (serviceCode.isEmpty() || serviceCode.equals(s(e.getAsJsonObject(), "AppCode"))) {
                apps.add(e);
            }
        }
        JsonObject r = new JsonObject();
        r.add("Apps", apps);
        return apps.size() == 0 ? error(RC_FAILED, "no such service: " + serviceCode) : ok(r);
    }

    /** The module's configuration; a caller already at VersionNo gets an empty list. */
    private JsonObject config(String module, String lastVersion) {
        JsonObject config = services.getAsJsonObject("config").getAsJsonObject(module);
        if (config == null) {
            return error(RC_FAILED, "no such module: " + module);
        }
        JsonObject r = config.deepCopy();
        if (s(config, "VersionNo").equals(lastVersion)) {
            r.add("Configurations", new JsonArray());
        }
        return ok(r);
    }

    /** The plugin server's list (PluginSync): plugins.json's Plugins. */
    private JsonObject pluginList() {
        JsonObject r = new JsonObject();
        r.add("Plugins", plugins.getAsJsonArray("Plugins"));
        return ok(r);
    }

    // ---------------------------------------------------------------- weather

    /**
     * The city's forecast of weather.json, its days dated from today on and published now, as
     * {"city","weathers":[{"date","week","time","weather","low","high","direction","level"}]};
     * a city the file does not hold has none (null: HTTP 404).
     */
    private JsonObject forecast(String city) {
        JsonArray days = weather.getAsJsonObject("cities").getAsJsonArray(city);
        if (days == null) {
            return null;
        }
        Calendar day = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(day.getTime());
        JsonArray list = new JsonArray();
        for (JsonElement e : days) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            entry.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            entry.addProperty("week", new SimpleDateFormat("EEEE", Locale.US).format(day.getTime()));
            entry.addProperty("time", time);
            list.add(entry);
            day.add(Calendar.DATE, 1);
        }
        JsonObject r = new JsonObject();
        r.addProperty("city", city);
        r.add("weathers", list);
        return r;
    }

    // ---------------------------------------------------------------- marketing, ads

    /**
     * Code must be the user's verify code, MD5(UserID + key): "bestvMarket", or the power-on loader's own key
     * for its pictures. Answers RC 200, the marketing system's success.
     */
    private JsonObject market(String call, Map<String, String> p, String base) {
        String key = "GetPowerOnAdInfo".equals(call) ? "VERIFY_KEY_PLACEHOLDER" : "bestvMarket";
        if (!md5(get(p, "UserID") + key).equalsIgnoreCase(get(p, "Code"))) {
            return error(RC_FAILED, "verify code mismatch");
        }
        JsonObject market = services.getAsJsonObject("market");
        JsonObject r = new JsonObject();
        if ("GetMarketRule".equals(call)) {
            r.addProperty("MD5", md5(GSON.toJson(market.get("rules"))));
            r.add("Rules", market.get("rules"));
        } else if ("GetMarketRecommend".equals(call)) {
            for (JsonElement e : market.getAsJsonArray("recommends")) {
                if (s(e.getAsJsonObject(), "key").equals(get(p, "Key"))) {
                    return envelope(RC_MARKET_OK, "success", e.deepCopy());
                }
            }
            return error(RC_FAILED, "no recommendation for key: " + get(p, "Key"));
        } else { // screen saver / power-on pictures: items is a JSON text, signed MD5(UserID + group before '$' + items)
            JsonElement items = market.get("GetScreenSaverInfo".equals(call) ? "screenSaver" : "powerOn");
            String text = items == null || items.isJsonNull() ? "" : GSON.toJson(absolute(items.deepCopy(), base));
            String group = get(p, "UserGroup").split("\\$", 2)[0].trim();
            r.addProperty("MD5", md5(text));
            r.addProperty("sign", md5(get(p, "UserID") + group + text));
            r.addProperty("items", text);
        }
        return envelope(RC_MARKET_OK, "success", r);
    }

    private JsonObject ads(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonElement e : services.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (get(p, "CategoryCode").startsWith(s(ad, "category")) && s(ad, "AdType").equals(get(p, "AdType"))) {
                list.add(ad);
            }
        }
        JsonObject items = new JsonObject();
        items.add("MeidaResource", list);
        JsonObject r = new JsonObject();
        r.add("Items", items);
        return ok(r);
    }

    // ---------------------------------------------------------------- cloud history / favourites

    private synchronized JsonObject hisFav(String call, Map<String, String> p, String body) {
        if (call.startsWith("add")) {
            try {
                JsonObject request = new JsonParser().parse(body).getAsJsonObject();
                for (String name : new String[]{"accessToken", "bestvUserId", "businessId"}) {
                    p.put(name, s(request, name));
                }
                p.put("list", GSON.toJson(request.get("addFavorites".equals(call) ? "favorites" : "bookmarks")));
            } catch (RuntimeException e) {
                return error(RC_PARAM_ERR, "invalid request body");
            }
        }
        String user = get(p, "bestvUserId");
        if (user.isEmpty() || get(p, "businessId").isEmpty()) {
            return error(RC_PARAM_ERR, "invalid parameter: bestvUserId/businessId");
        }
        String secret = "";
        for (JsonElement e : services.getAsJsonArray("modules")) {
            if ("HisAndFasUdsMd5Key".equals(s(e.getAsJsonObject(), "AppCode"))) {
                secret = s(e.getAsJsonObject(), "AppAddress");
            }
        }
        if (!md5(secret + "_" + user).equals(get(p, "accessToken"))) {
            return error(RC_FAILED, "invalid access token");
        }
        Map<String, JsonObject> favs = store(favorites, user);
        Map<String, JsonObject> marks = store(bookmarks, user);
        switch (call) {
            case "queryFavorites": return ok(hisFavPage(favs, p));
            case "queryBookmarks": return ok(hisFavPage(marks, p));
            case "queryStatus": {
                String item = get(p, "itemCode");
                JsonObject mark = marks.get(item);
                JsonObject status = new JsonObject();
                status.addProperty("itemCode", item);
                status.addProperty("favorited", favs.containsKey(item));
                status.addProperty("offset", mark == null ? 0 : mark.get("offset").getAsLong());
                status.addProperty("itemIndex", mark == null ? 0 : i(mark, "item_index"));
                JsonObject r = new JsonObject();
                r.add("status", status);
                return ok(r);
            }
            case "addFavorites":
            case "addBookmarks": {
                Map<String, JsonObject> target = "addFavorites".equals(call) ? favs : marks;
                for (JsonElement e : new JsonParser().parse(p.get("list")).getAsJsonArray()) {
                    JsonObject entry = e.getAsJsonObject();
                    entry.remove("detailInfo");
                    if (!entry.has("offset") && target == marks) {
                        entry.addProperty("offset", 0);
                    }
                    Map<String, JsonObject> newer = new LinkedHashMap<String, JsonObject>();
                    newer.put(s(entry, "itemCode"), entry);
                    target.remove(s(entry, "itemCode"));
                    newer.putAll(target);
                    target.clear();
                    target.putAll(newer);
                }
                return ok(new JsonObject());
            }
            case "deleteFavorites":
            case "deleteBookmarks": {
                Map<String, JsonObject> target = "deleteFavorites".equals(call) ? favs : marks;
                return target.remove(get(p, "itemCode")) != null ? ok(new JsonObject())
                        : error(RC_FAILED, "no such item: " + get(p, "itemCode"));
            }
            case "bunding": {
                JsonObject binding = new JsonObject();
                binding.addProperty("appId", get(p, "appId"));
                binding.addProperty("status", (int) num(get(p, "status")));
                bindings.put(user, binding);
                return ok(binding);
            }
            case "clearBund":
                bindings.remove(user);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private JsonObject hisFavPage(Map<String, JsonObject> entries, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<JsonObject>(entries.values());
        Map<String, String> paging = new HashMap<String, String>();
        paging.put("PageIndex", get(p, "pageIndex"));
        paging.put("PageSize", get(p, "pageSize"));
        int[] page = page(paging, list.size());
        JsonObject info = new JsonObject();
        info.addProperty("total", list.size());
        info.addProperty("index", page[0]);
        JsonObject r = new JsonObject();
        r.add("page", info);
        r.add("data", array(list.subList(page[1], page[2])));
        return r;
    }

    private static Map<String, JsonObject> store(Map<String, Map<String, JsonObject>> stores, String user) {
        Map<String, JsonObject> store = stores.get(user);
        if (store == null) {
            store = new LinkedHashMap<String, JsonObject>();
            stores.put(user, store);
        }
        return store;
    }

    // ---------------------------------------------------------------- shared helpers

    /** Programmes of a category and all its sub-categories (codes extend the parent's code). */
    private List<JsonObject> programmesOf(String code) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject prog : programmes.values()) {
            if (!code.isEmpty() && s(prog, "category").startsWith(code)) {
                list.add(prog);
            }
        }
        return list;
    }

    /** Most watched first: all programmes, or those sharing a first-level category with the seeds. */
    private List<JsonObject> related(List<JsonObject> seeds, int max) {
        Set<String> tops = new LinkedHashSet<String>();
        for (JsonObject seed : seeds) {
            tops.add(topOf(s(seed, "category")));
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject prog : programmes.values()) {
            if ((tops.isEmpty() || tops.contains(topOf(s(prog, "category")))) && !seeds.contains(prog)) {
                list.add(prog);
            }
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "hot")));
        return new ArrayList<JsonObject>(list.subList(0, max > 0 ? Math.min(max, list.size()) : list.size()));
    }

    /** One page (PageIndex from 1, PageSize; 0 or none = all) of programmes in Item form. */
    private JsonObject itemResult(List<JsonObject> progs, Map<String, String> p) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject prog : progs) {
            items.add(item(prog));
        }
        return paged(items, p, "Items", null);
    }

    private JsonObject paged(List<JsonObject> list, Map<String, String> p, String name, JsonObject head) {
        int[] page = page(p, list.size());
        JsonObject r = new JsonObject();
        if (head != null) {
            r.add("Album", head);
        }
        r.addProperty("TotalCount", list.size());
        r.addProperty("Count", page[2] - page[1]);
        r.addProperty("PageIndex", page[0]);
        r.addProperty("PageSize", page[3]);
        r.add(name, array(list.subList(page[1], page[2])));
        return r;
    }

    /** {page index, from, to, page size} for PageIndex/PageSize of the request; index below 1 is page 1. */
    private static int[] page(Map<String, String> p, int total) {
        int index = Math.max(1, (int) num(get(p, "PageIndex")));
        int size = (int) num(get(p, "PageSize"));
        if (size <= 0) {
            return new int[]{1, 0, total, total};
        }
        int from = (int) Math.min((long) (index - 1) * size, total);
        return new int[]{index, from, Math.min(from + size, total), size};
    }

    private JsonObject item(JsonObject prog) {
        String code = s(prog, "code");
        JsonObject it = new JsonObject();
        it.addProperty("Code", code);
        it.addProperty("Title", s(prog, "name"));
        it.addProperty("Type", i(prog, "type"));
        it.addProperty("ParentCode", s(prog, "category"));
        it.addProperty("Icon1", img(code, "h"));
        it.addProperty("Icon2", img(code, "v"));
        it.addProperty("Icon3", img(code, "s"));
        it.addProperty("Summary", s(prog, "desc"));
        it.addProperty("Actor", s(prog, "actor"));
        it.addProperty("Director", s(prog, "director"));
        it.addProperty("Ratinglevel", s(prog, "rating"));
        it.addProperty("RatinglevelCount", 0);
        it.addProperty("PlayCount", i(prog, "hot"));
        it.addProperty("Score", 0);
        it.addProperty("Flag", 0);
        int clips = prog.getAsJsonArray("clips").size();
        it.addProperty("EpisodeNum", String.valueOf(clips));
        it.addProperty("UpdateEpisodeNumber", String.valueOf(clips));
        it.addProperty("UpdateEpisodeTitle", lastClipTitle(prog));
        it.addProperty("SubType", s(categories.get(topOf(s(prog, "category"))), "name"));
        it.addProperty("SearchName", s(prog, "name"));
        it.addProperty("PersonName", "");
        it.addProperty("Source", "");
        it.addProperty("MarkImageUrl", "");
        it.addProperty("MarkPosition", "0");
        it.addProperty("ModeID", "");
        it.addProperty("ProductCode", "");
        it.addProperty("Uri", programmeUri(prog));
        it.addProperty("Url", "");
        it.addProperty("ItemDisplayTemplate", 1);
        it.add("VideoClips", clips(prog));
        return it;
    }

    /** Clip codes are the programme code and the episode number, e.g. P2001_03. */
    private static JsonArray clips(JsonObject prog) {
        JsonArray clips = new JsonArray();
        int n = 0;
        for (JsonElement e : prog.getAsJsonArray("clips")) {
            n++;
            JsonObject clip = new JsonObject();
            clip.addProperty("videoCode", String.format(Locale.ROOT, "%s_%02d", s(prog, "code"), n));
            clip.addProperty("videoTitle", s(e.getAsJsonObject(), "title"));
            clip.addProperty("videoDesc", s(prog, "desc"));
            clip.addProperty("episodeIndex", n);
            clip.addProperty("duration", i(e.getAsJsonObject(), "duration"));
            clip.addProperty("markId", "");
            clip.addProperty("uri", programmeUri(prog));
            clips.add(clip);
        }
        return clips;
    }

    private static String lastClipTitle(JsonObject prog) {
        JsonArray clips = prog.getAsJsonArray("clips");
        return clips.size() == 0 ? "" : s(clips.get(clips.size() - 1).getAsJsonObject(), "title");
    }

    private static int totalLength(JsonObject prog) {
        int length = 0;
        for (JsonElement e : prog.getAsJsonArray("clips")) {
            length += i(e.getAsJsonObject(), "duration");
        }
        return length;
    }

    private static List<String> persons(JsonObject prog) {
        return names(s(prog, "actor") + "," + s(prog, "director"));
    }

    private static List<String> names(String list) {
        List<String> names = new ArrayList<String>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /** The first letters of a title's words, as the search keyboards type them: "harbor lights" gives "hl". */
    private static String initials(String title) {
        StringBuilder sb = new StringBuilder();
        for (String word : title.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                sb.append(word.charAt(0));
            }
        }
        return sb.toString();
    }

    private static String programmeUri(JsonObject prog) {
        return ONLINE + "|1||" + s(prog, "code") + "|" + s(prog, "category");
    }

    private static String categoryUri(String code) {
        return ONLINE + "|4||" + code + "|" + code;
    }

    /** A 16x16 PNG of one colour, its hue taken from the path, so that each picture can be told apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(path.hashCode(), 360) / 360f, 0.6f, 0.8f));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The placeholder image address of a code; absolute() puts the server in front. */
    private static String img(String code, String kind) {
        return "/img/" + code.replace("#", "_") + kind + ".png";
    }

    private boolean hasChild(String code) {
        for (String other : categories.keySet()) {
            if (parentOf(other).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** "MOV#ACT#" -> "MOV#", "MOV#" -> "". */
    private static String parentOf(String code) {
        int end = code.lastIndexOf('#', code.length() - 2);
        return end < 0 ? "" : code.substring(0, end + 1);
    }

    private static String topOf(String code) {
        int end = code.indexOf('#');
        return end < 0 ? code : code.substring(0, end + 1);
    }

    private static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    private static List<Integer> indexes(String list) {
        List<Integer> indexes = new ArrayList<Integer>();
        for (String index : list.split(",")) {
            if (!index.trim().isEmpty()) {
                indexes.add((int) num(index.trim()));
            }
        }
        return indexes;
    }

    private static long bits(String mask) {
        return mask.matches("[01]+") ? Long.parseLong(mask, 2) : 0;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    /** Image paths ("/img/...") and "{base}" in values become addresses on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int k = 0; k < array.size(); k++) {
                array.set(k, absolute(array.get(k), base));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String value = e.getAsString();
            if (value.startsWith("/img/")) {
                return new JsonPrimitive(base + value);
            }
            if (value.contains("{base}")) {
                return new JsonPrimitive(value.replace("{base}", base));
            }
        }
        return e;
    }

    private static JsonObject ok(JsonElement body) {
        return envelope(0, "success", body.deepCopy());
    }

    /** An empty Body: the client keeps RC and RM as the result code and message. */
    private static JsonObject error(int rc, String rm) {
        return envelope(rc, rm, new JsonObject());
    }

    /** The servers' answer: {"Response":{"Header":{"RC":rc,"RM":rm},"Body":body}}. */
    public static JsonObject envelope(int rc, String rm, JsonElement body) {
        JsonObject header = new JsonObject();
        header.addProperty("RC", rc);
        header.addProperty("RM", rm);
        JsonObject response = new JsonObject();
        response.add("Header", header);
        response.add("Body", body);
        JsonObject r = new JsonObject();
        r.add("Response", response);
        return r;
    }

    private static String s(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String get(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static long num(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void index(JsonArray array, Map<String, JsonObject> map) {
        for (JsonElement e : array) {
            map.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
    }

    /** A JSON data file of the stand-in. */
    public static JsonObject load(String name) throws IOException {
        InputStream in = data(name);
        try {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    /** A data file of the stand-in: from its data folder, else the class path. */
    public static InputStream data(String name) throws IOException {
        File file = new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/standin/content/data"), name);
        InputStream in = file.isFile() ? new FileInputStream(file) : ContentServer.class.getResourceAsStream("data/" + name);
        if (in == null) {
            throw new IOException("content data not found: " + file.getAbsolutePath());
        }
        return in;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    /** Adds the fields of a URL-encoded form (null is none) to into. */
    public static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * A live's StartTime and EndTime from its catalogue entry ("startMinutes" from now, lasting
     * "minutes"), with the server's time now (SystemTime), all "yyyy-MM-dd HH:mm:ss".
     */
    private static void liveHours(JsonObject item, JsonObject live) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        long start = now + i(live, "startMinutes") * 60000L;
        item.addProperty("StartTime", format.format(new Date(start)));
        item.addProperty("EndTime", format.format(new Date(start + i(live, "minutes") * 60000L)));
        item.addProperty("SystemTime", format.format(new Date(now)));
    }
}
