/*
 * Maps one answer sheet: the questionnaire, answer and patient ids, a title, two 0/1 flags, and
 * the items split into base and question lists. QuestionBean is also Serializable, so a whole
 * sheet, item lists included, serializes as one object.
 */
package renlaro.com.im.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One answer sheet of a /getQuestionDetail reply. is_completed 1 means submitted, can_writed 1
 * means it may be edited.
 */
public class QuestionDetailBean implements Serializable {
    private String question_id;
    private String answer_id;
    private String patient_id;
    private String title;
    /**
     * Plain ints. Under the rule that 1 means yes, any other value, such as 0 or 2, reads as not
     * submitted or not editable.
     */
    private int is_completed;
    private int can_writed;
    private List<QuestionBean> base;
    private List<QuestionBean> question;

    public String getQuestion_id() {
        return question_id;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public String getTitle() {
        return title;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public int getCan_writed() {
        return can_writed;
    }

    public List<QuestionBean> getBase() {
        return base;
    }

    /**
     * Replaces the whole base list at once; the question list has a matching setter.
     */
    public void setBase(List<QuestionBean> base) {
        this.base = base;
    }

    public List<QuestionBean> getQuestion() {
        return question;
    }

    public void setQuestion(List<QuestionBean> question) {
        this.question = question;
    }
}
