/*
 * Stand-in for the update server of TransferActivity (GET https://api.updates.example/API/
 * AdaptAppUpdateInfo?platform=android&client=gov) and for the download it offers (app_url, which
 * UpdateDialogFrag fetches): the entry for the asked platform and client comes from data.json
 * "updates", and its package is served at /download/<file> on the same server.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static standin.StandInServers.json;
import static standin.StandInServers.str;

final class UpdateHost implements HttpHandler {
    private final JsonArray updates;

    UpdateHost(JsonArray updates) {
        this.updates = updates;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/download/")) {
            for (JsonElement e : updates)
                if (path.substring("/download/".length()).equals(str(e.getAsJsonObject(), "file"))) {
                    StandInServers.send(ex, 200, "application/vnd.android.package-archive",
                            str(e.getAsJsonObject(), "content").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            StandInServers.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = StandInServers.form(ex.getRequestURI().getRawQuery());
        for (JsonElement e : updates) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "platform").equals(q.get("platform")) && str(u, "client").equals(q.get("client"))) {
                StandInServers.sendJson(ex, json("status_code", 200, "message", "", "data", json("version", str(u, "version"),
                        "version_name", str(u, "version_name"), "description", str(u, "description"),
                        "app_url", StandInServers.origin(ex) + "/download/" + str(u, "file"), "if_force_update", str(u, "if_force_update"))));
                return;
            }
        }
        StandInServers.sendJson(ex, json("status_code", 404, "message", "没有该平台的版本信息"));
    }
}
