/*
 * Holds one played video as public String fields, with setters that only assign, so null or empty
 * values are stored as given.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

/**
 * A played video, stored with xUtils' DbUtils (id is the key) with the day it was played.
 */
public class DB_Record {

    public String id;
    public String article_id;
    public String img_url;
    public String title;
    public String time;
    public String times;
    public String date;
    /**
     * play_date is kept apart from date, and both are plain Strings in whatever format the caller
     * sets.
     */
    public String play_date;
    public String video_url;

    /**
     * Each setter only assigns its field, the same as writing the public field.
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

    public void setDate(String date) {
        this.date = date;
    }

    public void setPlay_date(String play_date) {
        this.play_date = play_date;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
