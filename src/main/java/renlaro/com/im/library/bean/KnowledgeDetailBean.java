/*
 * Maps a knowledge item's detail: its title and directory, plus content as a list of blocks, each
 * a type and its content text.
 */
package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Data of a /getDataDetail reply: a knowledge item's title, directory and content blocks.
 */
public class KnowledgeDetailBean {
    private String title;
    private String directory;
    private List<ContentBean> content;

    public String getTitle() {
        return title;
    }

    public String getDirectory() {
        return directory;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * One block. type says how to read content, and blocks stay in the order the reply lists them.
     */
    public static class ContentBean {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
