/*
 * Static helpers over greenDAO's ChatQuestionnaireDao from MessageDbManager's session. They look
 * rows up by chat id alone or with a question id, save, count and clear them; getQuestionnaire
 * only forwards to findQuestionnaire.
 */
package renlaro.com.im.library.database;

import java.util.List;

import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.greendao.ChatQuestionnaireDao;

/**
 * Questionnaires sent in chats, found by chat id and question id.
 */
public class ChatQuestionnaireDao2 {

    private static ChatQuestionnaireDao dao() {
        return MessageDbManager.getInstance().getDaoSession().getChatQuestionnaireDao();
    }

    public static ChatQuestionnaireBean findQuestionnaire(String chatId, String questionId) {
        // limit(1) lets unique() see at most one row, so duplicate chat and question pairs give
        // the first match instead of an error; no match gives null.
        return dao().queryBuilder().where(ChatQuestionnaireDao.Properties.Chatid.eq(chatId),
                ChatQuestionnaireDao.Properties.Question_id.eq(questionId)).limit(1).unique();
    }

    public static ChatQuestionnaireBean getQuestionnaire(String chatId, String questionId) {
        return findQuestionnaire(chatId, questionId);
    }

    public static void saveQuestionnaire(ChatQuestionnaireBean questionnaire) {
        // Replaces any stored row with the same primary key.
        dao().insertOrReplace(questionnaire);
    }

    public static List<ChatQuestionnaireBean> getByChatId(String chatId) {
        return dao().queryBuilder().where(ChatQuestionnaireDao.Properties.Chatid.eq(chatId)).list();
    }

    public static int countQuestionnaires(String chatId) {
        // greenDAO counts as a long; it is cast to int here.
        return (int) dao().queryBuilder().where(ChatQuestionnaireDao.Properties.Chatid.eq(chatId)).count();
    }

    public static void clearAll() {
        dao().deleteAll();
    }
}
