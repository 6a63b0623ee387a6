/*
 * Gson target for the related-video list response. code is checked against the token-expiry code,
 * data.data holds the rows shown in the list, and data.current_page and data.last_page drive
 * pull-up paging.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import java.util.List;

public class PlayArticleList {
    public DataEntity data;
    public int code;

    public static class DataEntity {
        public List<PlayList> data;
        public int total;
        public int per_page;
        public int current_page;
        public int last_page;
        public String next_page_url;
        public String prev_page_url;
        public int from;
        public int to;

        public class PlayList {
            public String id;
            public String article_id;
            //封面地址
            public String thumbnail;
            public String title;
            public String keyword_id;
            public String duration;
            public String created_at;
            public String category;
            public String weight;
            //文件播放路径
            public String url;
            //文章摘要
            public String summary;
            public String status;
            public String updated_at;
            public String creator_id;
            public String author;
            public Object focus_img;
            /**
             * Kept as a string; copying it into play_info[4] means setData will parse it as an
             * integer.
             */
            public String browse_count;
            public String server_file_id;
        }
    }
}
