/*
 * Stand-in for the object storage the chat library uploads chat images and voice to (renlaro
 * config/ServerConfig.getOssUrl(), used by utils/OssUploader, which is not in the sources yet): a
 * POST of the file bytes to /oss/<name> stores them and answers, as text, the URL they are served
 * back from (GET /oss/<name>). Files are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class OssHost implements HttpHandler {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/oss/".length());
        if (name.isEmpty()) {
            StandInServers.send(ex, 400, "text/plain", "no file name".getBytes(StandardCharsets.UTF_8));
        } else if ("POST".equals(ex.getRequestMethod())) {
            files.put(name, StandInServers.body(ex));
            StandInServers.send(ex, 200, "text/plain; charset=utf-8", (StandInServers.origin(ex) + "/oss/" + name).getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(name)) {
            String type = URLConnection.guessContentTypeFromName(name);
            StandInServers.send(ex, 200, type == null ? "application/octet-stream" : type, files.get(name));
        } else {
            StandInServers.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }
}
