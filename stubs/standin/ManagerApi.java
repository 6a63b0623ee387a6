/*
 * Stand-in for the manager API server (net/API.java, https://manager.example/API/<path>): a JSON
 * POST in, HTTP 200 with one flat JSON object {"code","msg", payload fields} out, for every path
 * the app calls. Accounts, the org tree with stats and targets, orgs, users and weather come from
 * data.json; tokens, snapshots, teams, reminders, push registrations and badges are kept in memory.
 * Stats are computed per request: a leaf's value of a prop on day d is its total in data.json less
 * its daily growth for each day between d and tomorrow (the running total); a parent sums its leaves.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.StandInServers.json;
import static standin.StandInServers.num;
import static standin.StandInServers.str;
import static standin.StandInServers.strings;

final class ManagerApi implements HttpHandler {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    // by GetInterviewList/GenerateSnapshot type 1..3: stats prop, target key, org count and target fields
    private static final String[] TYPE_PROP = {null, "QuanRenQun", "ZhongDianRenQun", "JianDangLiKa"};
    private static final String[] TYPE_TARGET = {null, "all_people_target", "key_people_target", "jdlk_people_target"};
    private static final String[] ORG_COUNT = {null, "quanRenQun", "zhongDianRenQun", "jianDangLiKa"};
    private static final String[] ORG_TARGET = {null, "quanRenQunZongMuBiao", "zhongDianMuBiao", "jianDangLiKaMuBiao"};
    private static final String[] TARGETS = {"key_people_target", "jdlk_people_target", "all_people_target", "diff_people_target"};

    private static final class Node {
        String adcode, name, parent;
        final List<Node> children = new ArrayList<>();
        JsonArray stats, growth;
        JsonObject targets;
    }

    private final List<String> props;
    private final int statsDays;
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();    // uid -> user (orgs too, level 9)
    private final Map<String, JsonObject> orgs = new LinkedHashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();         // account -> {md5(password), uid}
    private final JsonArray weather;
    private final ChatServer chat;
    private final Map<String, String> tokens = new HashMap<>();             // token -> uid
    private final Map<String, JsonObject> snapshots = new LinkedHashMap<>();
    private final Map<String, String> snapshotOwners = new HashMap<>();
    private final Map<String, List<String>> teams = new LinkedHashMap<>();
    private final List<JsonObject> reminders = new ArrayList<>();
    private final Map<String, JsonObject> pushRegistrations = new HashMap<>(); // uid -> registration
    private final Map<String, Integer> badges = new HashMap<>();
    private int nextId = 1;

    ManagerApi(JsonObject data, ChatServer chat) {
        this.chat = chat;
        props = strings(data, "props");
        statsDays = (int) num(data, "statsDays");
        weather = data.getAsJsonArray("weather");
        for (JsonElement e : data.getAsJsonArray("tree")) {
            JsonObject o = e.getAsJsonObject();
            Node n = new Node();
            n.adcode = str(o, "adcode");
            n.name = str(o, "name");
            n.parent = str(o, "parent");
            n.stats = o.getAsJsonArray("stats");
            n.growth = o.getAsJsonArray("growth");
            n.targets = o.getAsJsonObject("targets");
            nodes.put(n.adcode, n);
            if (n.parent != null) nodes.get(n.parent).children.add(n);
        }
        for (JsonElement e : data.getAsJsonArray("orgs")) {
            JsonObject o = e.getAsJsonObject();
            orgs.put(str(o, "orgid"), o);
            users.put(str(o, "orgid"), json("uid", str(o, "orgid"), "name", str(o, "name"), "adcode", str(o, "adcode"),
                    "level", 9, "address", str(o, "address"), "avatar", ""));
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject u = users.get(str(o, "uid"));
            if (u == null) users.put(str(o, "uid"), u = json("avatar", ""));
            for (Map.Entry<String, JsonElement> f : o.entrySet()) if (!f.getKey().equals("password")) u.add(f.getKey(), f.getValue());
            if (o.has("account")) accounts.put(str(o, "account"), new String[]{md5(str(o, "password")), str(o, "uid")});
        }
    }

    /** A copy of the push registrations, uid -> registration. */
    synchronized JsonObject pushRegistrations() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonObject> e : pushRegistrations.entrySet()) o.add(e.getKey(), e.getValue().deepCopy());
        return o;
    }

    /** The uid a token was issued to, or null; the news hosts use the same tokens. */
    synchronized String uidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/API/".length());
        JsonObject req = StandInServers.parse(new String(StandInServers.body(ex), StandardCharsets.UTF_8));
        JsonObject out;
        try {
            synchronized (this) {
                out = req == null ? fail(400, "请求格式错误") : call(path, req);
            }
        } catch (RuntimeException e) {
            out = fail(400, "请求参数错误: " + e);
        }
        StandInServers.sendJson(ex, out);
    }

    private JsonObject call(String path, JsonObject r) {
        if (path.equals("ManageLogin")) return login(r);
        String token = str(r, "token");
        String uid = uidOf(token);
        if (uid == null) return fail(401, "登录已过期，请重新登录");
        JsonObject me = users.get(uid);
        int type = (int) num(r, "type");
        switch (path) {
            case "GetOrgTreeNodes": {
                Node n = nodes.get(str(r, "adcode"));
                if (n == null) return fail(404, "没有该地区");
                JsonArray items = new JsonArray();
                for (Node c : n.children) items.add(json("name", c.name, "adcode", c.adcode));
                return ok("items", items);
            }
            case "GetOrgTreeNodeFullPath": {
                JsonArray item = new JsonArray();
                for (Node n = nodes.get(str(r, "adcode")); n != null; n = nodes.get(n.parent == null ? "" : n.parent))
                    item.add(json("name", n.name, "_id", n.adcode));
                if (item.size() == 0) return fail(404, "没有该地区");
                JsonArray rootFirst = new JsonArray();
                for (int i = item.size() - 1; i >= 0; i--) rootFirst.add(item.get(i));
                return ok("item", rootFirst);
            }
            case "GetSubOrgInfo": {
                JsonArray data = new JsonArray();
                for (String id : strings(r, "uid")) {
                    JsonObject u = users.get(id);
                    if (u != null) data.add(json("uid", id, "avatar", str(u, "avatar"), "name", str(u, "name"), "address", str(u, "address")));
                }
                return ok("data", data);
            }
            case "GetResidentClassification": {
                JsonArray data = new JsonArray();
                for (String a : strings(r, "adcode")) {
                    Node n = nodes.get(a);
                    if (n == null) continue;
                    JsonObject t = json("adcode", a);
                    for (String k : TARGETS) t.addProperty(k, target(n, k));
                    data.add(t);
                }
                return ok("data", data);
            }
            case "GetStatsData":
                return ok("stats", stats(r));
            case "GetAllOrgs": {
                JsonArray ids = new JsonArray();
                for (JsonObject o : orgs.values()) if (within(str(o, "adcode"), str(r, "adcode"))) ids.add(str(o, "orgid"));
                return ok("ids", ids);
            }
            case "GetOrgInfo": {
                JsonArray list = new JsonArray();
                for (String id : strings(r, "orgids")) {
                    JsonObject o = orgs.get(id);
                    if (o == null) continue;
                    JsonObject item = o.deepCopy();
                    item.addProperty("avatar", "");
                    item.addProperty("time", System.currentTimeMillis());
                    list.add(item);
                }
                return ok("orgs", list);
            }
            case "GetNewsLetterBook": {
                JsonArray data = new JsonArray();
                String adcode = str(r, "adcode");
                for (JsonObject u : users.values())
                    if (within(str(u, "adcode"), adcode) || within(adcode, str(u, "adcode")) && num(u, "level") != 9)
                        data.add(json("name", str(u, "name"), "avatar", str(u, "avatar"), "uid", str(u, "uid"), "adcode", str(u, "adcode")));
                return ok("data", data);
            }
            case "GetWeatherInfo": {
                JsonObject best = null;
                double bestD = Double.MAX_VALUE, lat = r.get("lat").getAsDouble(), lng = r.get("lng").getAsDouble();
                for (JsonElement e : weather) {
                    JsonObject w = e.getAsJsonObject();
                    double d = Math.pow(w.get("lat").getAsDouble() - lat, 2) + Math.pow(w.get("lng").getAsDouble() - lng, 2);
                    if (d < bestD) { bestD = d; best = w; }
                }
                if (best == null) return fail(404, "暂无天气数据");
                return ok("name", str(best, "name"), "temperature", str(best, "temperature"), "text", str(best, "text"));
            }
            case "GetInterviewList":
                if (type < 1 || type > 3) return fail(400, "未知的人群类型");
                return ok("data", interviewList(me, type, false));
            case "GenerateSnapshot": {
                if (type < 1 || type > 3) return fail(400, "未知的人群类型");
                for (Map.Entry<String, JsonObject> s : snapshots.entrySet())   // a newer snapshot makes the older ones lose effect
                    if (uid.equals(snapshotOwners.get(s.getKey())) && num(s.getValue(), "type") == type) s.getValue().addProperty("status", 2);
                String id = "sps" + nextId++;
                long now = System.currentTimeMillis();
                snapshots.put(id, json("status", 1, "type", type, "level", String.valueOf(num(me, "level")),
                        "stats_time", now, "create_time", now, "data", interviewList(me, type, true)));
                snapshotOwners.put(id, uid);
                return ok("sps_id", id);
            }
            case "GetSnapshotData": {
                JsonObject s = snapshots.get(str(r, "sps_id"));
                if (s == null) return fail(404, "快照不存在");
                JsonObject out = ok();
                for (Map.Entry<String, JsonElement> f : s.entrySet()) out.add(f.getKey(), f.getValue());
                return out;
            }
            case "BuildConversationTeam": {
                Set<String> members = new LinkedHashSet<>();
                members.add(uid);
                for (String id : strings(r, "ids")) {
                    if (users.containsKey(id)) members.add(id);   // an org or a user
                    else for (JsonObject u : users.values())      // an area: its leaders
                        if (id.equals(str(u, "adcode")) && num(u, "level") != 9) members.add(str(u, "uid"));
                }
                if (members.size() < 2) return fail(400, "没有可约谈的对象");
                String id = "team" + nextId++;
                teams.put(id, new ArrayList<>(members));
                return ok("team_id", id);
            }
            case "RemindTeam": {
                String spsId = str(r, "sps_id"), teamId = str(r, "team_id");
                if (!snapshots.containsKey(spsId)) return fail(404, "快照不存在");
                if (!teams.containsKey(teamId)) return fail(404, "会话组不存在");
                String reminderId = "remind" + nextId++;
                // type 13 (ranking) message; without a url a tap hands its data (the snapshot id) to the app
                String content = StandInServers.GSON.toJson(json("id", reminderId, "title", str(r, "msg"), "data", spsId, "url", ""));
                String chatId = chat.remind(teamId, uid, teams.get(teamId), content);
                reminders.add(json("id", reminderId, "type", type, "sps_id", spsId, "team_id", teamId, "msg", str(r, "msg"), "chat_id", chatId, "from", uid));
                return ok("chat_id", chatId, "team_id", teamId);
            }
            case "ManageLoginOut":
                tokens.remove(token);
                pushRegistrations.remove(uid);
                return ok();
            case "Push/ManagePushRegister":
                if (str(r, "deviceToken") == null || str(r, "deviceToken").isEmpty()) return fail(400, "deviceToken 为空");
                pushRegistrations.put(uid, json("platform", str(r, "platform"), "deviceToken", str(r, "deviceToken"),
                        "uuid", str(r, "uuid"), "timestamp", num(r, "timestamp")));
                return ok();
            case "Push/SetBadge":
                badges.put(uid, (int) num(r, "badge"));
                return ok();
            default:
                return fail(404, "没有该接口: " + path);
        }
    }

    private JsonObject login(JsonObject r) {
        String[] account = accounts.get(str(r, "account"));
        // The app shows msg only from a code-200 reply whose status is not 0/1 (Login.getErrMsg).
        if (account == null || !account[0].equalsIgnoreCase(String.valueOf(str(r, "password"))))
            return ok("status", 2, "msg", "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account[1]);
        JsonObject u = users.get(account[1]);
        return ok("status", 1, "token", token, "uid", account[1], "adcode", str(u, "adcode"), "level", String.valueOf(num(u, "level")));
    }

    private JsonArray stats(JsonObject r) {
        JsonArray stats = new JsonArray();
        LocalDate latest = LocalDate.now().plusDays(1);
        List<String> days = strings(r, "days");
        for (String adcode : strings(r, "adcode")) {
            Node n = nodes.get(adcode);
            if (n == null) continue;
            for (String prop : strings(r, "props")) {
                int p = props.indexOf(prop);
                if (p < 0) continue;
                if (days.isEmpty()) stats.add(stat(n, prop, p, latest, 0));
                for (String d : days) {
                    LocalDate day = LocalDate.parse(d, DAY);
                    long back = ChronoUnit.DAYS.between(day, latest);
                    if (back >= 0 && back <= statsDays) stats.add(stat(n, prop, p, day, back));
                }
            }
        }
        return stats;
    }

    private JsonObject stat(Node n, String prop, int p, LocalDate day, long back) {
        long time = back == 0 ? System.currentTimeMillis() : day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return json("adcode", n.adcode, "value", value(n, p, back), "prop", prop, "date", DAY.format(day), "time", time);
    }

    private long value(Node n, int p, long back) {
        if (n.stats != null) return Math.max(0, n.stats.get(p).getAsLong() - n.growth.get(p).getAsLong() * back);
        long sum = 0;
        for (Node c : n.children) sum += value(c, p, back);
        return sum;
    }

    private long target(Node n, String key) {
        if (n.targets != null) return num(n.targets, key);
        long sum = 0;
        for (Node c : n.children) sum += target(c, key);
        return sum;
    }

    /** Whether adcode is the node ancestor or one of its descendants. */
    private boolean within(String adcode, String ancestor) {
        for (Node n = nodes.get(adcode); n != null; n = n.parent == null ? null : nodes.get(n.parent))
            if (n.adcode.equals(ancestor)) return true;
        return false;
    }

    /** The areas under the user's node (uid = adcode), or the orgs in it when it has none. */
    private JsonArray interviewList(JsonObject me, int type, boolean withTime) {
        JsonArray list = new JsonArray();
        Node mine = nodes.get(str(me, "adcode"));
        long now = System.currentTimeMillis();
        if (mine != null && !mine.children.isEmpty()) {
            for (Node c : mine.children)
                list.add(json("uid", c.adcode, "adcode", c.adcode, "name", c.name,
                        "contract_num", value(c, props.indexOf(TYPE_PROP[type]), 0), "total_num", target(c, TYPE_TARGET[type])));
        } else {
            for (JsonObject o : orgs.values())
                if (mine != null && within(str(o, "adcode"), mine.adcode))
                    list.add(json("uid", str(o, "orgid"), "adcode", str(o, "adcode"), "name", str(o, "name"),
                            "contract_num", num(o, ORG_COUNT[type]), "total_num", num(o, ORG_TARGET[type])));
        }
        for (JsonElement e : list) e.getAsJsonObject().addProperty(withTime ? "time" : "isSelected", withTime ? now : 0);
        return list;
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = json("code", 200, "msg", "ok");
        for (Map.Entry<String, JsonElement> e : json(kv).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return json("code", code, "msg", msg);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
