package com.lordador.picker.bean;

import java.io.Serializable;

/**
 * One image on the device.
 */
public class ImageItem implements Serializable {
    /** Absolute file path. */
    public String path;
    public String name;
    /** When it was added, in seconds since 1970. */
    public long time;

    public ImageItem(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
