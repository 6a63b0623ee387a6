/*
 * Builds display text for group chat members from locally stored chat-user and user-info records.
 * getPreviewUserIds picks up to three other members and puts those of the counterpart role first.
 * buildChatName joins each member's role label and personal name into a comma list, and caches it
 * through ChatNameDao2 only when every listed member had a known name. appendMemberName and
 * getRoleDisplayName use the same label rules. The static allNamesKnown flag is shared state:
 * buildChatName sets it and appendMemberName clears it.
 */
package renlaro.com.im.library.chathelper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.ChatNameDao2;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * 群聊成员相关
 */

public class ChatMemberHelper {

    public static List<String> getPreviewUserIds(String userids, String chat_id){
        // Spaces are stripped before splitting, so "a, b" becomes ["a", "b"].
        String[] userlist = userids.replace(" ", "").trim().split(",");
        List<String> listNames = new ArrayList<>();

        int OTcount = 0;
        int Dcount = 0;
        int Ucount = 0;
        String myCRole = "";
        // The current user's own role in this chat decides the ordering below. It stays empty when
        // there is no record.
        ChatUserBean bean = ChatDao.queryChatUser(PrefsStore.getId(), chat_id);
        if (bean != null && !TextUtils.isEmpty(bean.getRole())) {
            myCRole = bean.getRole();
        }
        for (String userid : userlist) {//循环每个用户
            // Only members whose role is D, U or OT count toward the limit of three; members
            // without a record or with another role are passed over.
            if (Ucount + Dcount + OTcount >= 3) {
                break;
            }
            if (userid.equals(PrefsStore.getId())) {//跳过自己
                continue;
            }

            ChatUserBean bean2 = ChatDao.queryChatUser(userid, chat_id);
            if (bean2 != null) {
                String role = bean2.getRole();
                String showName = bean2.getChat_userid();

                if ("D".equals(role)) {
                    Dcount++;
                    if ("U".equals(myCRole)) {
                        listNames.add(0, showName);
                    } else {
                        listNames.add(showName);
                    }
                } else if ("U".equals(role)) {
                    Ucount++;
                    if ("D".equals(myCRole)) {
                        listNames.add(0, showName);
                    } else {
                        listNames.add(showName);
                    }
                } else if ("OT".equals(role)) {
                    OTcount++;
                    // OT members always go to the end.
                    listNames.add(showName);
                }

            }
        }

        return listNames;
    }

    /**
     * Set to true at the start of buildChatName's loop and cleared by appendMemberName when a
     * member has no stored name.
     */
    private static boolean allNamesKnown = false;
    public static String buildChatName(String[] userlist, String chat_id) {
        String chatName = "";

        //检查群聊中所有成员的名字是否都有
        for (int i = 0; i < userlist.length; i++) {

            // With an empty array the loop never runs, so the flag keeps whatever value the
            // previous call left.
            if (i == 0) {
                allNamesKnown = true;
            }

            String userid = userlist[i].replace(" ","").trim();
            ChatUserBean bean2 = ChatDao.queryChatUser(userid, chat_id);
            // Members without a chat-user record are skipped and do not affect the flag.
            if (bean2 == null) continue;
            // F and A members are left out of the name, and their personal names are not checked.
            if ("F".equals(bean2.getRole()) || "A".equals(bean2.getRole())) {//F与A角色不显示
            } else {
                chatName = appendMemberName(chatName, bean2);
            }
        }

        // Each append adds a leading comma, so removing the first one turns ",R1(N1),R2" into
        // "R1(N1),R2".
        String chatName2 = chatName.replaceFirst(",", "");

        //如果所有名字都有，保存数据
        if (allNamesKnown) {
            // The name is cached only when every appended member had a personal name; otherwise it
            // is rebuilt on the next call.
            ChatName chatNameBean = new ChatName(chat_id, chatName2, "1");
            ChatNameDao2.save(chatNameBean);
        }

        return chatName2;
    }

    /**
     * 添加成员名
     */
    private static String appendMemberName(String chatName, ChatUserBean bean2){
        // If an OT member has neither a role name nor a personal name, chatName comes back
        // unchanged.
        String showName = chatName;

        UserInfoDataBean bean3 = UserInfoDao.getUserInfo(bean2.getReal_userid());
        String name3 = "";
        String role_name = bean2.getRole_name();

        if (bean3 != null && !TextUtils.isEmpty(bean3.getName())) {
            name3 = bean3.getName();
        } else {
            // A missing personal name stops buildChatName from caching the result.
            allNamesKnown = false;
        }
        if ("OT".equals(bean2.getRole())) {
            if (!TextUtils.isEmpty(role_name) && !TextUtils.isEmpty(name3)) {
                showName = chatName + "," + role_name + "(" + name3 + ")";
            } else if (!TextUtils.isEmpty(role_name) && TextUtils.isEmpty(name3)) {
                showName = chatName + "," + role_name;
            } else if (TextUtils.isEmpty(role_name) && !TextUtils.isEmpty(name3)) {
                showName = chatName + "," + name3;
            }
        } else {
            if (TextUtils.isEmpty(role_name)) {
                // Roles other than OT fall back to the label that role2RoleName derives from the
                // role code.
                role_name = bean2.role2RoleName(bean2.getRole());
            }
            if (TextUtils.isEmpty(name3)) {
                showName = chatName + "," + role_name;
            } else {
                showName = chatName + "," + role_name + "(" + name3 + ")";
            }
        }

        return showName;
    }

    /**
     * 获取群用户名字
     */
    public static String getRoleDisplayName(ChatUserBean serviceUser){
        // Stays empty when the user has no role. The rules match appendMemberName, but with no
        // leading comma and without touching allNamesKnown.
        String showName = "";

        if (!TextUtils.isEmpty(serviceUser.getRole())) {


            UserInfoDataBean bean3 = UserInfoDao.getUserInfo(serviceUser.getReal_userid());
            String name3 = "";
            String role_name = serviceUser.getRole_name();

            if (bean3 != null && !TextUtils.isEmpty(bean3.getName())) {
                name3 = bean3.getName();
            }
            if ("OT".equals(serviceUser.getRole())) {
                if (!TextUtils.isEmpty(role_name) && !TextUtils.isEmpty(name3)) {
                    showName = role_name + "(" + name3 + ")";
                } else if (!TextUtils.isEmpty(role_name) && TextUtils.isEmpty(name3)) {
                    showName = role_name;
                } else if (TextUtils.isEmpty(role_name) && !TextUtils.isEmpty(name3)) {
                    showName = name3;
                }
            } else {
                if (TextUtils.isEmpty(role_name)) {
                    role_name = serviceUser.role2RoleName(serviceUser.getRole());
                }
                if (TextUtils.isEmpty(name3)) {
                    showName = role_name;
                } else {
                    showName = role_name + "(" + name3 + ")";
                }
            }
        }

        return showName;
    }
}
