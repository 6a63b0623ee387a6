/*
 * Holds one favourite video as public String fields, with setters that only assign, so null or
 * empty values are stored as given.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

/**
 * A favourite video, stored with xUtils' DbUtils (id is the key); collection_id is the server's
 * id for deleting it.
 */
public class DB_Collection {

    public String id;
    public String article_id;
    public String img_url;
    public String title;
    public String time;
    public String times;
    public String video_url;
    /**
     * date and time are plain Strings in whatever format the code that fills them uses.
     */
    public String date;
    public String collection_id;

    /**
     * Each setter only assigns its field, with the same effect as writing the public field
     * directly.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCollection_id(String collection_id) {
        this.collection_id = collection_id;
    }
}
