/*
 * Public-field holder for a paged news list: a code, pagination metadata and a list of article
 * summaries.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import java.util.List;

/**
 * 新闻
 */

public class NewsListBean {

    public int          code;
    public MetaBean     meta;
    public List<DataBean> data;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            public int       total;
            public int       count;
            public int       per_page;
            public int       current_page;
            public LinksBean links;
            public int       total_pages;

            /**
             * LinksBean declares no fields, so it keeps none of the links content.
             */
            public static class LinksBean {}
        }
    }

    public static class DataBean {

        public String       cover_url;
        public String       is_favorite;
        public String       human_date;
        public String       cover_type;
        public String       title;
        public String       introduction;
        public String       id;
        public String       author;
        /**
         * Counts here are Strings, unlike the int view_count in NewsDetail.
         */
        public String       view_count;
        public String       is_prise;
        public String       praise_count;
        public String       favorite_count;
        /**
         * An untyped list, so callers get no element type from it.
         */
        public List<?> cover_url_list;
    }
}
