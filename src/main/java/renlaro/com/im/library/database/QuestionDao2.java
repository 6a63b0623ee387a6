package renlaro.com.im.library.database;

import java.util.List;

import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.greendao.QuestionDao;

/**
 * Answers to questionnaire items kept on the device while a form is filled in, keyed by the item's
 * _id. db.QuestionDbHelper is this same class under its other name.
 */
public class QuestionDao2 {

    private static QuestionDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getQuestionDao();
    }

    public static Question getQuestion(String id) {
        return id == null ? null : dao().load(id);
    }

    public static Question findQuestion(String id) {
        return getQuestion(id);
    }

    public static void updateQuestion(Question question) {
        dao().insertOrReplace(question);
    }

    public static void saveQuestion(Question question) {
        updateQuestion(question);
    }

    /**
     * Puts the answers stored on the device into the items (items without one keep theirs), and
     * returns the same list.
     */
    public static List<QuestionBean> prepareAnswers(List<QuestionBean> items) {
        if (items != null) {
            for (QuestionBean item : items) {
                Question stored = getQuestion(item.get_id());
                if (stored != null) {
                    item.setValue(stored.getValue());
                }
            }
        }
        return items;
    }
}
