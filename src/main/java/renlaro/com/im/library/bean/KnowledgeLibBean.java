package renlaro.com.im.library.bean;

import java.io.Serializable;

/**
 * One item of a doctor's knowledge library (/getUserData); type is text, image, audio or video.
 */
public class KnowledgeLibBean implements Serializable {
    private String data_id;
    private String title;
    private String text;
    private String type;
    private String media;
    private String directory;

    public String getData_id() {
        return data_id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getMedia() {
        return media;
    }

    public String getDirectory() {
        return directory;
    }
}
