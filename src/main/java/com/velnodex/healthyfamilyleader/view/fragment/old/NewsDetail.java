/*
 * Holds one article's code, id, title, cover, HTML content, author, view count and date;
 * cover_type and cover_url_list are untyped.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

public class NewsDetail {

    public int code;
    public String id;
    public String title;
    public String cover_url;
    public String content;
    public String author;
    public int view_count;
    public Object cover_type;
    public Object cover_url_list;
    public String human_date;
    public String is_favorite;
}
