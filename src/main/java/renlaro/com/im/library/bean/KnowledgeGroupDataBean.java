/*
 * Groups knowledge items by directory: each DataBean is a directory title with its
 * KnowledgeLibBean items.
 */
package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Reply of /getUserData: the library's directories with their items.
 */
public class KnowledgeGroupDataBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * The items of this directory; each item also carries its own directory text.
         */
        private List<KnowledgeLibBean> list;

        public String getTitle() {
            return title;
        }

        public List<KnowledgeLibBean> getList() {
            return list;
        }
    }
}
