// Stand-in for the platform server (<address>/SubstationWEBV2/...), written from the app's requests: answers from platform-data.json and in-memory state.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlatformServer {
    private static final String ROOT = "/SubstationWEBV2/";
    /** Code of the login reply for an unknown user or a wrong password. */
    private static final int WRONG_LOGIN = 101;

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<String> advices = new ArrayList<>();

    private PlatformServer(int port, boolean plain) throws IOException {
        try (InputStream in = PlatformServer.class.getResourceAsStream("/stubs/server/platform-data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        JSONObject settings = data.getJSONObject("settings");
        if (plain) {
            settings.put("indexencryptAll", "false");
        }
        // the login page's pictures, placeholders served under imgURL
        for (Object item : settings.getJSONArray("appIndexSets")) {
            for (String name : new String[]{((JSONObject) item).getString("icon"), ((JSONObject) item).getString("backgroundImg")}) {
                try (InputStream in = PlatformServer.class.getResourceAsStream("/stubs/server/" + name)) {
                    pictures.put(settings.getString("imgURL") + "/" + name, in.readAllBytes());
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port). */
    public static PlatformServer start(int port) throws IOException {
        return start(port, false);
    }

    /** As start(port); plain: a platform without password encryption (indexencryptAll "false"). */
    public static PlatformServer start(int port, boolean plain) throws IOException {
        PlatformServer platformServer = new PlatformServer(port, plain);
        platformServer.server.start();
        return platformServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Texts received by insertAdvice, oldest first. */
    public synchronized List<String> advices() {
        return new ArrayList<>(advices);
    }

    public static void main(String[] args) throws IOException {
        PlatformServer platformServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 && args[1].equals("plain"));
        System.out.println("PlatformServer on http://127.0.0.1:" + platformServer.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.startsWith("multipart/form-data")) {
            file = readMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), params);
        } else {
            readForm(new String(body, StandardCharsets.UTF_8), params);
        }
        if (pictures.containsKey(path.substring(1))) {
            send(ex, 200, "image/png", pictures.get(path.substring(1)));
            return;
        }
        JSONObject latest = data.getJSONObject("androidVersion");
        if (path.equals("/" + latest.getString("fAppurl"))) {
            // no real package exists here: the download is a placeholder file of the latest version
            send(ex, 200, "application/vnd.android.package-archive", ("package " + latest.getString("fVersion")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object reply;
        try {
            reply = answer(path, params, file, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Host"));
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            reply = reply(5000, new JSONObject().fluentPut("stackTrace", trace.toString()));
        }
        if (reply == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> params, byte[] file, String token, String host) throws Exception {
        boolean en = "1".equals(params.get("english"));
        switch (path) {
            case ROOT + "main/getAppIndexSets":
                return reply(200, data.get("settings"));
            case ROOT + "user/login":
                return login(params, en);
            case ROOT + "sys/getAndroidVersion":
                JSONObject latest = data.getJSONObject("androidVersion");
                if (params.get("version") == null || !older(params.get("version"), latest.getString("fVersion"))) {
                    return new JSONObject().fluentPut("update", "No");
                }
                JSONObject update = ((JSONObject) localize(latest, false)).fluentPut("update", "Yes");
                return update.fluentPut("fAppurl", "http://" + host + "/" + latest.getString("fAppurl"));
            case ROOT + "main/uploadExceptionLog":
                System.out.println("exception log from " + params.get("ip") + ": " + params.get("exceptionMessage"));
                return reply(200, null);
        }
        String prefix = ROOT + data.getJSONObject("loginReply").getJSONObject("webAPIInfo").getString("fVersion") + "/";
        if (!path.startsWith(prefix)) {
            return null;
        }
        String name = path.substring(prefix.length());
        if (name.equals("generateTrackRecords")) {
            return reply(200, null);
        }
        JSONObject user = token == null ? null : tokens.get(token);
        if (user == null) {
            return reply(401, null);
        }
        JSONObject userInfo = user.getJSONObject("userInfo");
        switch (name) {
            case "getRootMenu":
                return reply(200, new JSONObject(true).fluentPut("rootMenu", localize(data.get("rootMenu"), en)));
            case "getSubinfoVoByPid":
                return reply(200, new JSONObject(true).fluentPut("menuList", subMenus(params.get("pid"), en)));
            case "getSelectMenuChildren":
                return reply(200, new JSONObject(true).fluentPut("menus", subMenus(params.get("fMenuid"), en)));
            case "getSubstationListByUser":
                JSONArray list = new JSONArray();
                for (JSONObject station : stations(user)) {
                    list.add(localize(station.get("baseInfo"), en));
                }
                return reply(200, list);
            case "getSubinfoVoNew":
                for (JSONObject station : stations(user)) {
                    if (station.getJSONObject("baseInfo").getString("fSubid").equals(params.get("fSubid"))) {
                        JSONObject info = (JSONObject) localize(station, en);
                        return reply(200, info.fluentPut("versionURL", data.getJSONObject("loginReply").getString("versionURL")));
                    }
                }
                return reply(404, null);
            case "getUserInfo":
                return reply(200, new JSONObject(true).fluentPut("userIconUrl", data.getString("userIconUrl")).fluentPut("userInfo", localize(userInfo, false)));
            case "updateUserInfo":
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (userInfo.containsKey(param.getKey()) && !param.getKey().equals("fUserid")) {
                        userInfo.put(param.getKey(), param.getValue());
                    }
                }
                if (file != null) {
                    String picture = userInfo.getString("fUserid") + "_" + System.currentTimeMillis() + ".png";
                    pictures.put(data.getString("userIconUrl") + "/" + picture, file);
                    userInfo.put("fApppicturename", picture);
                }
                return reply(200, localize(userInfo, false));
            case "getUnConfirmedEventsNum":
                return reply(200, new JSONObject().fluentPut("unConfirmedEventsNum", data.get("unConfirmedEventsNum")));
            case "getUnreadWarningMessage":
                return reply(200, data.get("unreadWarningMessage"));
            case "insertAdvice":
                advices.add(params.get("fContent"));
                return reply(200, null);
            case "logout":
                tokens.remove(token);
                return reply(200, null);
            case "insertUserLogin":
                return reply(200, null);
        }
        return null;
    }

    private JSONObject login(Map<String, String> params, boolean en) throws Exception {
        JSONObject user = null;
        for (Object item : data.getJSONArray("users")) {
            if (((JSONObject) item).getString("fLoginname").equals(params.get("fLoginname"))) {
                user = (JSONObject) item;
            }
        }
        String password = params.get("fPassword");
        if ("true".equals(data.getJSONObject("settings").getString("indexencryptAll")) && password != null) {
            password = decrypt(password);
        }
        if (user == null || !user.getString("password").equals(password)) {
            return reply(WRONG_LOGIN, null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JSONObject reply = (JSONObject) localize(data.get("loginReply"), en);
        reply.fluentPut("authorization", token)
                .fluentPut("userId", user.getJSONObject("userInfo").getString("fUserid"))
                .fluentPut("username", user.getJSONObject("userInfo").getString("fUsername"))
                .fluentPut("fCoaccountNo", user.getString("fCoaccountNo"))
                .fluentPut("fConame", user.getString("fConame"))
                .fluentPut("fProjectname", user.getString("fProjectname"))
                .fluentPut("partyUserInfo", user.get("partyUserInfo"))
                .fluentPut("rootMenu", localize(data.get("rootMenu"), en));
        return reply(200, reply);
    }

    private String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(data.getString("aesKey").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(data.getString("aesIv").getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Object subMenus(String pid, boolean en) {
        Object menus = data.getJSONObject("subMenus").get(pid);
        return localize(menus == null ? new JSONArray() : menus, en);
    }

    private List<JSONObject> stations(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (Object item : data.getJSONArray("stations")) {
            JSONObject station = (JSONObject) item;
            if (user.getJSONArray("fSubids").contains(station.getJSONObject("baseInfo").getInteger("fSubid"))) {
                list.add(station);
            }
        }
        return list;
    }

    /** A copy in which each key K with a sibling "KEn" takes that English value when en is set; "En" keys are left out. */
    private static Object localize(Object value, boolean en) {
        if (value instanceof JSONArray) {
            JSONArray array = new JSONArray();
            for (Object item : (JSONArray) value) {
                array.add(localize(item, en));
            }
            return array;
        }
        if (!(value instanceof JSONObject)) {
            return value;
        }
        JSONObject source = (JSONObject) value;
        JSONObject copy = new JSONObject(true);
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = entry.getKey();
            if (!key.endsWith("En")) {
                copy.put(key, localize(en && source.containsKey(key + "En") ? source.get(key + "En") : entry.getValue(), en));
            }
        }
        return copy;
    }

    private static JSONObject reply(int code, Object body) {
        return new JSONObject(true).fluentPut("code", code).fluentPut("data", body);
    }

    private static boolean older(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static void readForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** Puts the text fields into params and returns the bytes of the (last) file part, or null. */
    private static byte[] readMultipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] file = null;
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher matcher = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (!matcher.find()) {
                continue;
            }
            byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                file = content;
            } else {
                params.put(matcher.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
