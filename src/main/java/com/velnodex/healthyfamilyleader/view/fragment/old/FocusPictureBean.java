/*
 * Public-field holder for a response with code, message, status_code and a list of focus-picture
 * entries. Each entry carries an image, a title, a type, a sort value, timestamps and article and
 * category ids.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import java.util.List;

public class FocusPictureBean {

    public int        code;
    public String     message;
    public int        status_code;
    public List<DataBean> data;

    public static class DataBean {

        public String focus_img;
        public String title;
        public int    type;
        public String updated_at;
        public String article_id;
        public String created_at;
        public String _id;
        public int    sort;
        public String category_id;
    }
}
