/*
 * A serializable album of images: a folder path and name, a cover item and its items.
 */
package com.lordador.picker.bean;

import java.io.Serializable;
import java.util.List;

public class ImageSet implements Serializable {
    public String path;
    public String name;
    public ImageItem cover;
    public List<ImageItem> imageItems;

    @Override
    public boolean equals(Object o) {
        try {
            ImageSet other = (ImageSet) o;
            // Two sets match when path and name agree, ignoring case. A null argument, or a null
            // path or name in this set, falls back to identity. A non-ImageSet is logged and
            // compares false.
            if (other == null || this.path == null || this.name == null) return this == other;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
