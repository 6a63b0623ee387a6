/*
 * Stand-in for the hosts of the old news screens (view/fragment/old): the article host
 * (https://service.example: /API/News/GetArticleList, GetCarouselList), the video host
 * (https://manager.server.example: GetVideoArticleList, GetColumnForceList), the article detail host
 * (https://manager.health-portal.example: GetArticleInfo), the play list host
 * (https://manager.health-service.example: PlayArticleList) and the favourites host
 * (https://api.dev.health-service.example/observation/{is,add,del}-favorites, form bodies with the token).
 * All on one server; articles, carousel and videos come from data.json, view counts and favourites
 * are kept in memory. Requests need a token the manager API issued, else code 401.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServers.json;
import static standin.StandInServers.str;

/**
 * Answers the news, video and favourite requests from data loaded at construction: paths under
 * /observation/ take a form body and go to favourite, and all others take a JSON body and go to
 * news. Both run under a lock on this, so view counts and favourite sets change one request at a
 * time. Each request first maps its token to a uid through the manager API, and a request without
 * a uid is answered with 401. Article and video items are deep copies of the loaded objects, cut
 * to pages of perPage by page, which treats a missing page as 1 and a page past the end as an
 * empty slice. Any runtime exception, such as a non-numeric page, becomes a 400 reply that is
 * still sent with HTTP status 200.
 */
final class NewsHosts implements HttpHandler {
    private final ManagerApi api;
    private final int perPage;
    private final List<JsonObject> articles = new ArrayList<>(), carousel = new ArrayList<>(), videos = new ArrayList<>();
    private final Map<String, Set<String>> favourites = new HashMap<>();   // uid -> article ids

    NewsHosts(JsonObject news, ManagerApi api) {
        this.api = api;
        perPage = news.get("perPage").getAsInt();
        for (JsonElement e : news.getAsJsonArray("articles")) articles.add(e.getAsJsonObject());
        for (JsonElement e : news.getAsJsonArray("carousel")) carousel.add(e.getAsJsonObject());
        for (JsonElement e : news.getAsJsonArray("videos")) videos.add(e.getAsJsonObject());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(StandInServers.body(ex), StandardCharsets.UTF_8);
        JsonObject out;
        try {
            synchronized (this) {
                out = path.startsWith("/observation/") ? favourite(path.substring("/observation/".length()), StandInServers.form(body))
                        : news(path.substring("/API/News/".length()), StandInServers.parse(body));
            }
        } catch (RuntimeException e) {
            out = json("code", 400, "status_code", "400", "message", "请求参数错误: " + e);
        }
        StandInServers.sendJson(ex, out);
    }

    private JsonObject news(String path, JsonObject r) {
        String uid = r == null ? null : api.uidOf(str(r, "token"));
        if (uid == null) return json("code", 401, "message", "请先登录");
        Set<String> mine = favourites.getOrDefault(uid, new LinkedHashSet<String>());
        List<JsonObject> list = new ArrayList<>();
        switch (path) {
            case "GetArticleList":
                for (JsonObject a : articles)
                    if (a.get("category").getAsString().equals(str(r, "category"))) {
                        JsonObject item = a.deepCopy();
                        item.remove("content");
                        item.addProperty("is_favorite", mine.contains(str(a, "id")) ? "1" : "0");
                        list.add(item);
                    }
                return page(list, r);
            case "GetCarouselList":
                for (JsonObject c : carousel) if (str(c, "category_id").equals(str(r, "category_id"))) list.add(c);
                return json("code", 200, "status_code", 200, "message", "", "data", list);
            case "GetArticleInfo":
                for (JsonObject a : articles)
                    if (str(a, "id").equals(str(r, "id"))) {
                        a.addProperty("view_count", a.get("view_count").getAsInt() + 1);
                        JsonObject out = a.deepCopy();
                        out.addProperty("code", 200);
                        out.addProperty("is_favorite", mine.contains(str(a, "id")) ? "1" : "0");
                        return out;
                    }
                return json("status_code", 404, "message", "文章不存在");
            case "GetVideoArticleList":
            case "GetColumnForceList": {
                boolean focus = path.equals("GetColumnForceList");
                for (JsonObject v : videos)
                    if (str(v, "column_id").equals(str(r, "column_id")) && (!focus || v.get("focus").getAsBoolean())) list.add(video(v));
                return focus ? json("code", 200, "data", list) : page(list, r);
            }
            case "PlayArticleList": {
                String column = null;
                for (JsonObject v : videos) if (str(v, "article_id").equals(str(r, "article_id"))) column = str(v, "column_id");
                for (JsonObject v : videos)
                    if (str(v, "column_id").equals(column) && !str(v, "article_id").equals(str(r, "article_id"))) list.add(video(v));
                JsonObject paged = page(list, r), p = paged.getAsJsonObject("meta").getAsJsonObject("pagination");
                int current = p.get("current_page").getAsInt(), from = (current - 1) * perPage;
                return json("code", 200, "data", json("data", paged.get("data"), "total", list.size(), "per_page", perPage,
                        "current_page", current, "last_page", p.get("total_pages").getAsInt(), "next_page_url", null, "prev_page_url", null,
                        "from", from + 1, "to", from + paged.getAsJsonArray("data").size()));
            }
            default:
                return json("code", 404, "message", "没有该接口: " + path);
        }
    }

    private JsonObject favourite(String op, Map<String, String> form) {
        String uid = api.uidOf(form.get("token"));
        if (uid == null) return json("status_code", "401", "message", "请先登录");
        Set<String> mine = favourites.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        switch (op) {
            case "is-favorites":   // the app looks for "200" anywhere in the reply
                return mine.contains(form.get("article_id")) ? json("status_code", "200", "message", "已收藏") : json("status_code", "404", "message", "未收藏");
            case "add-favorites": {
                String id = form.get("article_id");
                boolean known = false;
                for (JsonObject v : videos) known |= str(v, "article_id").equals(id);
                for (JsonObject a : articles) known |= str(a, "id").equals(id);
                if (!known) return json("status_code", "404", "message", "内容不存在");
                mine.add(id);   // the app keeps data.article_id as the favourite's id for deleting it
                return json("status_code", "200", "message", "收藏成功", "data", json("article_id", id));
            }
            case "del-favorites":
                return mine.remove(form.get("id")) ? json("status_code", "200", "message", "已取消收藏") : json("status_code", "404", "message", "没有该收藏");
            default:
                return json("status_code", "404", "message", "没有该接口");
        }
    }

    private static JsonObject video(JsonObject v) {
        JsonObject o = v.deepCopy();
        o.remove("focus");
        o.addProperty("create_time", str(v, "created_at"));
        o.addProperty("update_time", str(v, "created_at"));
        o.addProperty("focus_img", str(v, "thumbnail"));
        return o;
    }

    private JsonObject page(List<JsonObject> all, JsonObject r) {
        int pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        int page = r.has("page") ? Math.max(1, Integer.parseInt(str(r, "page"))) : 1;
        List<JsonObject> slice = all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage));
        return json("code", 200, "meta", json("pagination", json("total", all.size(), "count", slice.size(), "per_page", perPage,
                "current_page", page, "total_pages", pages, "links", new JsonObject())), "data", StandInServers.array(slice));
    }
}
