/*
 * Maps a doctor's questionnaire templates: each DataBean pairs a question_id with the title shown
 * for it.
 */
package renlaro.com.im.library.bean;

import java.util.List;

/**
 * Reply of /getUserQuestion: a doctor's questionnaire templates.
 */
public class QuestionLibBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String question_id;
        private String title;

        public String getQuestion_id() {
            return question_id;
        }

        public String getTitle() {
            return title;
        }
    }
}
