package com.elrevex.voice.recorder;

/**
 * @描述 资源引用
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f080013;
    }
}
