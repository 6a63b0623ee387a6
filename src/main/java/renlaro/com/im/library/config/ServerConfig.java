/*
 * Supplies server and OSS settings chosen by a build flag; the OSS URL, API host and API port can
 * be overridden by JVM system properties.
 */
package renlaro.com.im.library.config;

/**
 * 服务器配置信息
 */
public class ServerConfig {
    /**
     * Two string literals are compared, so this is fixed at "Release" and isRelease() always
     * returns true.
     */
    private static final String buildType = "release".equals("debug") ? "Beta" : "Release";

    public final static boolean isRelease() {
        return "Release".equals(buildType);
    }

    public static String getOssUrl() {
        // The hfl.oss.url system property takes precedence over either default.
        return System.getProperty("hfl.oss.url", isRelease() ? "http://demo-bucket.example" : "http://demo-bucket-dev.example");
    }

    public static String getOssBucket() {
        return isRelease() ? "demo-bucket" : "demo-bucket-dev";
    }

    public static String getOssEndpoint() {
        return isRelease() ? "oss-cn-qingdao.aliyuncs.com" : "oss-cn-shenzhen.aliyuncs.com";
    }

    public static String getApiHost() {
        return System.getProperty("hfl.chat.host", isRelease() ? "api.service.example" : "api.dev.service.example");
    }

    /**
     * Both branches give 10022; Integer.getInteger uses hfl.chat.port when set and parseable,
     * otherwise this default.
     */
    public static int getApiPort() {
        int port = 10022;
        if (isRelease()) {
            port = 10022;
        }
        return Integer.getInteger("hfl.chat.port", port);
    }


}
