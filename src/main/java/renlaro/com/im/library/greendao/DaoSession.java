/*
 * Binds one DAO instance per table to a single database session. The constructor copies each DAO's
 * config from the master's map and gives the copy the requested identity scope. It then builds the
 * DAO with this session as owner and maps each entity class to its DAO, so the base class's
 * generic entity methods can find it. The DAO fields are final and set once here; the getters only
 * return them.
 */
package renlaro.com.im.library.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.FamilyRelationBean;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.bean.db_bean.Question;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;

/**
 * Holds one DAO per table for a session, written in the form greenDAO generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each field holds the single DAO of its type for this session, so entities read through it
     * share this session's identity scope.
     */
    private final ChatNameDao chatNameDao;
    private final ChatQuestionnaireDao chatQuestionnaireDao;
    private final ChatUserBeanDao chatUserBeanDao;
    private final ConversationDao conversationDao;
    private final FamilyRelationDao familyRelationDao;
    private final MessageDao messageDao;
    private final QuestionDao questionDao;
    private final UserInfoDataDao userInfoDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Every DAO class used here must have been registered by DaoMaster, or config finds no
        // entry in the map.
        chatNameDao = new ChatNameDao(config(daoConfigMap, ChatNameDao.class, type), this);
        chatQuestionnaireDao = new ChatQuestionnaireDao(config(daoConfigMap, ChatQuestionnaireDao.class, type), this);
        chatUserBeanDao = new ChatUserBeanDao(config(daoConfigMap, ChatUserBeanDao.class, type), this);
        conversationDao = new ConversationDao(config(daoConfigMap, ConversationDao.class, type), this);
        familyRelationDao = new FamilyRelationDao(config(daoConfigMap, FamilyRelationDao.class, type), this);
        messageDao = new MessageDao(config(daoConfigMap, MessageDao.class, type), this);
        questionDao = new QuestionDao(config(daoConfigMap, QuestionDao.class, type), this);
        userInfoDataDao = new UserInfoDataDao(config(daoConfigMap, UserInfoDataDao.class, type), this);

        // Maps entity classes to DAOs, so calls such as insert(entity) on the session pick the DAO
        // from the entity's class; a class left out here can be handled only through its DAO's
        // getter.
        registerDao(ChatName.class, chatNameDao);
        registerDao(ChatQuestionnaireBean.class, chatQuestionnaireDao);
        registerDao(ChatUserBean.class, chatUserBeanDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(FamilyRelationBean.class, familyRelationDao);
        registerDao(Message.class, messageDao);
        registerDao(Question.class, questionDao);
        registerDao(UserInfoDataBean.class, userInfoDataDao);
    }

    /** A copy of the master's config for this session, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's config untouched, so sessions made with different scope
        // types do not share one identity cache; a DAO class the master never registered makes get
        // return null and the clone call throw NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public ChatNameDao getChatNameDao() {
        return chatNameDao;
    }

    public ChatQuestionnaireDao getChatQuestionnaireDao() {
        return chatQuestionnaireDao;
    }

    public ChatUserBeanDao getChatUserBeanDao() {
        return chatUserBeanDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public FamilyRelationDao getFamilyRelationDao() {
        return familyRelationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public UserInfoDataDao getUserInfoDataDao() {
        return userInfoDataDao;
    }

}
