/*
 * Shows a questionnaire message and, on click, asks the server who has answered it before opening
 * a page. bindContent parses the content into paperResult, whose desc text chooses the title and
 * how much of it is coloured. onBubbleClick reuses paperResult's id and title, so it relies on
 * bindContent having run. The server reply decides, for manager roles, between a detail list and a
 * state page that carries the users who have not submitted.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.nio.charset.Charset;

import renlaro.com.im.library.R;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.QuestionUserBean;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.fragments.FragmentHelper;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

/**
 *
 * 问卷消息
 *
 */

public class QuestionnaireRow extends MessageItemView {
    private TextView titleView;
    private TextView customerView;                                       // 发送给谁
    /**
     * Set by bindContent and read by onBubbleClick and its callback.
     */
    private MessageContentParser.PaperResultContent paperResult;         // 问卷数据结构（成员）

    public QuestionnaireRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_questionnaire :
                        R.layout.ease_row_received_questionnaire, this);
    }

    /**
     * find views
     */
    @Override
    protected void findViews(){
        titleView = (TextView) findViewById(R.id.title);
        customerView = (TextView) findViewById(R.id.tv_chat_customer);

    }

    @Override
    public void bindContent() {
        final String content = message.getContent();

        paperResult = MessageContentParser.parsePaperResultContent(content);
        // Only a desc containing "@" gets a coloured span; otherwise the whole text is plain and
        // the title is "查看问卷".
        if (paperResult.desc.contains("@")) {
            // By default the span ends six characters before the end of desc; a 20-character desc
            // is coloured from index 0 to 14.
            int length = paperResult.desc.length() - 6;
            if(paperResult.desc.contains("您的问卷已修改，请查看。")){
                titleView.setText("查看问卷");
                // Twelve is the length of the phrase checked above, so when that phrase ends desc
                // the span stops just before it; a 30-character desc is coloured from 0 to 18.
                length = paperResult.desc.length() - 12;
            } else {
                titleView.setText("填写问卷");
            }

            SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(paperResult.desc);
            spannableStrBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.question_bgcolor)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            customerView.setText(spannableStrBuilder);
        } else {
            customerView.setText(paperResult.desc);
            titleView.setText("查看问卷");
        }

        // The base class's status update runs after the text is set.
        updateStatus();
    }

    @Override
    protected void refresh() {
        // refresh only asks the adapter to redraw rather than re-binding this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // The body holds the questionnaire id and chat id; it is then wrapped with the stored app
        // token under "para".
        String body = RequestParams2.create().putString("qid", paperResult.id)
                                             .putString("chat_id", message.getChatID())
                                             .build();
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("app_token", PrefsStore.getToken());
            requestObj.put("para", body);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whichever fields
            // were added.
            e.printStackTrace();
        }
        // Goes to the "/GetAnswerUsers" endpoint; failure and completion callbacks are empty, so a
        // failed request opens no page.
        StmHelper.addRequest(requestObj.toString().getBytes(Charset.defaultCharset()),
                ApiParams.build("/GetAnswerUsers"), new Client.RequestCallback() {
            @Override
            public void onSuccess(byte[] data) {
                String str = MessageSync.getContentAsString(data);
                Logger.debug("获取问卷填写用户:" + str);
                HttpResultBean httpResultBean = GsonUtils.fromJson(str, HttpResultBean.class);
                // Only result code "10000" proceeds; any other code shows nothing.
                if ("10000".equals(httpResultBean.getCode())) {
                    // The data object is serialised back to JSON and parsed again to map it into
                    // QuestionUserBean.
                    QuestionUserBean questionUserBean = GsonUtils.fromJson(GsonUtils.toJson(httpResultBean.getData()),
                            QuestionUserBean.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("chat_id", message.getChatID());
                    bundle.putString("question_id", paperResult.id);
                    bundle.putString("title", paperResult.title);

                    // Managers of the chat get the state page when anyone has not submitted; when
                    // the unsubmitted list is null or empty they, like other users, get the detail
                    // list.
                    if(ChatUserManager.isManagerRole(message.getChatID(), PrefsStore.getUserId())){
                        if(questionUserBean.getUnsubmited() == null || questionUserBean.getUnsubmited().size() == 0){
                            FragmentHelper.readyGoNext(getContext(), bundle, "Open_Questionnaire_Page_For_Detail_libList", false);
                        } else {
                            // Only the state page receives the user bean.
                            bundle.putSerializable("questionUserBean", questionUserBean);
                            FragmentHelper.readyGoNext(getContext(), bundle, "Open_Questionnaire_Page_For_State", false);
                        }
                    } else {
                        FragmentHelper.readyGoNext(getContext(), bundle, "Open_Questionnaire_Page_For_Detail_libList", false);
                    }
                }
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
