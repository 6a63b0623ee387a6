/*
 * Stand-in for the IM server of the chat library (renlaro config/ServerConfig host, port 10022):
 * plain TCP, every frame a u32 big-endian length and one stm.DefaultContentProtocol message (through
 * stm.ServerFraming). Requests carry headers {"api": path} and a JSON body {"app_token", "para": "<JSON
 * string>"}; replies are UTF-8 JSON {"code":10000,"msg":"",data,...}. It keeps chat users, chats and
 * their members, messages with rising ids, questionnaire answers and read receipts in memory; the
 * knowledge library and the questionnaire templates come from data.json. A message sent to a chat
 * is pushed (a frame with reqID 0) to every other member that is connected; a reminder of the manager
 * API to its sender as well.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stm.ServerFraming;

import static standin.StandInServers.json;
import static standin.StandInServers.str;

final class ChatServer {
    private static final int OK = 10000, BAD_PARAM = 10001, NOT_MEMBER = 10011, BAD_TOKEN = 10010;

    private static final class User { String cid, realUid, token; }
    private static final class Member { String role, roleName; }
    private static final class Chat {
        String id;
        boolean single;
        long created = System.currentTimeMillis();
        final Map<String, Member> members = new LinkedHashMap<>();   // chat_userid -> member
        final Map<String, String> remarks = new HashMap<>();          // chat_userid -> mark name
    }
    private static final class Msg { long id; String chatId, from, type, content, sendTime; boolean sentByApp; }
    private static final class Answer { String aid, qid, chatId, patient; JsonObject doc = new JsonObject(); boolean done; }
    private static final class Conn {
        final Socket socket;
        final DataOutputStream out;
        volatile User user;
        Conn(Socket s) throws IOException { socket = s; out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream())); }
        void send(byte[] frame) {
            try {
                synchronized (out) { ServerFraming.write(out, frame); }
            } catch (IOException e) {
                try { socket.close(); } catch (IOException ignored) { }
            }
        }
    }

    private final JsonArray library, templates;
    private final Map<String, User> byReal = new HashMap<>(), byCid = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Chat> chats = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Long> cleared = new HashMap<>();       // chat_userid|chat_id -> last cleared message id
    private final Map<String, Answer> answers = new LinkedHashMap<>();
    private final Map<String, String> teamChats = new HashMap<>();   // manager team id -> chat id
    private final List<JsonObject> readReceipts = new ArrayList<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private long nextMessageId = 1;
    private int nextId = 1;
    private ServerSocket server;

    ChatServer(JsonObject data) {
        library = data.getAsJsonArray("library");
        templates = data.getAsJsonArray("questionnaires");
    }

    int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        StandInServers.daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    StandInServers.daemon(() -> serve(c), true);
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, true);
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
            for (Conn c : conns) c.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                ServerFraming.Request r = ServerFraming.read(in);
                String api = r.headers.get("api");
                byte[] reply;
                try {
                    JsonObject body = StandInServers.parse(new String(r.body, StandardCharsets.UTF_8));
                    if (body == null) throw new IllegalArgumentException("body is not a JSON object");
                    JsonObject out;
                    synchronized (this) { out = call(c, String.valueOf(api), body); }
                    reply = out == null ? ServerFraming.failure("unknown api " + api, r.reqID) : ServerFraming.reply(utf8(out), r.reqID);
                } catch (RuntimeException e) {
                    reply = ServerFraming.failure("bad request: " + e, r.reqID);
                }
                c.send(reply);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            conns.remove(c);
            try { c.socket.close(); } catch (IOException ignored) { }
        }
    }

    private JsonObject call(Conn c, String api, JsonObject body) {
        if (api.equals("/api/php/Info")) return ok(json("time", System.currentTimeMillis()));
        JsonObject p = body.has("para") ? StandInServers.parse(str(body, "para")) : new JsonObject();
        if (p == null) return fail(BAD_PARAM, "para 格式错误");
        if (api.equals("/AutoLogin")) {
            String userid = str(p, "userid");
            if (userid == null || userid.isEmpty()) return fail(BAD_PARAM, "userid 为空");
            User u = userFor(userid);
            byToken.remove(u.token);
            u.token = UUID.randomUUID().toString().replace("-", "");
            byToken.put(u.token, u);
            c.user = u;
            return ok(json("token", u.token, "chat_userid", u.cid));
        }
        User u = byToken.get(str(body, "app_token"));
        if (u == null) return fail(BAD_TOKEN, "token 无效，请重新登录");
        c.user = u;
        Chat ch = chats.get(str(p, "chat_id"));
        boolean member = ch != null && ch.members.containsKey(u.cid);
        switch (api) {
            case "/GetChatList":
            case "/GetChats": {
                List<Chat> list = new ArrayList<>();
                List<String> ids = api.equals("/GetChats") ? java.util.Arrays.asList(String.valueOf(str(p, "chat_ids")).split(",")) : null;
                for (Chat x : chats.values()) if (x.members.containsKey(u.cid) && (ids == null || ids.contains(x.id))) list.add(x);
                JsonArray data = new JsonArray(), users = new JsonArray();
                for (Chat x : list) {
                    Msg last = null;
                    for (Msg m : messages) if (m.chatId.equals(x.id) && visible(m, u)) last = m;
                    JsonArray userlist = new JsonArray();
                    for (String cid : x.members.keySet()) userlist.add(cid);
                    data.add(json("chat_id", x.id, "userlist", userlist, "expire_time", "0", "create_time", String.valueOf(x.created),
                            "mark_name", x.remarks.getOrDefault(u.cid, ""), "last_msg", last == null ? new JsonObject() : messageJson(last),
                            "family_relation", new JsonArray(), "history_roles", new JsonArray()));
                    users.addAll(usersJson(x));
                }
                return ok(data, "users", users);
            }
            case "/GetNewMessage":
            case "/GetMessageList": {
                boolean history = api.equals("/GetMessageList");
                if (history && !member) return fail(NOT_MEMBER, "不是该会话的成员");
                String lastId = str(p, "currentlastid");
                long bound = lastId == null || lastId.isEmpty() ? (history ? Long.MAX_VALUE : 0) : Long.parseLong(lastId);
                JsonArray data = new JsonArray();
                Set<Chat> touched = new LinkedHashSet<>();
                for (int i = messages.size() - 1; i >= 0 && data.size() < (history ? 20 : 200); i--) {   // newest first
                    Msg m = messages.get(i);
                    Chat x = chats.get(m.chatId);
                    // new messages are all but those the user's app sent: it keeps its own under its own id
                    if ((history ? m.id < bound && x == ch : m.id > bound && !(m.sentByApp && m.from.equals(u.cid))) && x.members.containsKey(u.cid) && visible(m, u)) {
                        data.add(messageJson(m));
                        touched.add(x);
                    }
                }
                JsonArray users = new JsonArray();
                for (Chat x : touched) users.addAll(usersJson(x));
                return ok(data, "users", users);
            }
            case "/SendMessage":
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                if (str(p, "type") == null || str(p, "content") == null) return fail(BAD_PARAM, "消息为空");
                JsonArray sent = new JsonArray();
                sent.add(json("message_id", String.valueOf(post(ch, u, str(p, "type"), str(p, "content"), str(p, "send_time"), true).id)));
                return ok(sent);
            case "/Single": {
                if (str(p, "userid1") == null || str(p, "userid2") == null) return fail(BAD_PARAM, "userid 为空");
                User a = userFor(str(p, "userid1")), b = userFor(str(p, "userid2"));
                for (Chat x : chats.values())
                    if (x.single && x.members.size() == 2 && x.members.containsKey(a.cid) && x.members.containsKey(b.cid)) return ok(x.id);
                return ok("ch" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            }
            case "/JoinChat": {
                String id = str(p, "chat_id");
                if (id == null || id.isEmpty()) return fail(BAD_PARAM, "chat_id 为空");
                if (ch != null && !member) return fail(NOT_MEMBER, "不是该会话的成员");
                if (ch == null) {
                    chats.put(id, ch = new Chat());
                    ch.id = id;
                    ch.single = "1".equals(str(p, "single"));
                }
                for (JsonElement e : StandInServers.GSON.fromJson(str(p, "users"), JsonArray.class)) {
                    JsonObject o = e.getAsJsonObject();
                    join(ch, userFor(str(o, "userid")), str(o, "role"), str(o, "role_name"));
                }
                join(ch, u, "OT", "");   // the one who opens a chat is in it
                JsonArray userlist = new JsonArray();
                for (String cid : ch.members.keySet()) userlist.add(cid);
                return ok(json("chat_id", ch.id, "userlist", userlist, "create_time", String.valueOf(ch.created),
                        "family_relation", new JsonArray()), "users", usersJson(ch));
            }
            case "/PUSH":   // the connection is the user's from now on (c.user above)
                return ok("");
            case "/ChatRemark":
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                ch.remarks.put(u.cid, String.valueOf(str(p, "name")));
                return ok("");
            case "/MarkClean": {
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                long upTo = 0;
                for (Msg m : messages) if (m.chatId.equals(ch.id)) upTo = m.id;
                String msgId = str(p, "msg_id");
                // the app sends its own id (not a number) when its newest message is one it sent: all up to now
                cleared.put(u.cid + "|" + ch.id, msgId == null || !msgId.matches("\\d+") ? upTo : Long.parseLong(msgId));
                return ok("");
            }
            case "/GetChatQuestion": {
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                JsonArray data = new JsonArray();
                Set<String> seen = new LinkedHashSet<>();
                for (Msg m : messages)
                    if (m.chatId.equals(ch.id) && "6".equals(m.type)) {
                        JsonObject q = StandInServers.parse(m.content);
                        if (q != null && seen.add(str(q, "id")))
                            data.add(json("question_id", str(q, "id"), "title", str(q, "title"),
                                    "chat_userid", str(q, "doctor_id") != null ? str(q, "doctor_id") : m.from));
                    }
                return ok(data);
            }
            case "/GetMyDoctor": {
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                JsonArray data = new JsonArray();
                for (Map.Entry<String, Member> e : ch.members.entrySet()) if ("D".equals(e.getValue().role)) data.add(json("chat_userid", e.getKey()));
                JsonObject out = ok(data);
                out.addProperty("msg", data.size() == 0 ? "该会话没有医生" : "");
                return out;
            }
            case "/getUserQuestion": {
                if (!byCid.containsKey(str(p, "userid"))) return fail(BAD_PARAM, "没有该用户");
                JsonArray data = new JsonArray();
                for (JsonElement e : templates) data.add(json("question_id", str(e.getAsJsonObject(), "question_id"), "title", str(e.getAsJsonObject(), "title")));
                return ok(data);
            }
            case "/getQuestionDetail": {
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                JsonObject t = template(str(p, "qid"));
                if (t == null) return fail(BAD_PARAM, "问卷不存在");
                JsonArray data = new JsonArray();
                for (String patient : manager(ch, u) ? patients(ch) : java.util.Collections.singletonList(u.cid)) {
                    Answer a = answerFor(t, ch, patient);
                    data.add(json("question_id", a.qid, "answer_id", a.aid, "patient_id", patient, "title", str(t, "title"),
                            "is_completed", a.done ? 1 : 0, "can_writed", patient.equals(u.cid) ? 1 : 0,
                            "base", filled(t.getAsJsonArray("base"), a), "question", filled(t.getAsJsonArray("question"), a)));
                }
                return ok(data);
            }
            case "/answer": {
                Answer a = answers.get(str(p, "aid"));
                if (a == null || !a.qid.equals(str(p, "qid")) || !a.patient.equals(u.cid)) return fail(BAD_PARAM, "答卷不存在");
                JsonObject doc = StandInServers.parse(String.valueOf(str(p, "doc")));
                if (doc == null) return fail(BAD_PARAM, "答案格式错误");
                a.doc = doc;
                a.done = true;
                return ok("");
            }
            case "/GetAnswerUsers": {
                if (!member) return fail(NOT_MEMBER, "不是该会话的成员");
                JsonObject t = template(str(p, "qid"));
                if (t == null) return fail(BAD_PARAM, "问卷不存在");
                JsonArray done = new JsonArray(), notDone = new JsonArray();
                for (String patient : patients(ch))
                    (answerFor(t, ch, patient).done ? done : notDone).add(json("chat_userid", patient, "real_userid", byCid.get(patient).realUid));
                return ok(json("submited", done, "unsubmited", notDone));
            }
            case "/getUserData": {
                if (!byCid.containsKey(str(p, "userid"))) return fail(BAD_PARAM, "没有该用户");
                JsonArray data = new JsonArray();
                for (JsonElement g : library) {
                    JsonArray list = new JsonArray();
                    for (JsonElement item : g.getAsJsonObject().getAsJsonArray("list")) {
                        JsonObject i = item.getAsJsonObject().deepCopy();
                        i.remove("content");
                        list.add(i);
                    }
                    data.add(json("title", str(g.getAsJsonObject(), "title"), "list", list));
                }
                return ok(data);
            }
            case "/getDataDetail": {
                for (JsonElement g : library)
                    for (JsonElement item : g.getAsJsonObject().getAsJsonArray("list")) {
                        JsonObject i = item.getAsJsonObject();
                        if (String.valueOf(str(i, "data_id")).equals(str(p, "data_id")))   // data is the detail as a JSON string
                            return ok(StandInServers.GSON.toJson(json("title", str(i, "title"), "directory", str(i, "directory"), "content", i.get("content"))));
                    }
                return fail(BAD_PARAM, "资料不存在");
            }
            case "/readMsg":
                readReceipts.add(json("chat_userid", u.cid, "para", p, "time", System.currentTimeMillis()));
                return ok("");
            default:
                return null;
        }
    }

    /** RemindTeam of the manager API: the team's chat (made on first use) gets a type-13 message from the sender. */
    synchronized String remind(String teamId, String senderUid, List<String> memberUids, String content) {
        String id = teamChats.computeIfAbsent(teamId, k -> "team_" + k);
        Chat ch = chats.get(id);
        if (ch == null) {
            chats.put(id, ch = new Chat());
            ch.id = id;
        }
        for (String uid : memberUids) join(ch, userFor(uid), "OT", "");
        post(ch, userFor(senderUid), "13", content, null, false);
        return id;
    }

    /** Pushed to the members that are connected, the sender too unless its app sent it. */
    private Msg post(Chat ch, User from, String type, String content, String sendTime, boolean sentByApp) {
        Msg m = new Msg();
        m.id = nextMessageId++;
        m.chatId = ch.id;
        m.from = from.cid;
        m.type = type;
        m.content = content;
        m.sentByApp = sentByApp;
        m.sendTime = sendTime == null || sendTime.isEmpty() ? String.valueOf(System.currentTimeMillis()) : sendTime;
        messages.add(m);
        byte[] push = ServerFraming.reply(utf8(json("event", "message", "chat_id", ch.id, "message_id", String.valueOf(m.id))), 0);
        for (Conn c : conns) {
            User to = c.user;
            if (to != null && !(sentByApp && to.cid.equals(from.cid)) && ch.members.containsKey(to.cid)) c.send(push);
        }
        return m;
    }

    private User userFor(String realUid) {
        User u = byReal.get(realUid);
        if (u == null) {
            u = new User();
            u.realUid = realUid;
            u.cid = "cu" + nextId++;
            byReal.put(realUid, u);
            byCid.put(u.cid, u);
        }
        return u;
    }

    private static void join(Chat ch, User u, String role, String roleName) {
        if (ch.members.containsKey(u.cid)) return;
        Member m = new Member();
        m.role = role == null ? "U" : role;
        m.roleName = roleName == null ? "" : roleName;
        ch.members.put(u.cid, m);
    }

    private boolean visible(Msg m, User u) {
        Long upTo = cleared.get(u.cid + "|" + m.chatId);
        return upTo == null || m.id > upTo;
    }

    private JsonObject messageJson(Msg m) {
        Member sender = chats.get(m.chatId).members.get(m.from);
        return json("message_id", String.valueOf(m.id), "chat_id", m.chatId, "chat_userid", m.from, "from_id", m.from,
                "real_userid", byCid.get(m.from).realUid, "role", sender == null ? "U" : sender.role,
                "type", m.type, "content", m.content, "send_time", m.sendTime);
    }

    private JsonArray usersJson(Chat ch) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Member> e : ch.members.entrySet())
            a.add(json("chat_id", ch.id, "chat_userid", e.getKey(), "real_userid", byCid.get(e.getKey()).realUid,
                    "role", e.getValue().role, "role_name", e.getValue().roleName));
        return a;
    }

    private static boolean manager(Chat ch, User u) {
        String role = ch.members.get(u.cid).role;
        return "D".equals(role) || "A".equals(role);
    }

    /** The members a questionnaire is for: everyone who is not a doctor or an assistant. */
    private static List<String> patients(Chat ch) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, Member> e : ch.members.entrySet())
            if (!"D".equals(e.getValue().role) && !"A".equals(e.getValue().role)) l.add(e.getKey());
        return l;
    }

    private JsonObject template(String qid) {
        for (JsonElement e : templates) if (String.valueOf(qid).equals(str(e.getAsJsonObject(), "question_id"))) return e.getAsJsonObject();
        return null;
    }

    private Answer answerFor(JsonObject t, Chat ch, String patient) {
        for (Answer a : answers.values())
            if (a.qid.equals(str(t, "question_id")) && a.chatId.equals(ch.id) && a.patient.equals(patient)) return a;
        Answer a = new Answer();
        a.aid = "ans" + nextId++;
        a.qid = str(t, "question_id");
        a.chatId = ch.id;
        a.patient = patient;
        answers.put(a.aid, a);
        return a;
    }

    private static JsonArray filled(JsonArray items, Answer a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            String v = str(a.doc, str(i, "key"));
            i.addProperty("value", v == null ? "" : v);
            out.add(i);
        }
        return out;
    }

    private static JsonObject ok(Object data, Object... extra) {
        JsonObject o = json("code", OK, "msg", "", "data", data);
        for (int i = 0; i < extra.length; i += 2) o.add((String) extra[i], StandInServers.GSON.toJsonTree(extra[i + 1]));
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return json("code", code, "msg", msg);
    }

    private static byte[] utf8(JsonObject o) {
        return StandInServers.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
