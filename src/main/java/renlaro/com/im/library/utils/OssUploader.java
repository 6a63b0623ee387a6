/*
 * Reads a whole file into memory, names it by its content hash, and sends it with OkHttp, whose
 * callbacks run on background threads. The outcomes of upload reach the caller through one shared
 * main-thread Handler, with fail as the single error path. init lazily builds that client and
 * handler together, and upload calls it first, so callers need not. fetchHeadImages uses no
 * network: it reads stored user info synchronously and answers on the calling thread before it
 * returns.
 */
package renlaro.com.im.library.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.config.ServerConfig;
import renlaro.com.im.library.database.UserInfoDao;

/**
 * Puts the files of chat messages (images, voice) into the object storage and gives back the URL
 * they are served from: the bytes are POSTed to {@code ServerConfig.getOssUrl()/<name>}, which
 * answers the URL as text. The name is chat/image|voice/ plus the MD5 of the bytes and the file's
 * extension. Callbacks come on the main thread.
 */
public class OssUploader {

    /**
     * During one upload, onProgress may come zero or more times, then onSuccess or onError, and
     * onComplete last; all of them are posted to the main looper.
     */
    public interface UploadCallback {
        /**
         * url is the trimmed response body, and it is never empty here.
         */
        void onSuccess(String url);

        /** Share of the file sent so far, 0-100. */
        void onProgress(int progress);

        /** Follows onSuccess or onError. */
        void onComplete();

        void onError(String error);
    }

    /**
     * Unlike UploadCallback, this is called directly on the thread that called fetchHeadImages.
     */
    public interface HeadImageCallback {
        /** One URL per user asked for, in order; "" where a user has none. */
        void onHeadImages(List<String> headImages);

        void onError(String error);
    }

    /**
     * Every upload is sent with this one content type, whatever its kind.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static OkHttpClient client;
    private static Handler mainHandler;

    /**
     * synchronized so that concurrent first uploads build only one client; the handler is created
     * in the same step, so it exists whenever the client does.
     */
    public static synchronized void init() {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * reportProgress: whether onProgress follows the upload.
     */
    public static void uploadChatImage(String path, boolean reportProgress, UploadCallback callback) {
        upload(path, "image", reportProgress, callback);
    }

    public static void uploadChatVoice(String path, UploadCallback callback) {
        upload(path, "voice", true, callback);
    }

    /**
     * kind becomes the folder after "chat/", so "image" or "voice".
     */
    private static void upload(String path, String kind, final boolean reportProgress, final UploadCallback callback) {
        init();
        final byte[] bytes;
        try {
            // A missing or unreadable file ends here with onError and onComplete, and nothing is
            // sent.
            bytes = readFile(path);
        } catch (IOException e) {
            fail(callback, "cannot read " + path + ": " + e.getMessage());
            return;
        }
        // Takes what follows the last '/'; a path without one is used whole.
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The extension is kept only when the dot is not the first character: "pic.jpg" gives
        // ".jpg", while ".nomedia" or "pic" give "". So "/sdcard/a/pic.jpg" goes to getOssUrl() +
        // "/chat/image/" + md5 + ".jpg".
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        String url = ServerConfig.getOssUrl() + "/chat/" + kind + "/" + Md5Util.md5Hex(bytes) + extension;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return OCTET_STREAM;
            }

            @Override
            public long contentLength() {
                // The length is known up front because the whole file is already in memory.
                return bytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int chunk = 8192;
                // Writes in 8192-byte chunks so that progress can be reported between them; an
                // empty file writes nothing and reports no progress.
                for (int offset = 0; offset < bytes.length; offset += chunk) {
                    int count = Math.min(chunk, bytes.length - offset);
                    sink.write(bytes, offset, count);
                    if (reportProgress) {
                        // Progress comes from the bytes written so far, with 100L keeping the
                        // multiply from overflowing int on large files. For 20000 bytes the chunks
                        // report 40, 81 and 100.
                        final int progress = (int) ((offset + count) * 100L / bytes.length);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            }
        };
        Request request;
        try {
            // OkHttp rejects a URL it cannot parse with IllegalArgumentException, for example when
            // getOssUrl() is not an http(s) URL; that becomes an onError.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            fail(callback, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, so fail hands the error over to the main thread.
                fail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String text;
                    try {
                        // The body is read here, on the OkHttp thread, because string() does
                        // blocking I/O; a missing body counts as empty text.
                        text = response.body() == null ? "" : response.body().string().trim();
                    } catch (IOException e) {
                        fail(callback, e.getMessage());
                        return;
                    }
                    // A non-2xx status and an empty answer are both failures, and the status and
                    // text go into the message.
                    if (!response.isSuccessful() || TextUtils.isEmpty(text)) {
                        fail(callback, "upload failed: HTTP " + response.code() + " " + text);
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                            callback.onComplete();
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on every path, failures included.
                    response.close();
                }
            }
        });
    }

    /**
     * Both calls are posted together, so onComplete always follows onError on the main thread.
     */
    private static void fail(final UploadCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
                callback.onComplete();
            }
        });
    }

    private static byte[] readFile(String path) throws IOException {
        // Reads the file fully into memory, 8 KB at a time, and closes the stream in finally even
        // when a read throws.
        InputStream in = new FileInputStream(new File(path));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The head images of the given users (app or chat user ids), as the users' stored info holds
     * them; an error when no user is given.
     */
    public static void fetchHeadImages(String[] userIds, HeadImageCallback callback) {
        if (userIds == null || userIds.length == 0) {
            callback.onError("no users");
            return;
        }
        List<String> headImages = new ArrayList<>();
        for (String userId : userIds) {
            // Each id is first looked up as an app user id. If that fails, it is taken as a chat
            // user id and mapped to its real user id for a second lookup.
            UserInfoDataBean userInfo = UserInfoDao.getUserInfo(userId);
            if (userInfo == null) {
                ChatUserBean chatUser = UserInfoDao.findByChatUserId(userId);
                userInfo = chatUser == null ? null : UserInfoDao.getUserInfo(chatUser.getReal_userid());
            }
            // A user with no info or no head image still gets "", so the list always has one entry
            // per id, in order.
            headImages.add(userInfo == null || userInfo.getHeadImg() == null ? "" : userInfo.getHeadImg());
        }
        callback.onHeadImages(headImages);
    }
}
