/*
 * Shows one questionnaire for a chat as a list, lets a permitted user submit answers, then posts a
 * chat event and closes the activity. On setup, an MD5 of all current answer values is stored in
 * prefs under the key chatid + question id + patient id. A submit click compares against that key
 * and rejects unchanged answers. A confirm dialog then sends the answers as JSON through StmHelper
 * to the "/answer" path. A success reply clears the key and shows a done dialog that sends the
 * message and finishes one second later.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.Charset;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.QuestionDetailAdapter;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.ErrorCodeMessages;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.QuestionBaseBean;
import renlaro.com.im.library.bean.QuestionBean;
import renlaro.com.im.library.bean.QuestionDetailBean;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.database.QuestionDao2;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.Md5Util;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.StringUtils;
import renlaro.com.im.library.utils.ToastUtils;
import renlaro.com.im.library.view.layoutmanager.StrongLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

public class QuestionnaireDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments; when true, it forces isCanWrite off whatever the bean says.
     */
    private boolean isApp = false;
    //是否是医生
    private boolean isDoctor = false;
    //是否是他人
    private boolean isOther = false;
    //是否变色提醒
    private boolean isColorWarn = false;
    //回答状态 0—空白；1―待完善；2―已完成
    private int answerState = 0;
    //是否可以编辑,常量1代表可以编辑
    private boolean isCanWrite;

    private TextView tvSubmit;
    private RecyclerView recyclerView;

    /**
     * Receives setColorWarning(true) after a cancelled dialog or a rejected submit, so it can
     * highlight answers.
     */
    private QuestionDetailAdapter adapter;
    /**
     * One field shared by every showDialog call; the button, key and delayed callbacks dismiss
     * whatever dialog was created last.
     */
    private AlertDialog dlg;

    /**
     * Its base and question lists are replaced on each submit click by the
     * QuestionDao2.prepareAnswers results.
     */
    private QuestionDetailBean questionDetailBean;
    /**
     * Defaults to "" when the argument is absent; it is the first part of the prefs key for the
     * baseline MD5.
     */
    private String chatid;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_questionnaire_detail, container, false);
    }

    @Override
    protected void initContentView(View view) {
        tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        recyclerView = (RecyclerView) view.findViewById(R.id.rlv_questionDetail);

        tvSubmit.setOnClickListener(this);

        // Must run before initViews, which reads questionDetailBean and chatid.
        loadIntentData();
        initViews();
    }

    /**
     * The baseline MD5 is stored here, before any edits. Example: chatid "c1", question id "q7"
     * and no patient id give the key "c1q7".
     */
    private void loadIntentData() {
        Bundle bundle = getArguments();
        questionDetailBean = (QuestionDetailBean) bundle.getSerializable("questionDetailBean");
        chatid = bundle.getString("chatid", "");
        isApp = bundle.getBoolean("isApp");

        // 存问卷原始答案的MD5
        PrefsStore.setValue(createAnswerMD5(),chatid + questionDetailBean.getQuestion_id() + (CollectionUtils.isNullOrEmpty(questionDetailBean.getPatient_id()) ? "" : questionDetailBean.getPatient_id()));
    }

    /**
     * Example: an empty patient id leaves answerState 0; with a patient id, is_completed 1 gives 2
     * and any other value gives 1.
     */
    private void initViews() {
        if (!CollectionUtils.isNullOrEmpty(questionDetailBean.getPatient_id())){
            if (questionDetailBean.getIs_completed() == 1) {
                answerState = 2;
            } else {
                answerState = 1;
            }
        }

        // Decides later whether the activity gets RESULT_OK and which message text is sent after a
        // submit.
        isDoctor = ChatUserManager.isManagerRole(chatid, PrefsStore.getUserId());
        isCanWrite = questionDetailBean.getCan_writed() == 1;
        if (isApp) {
            isCanWrite = false;
        }
        Logger.debug("isCanWrite:"+isCanWrite);
        Logger.debug("answerState:"+answerState);

        recyclerView.setVisibility(View.VISIBLE);
        // Colour warning starts on only for an editable questionnaire that is half-answered
        // (answerState 1).
        if (isCanWrite) {
            tvSubmit.setVisibility(View.VISIBLE);
            if (answerState == 1) {
                isColorWarn = true;
            }
        } else {
            tvSubmit.setVisibility(View.GONE);
        }
        // Bundles the flags the adapter needs, so its rows can respect edit mode and warning
        // colour.
        QuestionBaseBean baseBean = new QuestionBaseBean(questionDetailBean.getQuestion_id(),chatid,isCanWrite,isApp,isColorWarn,questionDetailBean.getPatient_id());
        adapter = new QuestionDetailAdapter(getActivity(),baseBean,questionDetailBean.getBase(),questionDetailBean.getQuestion());

        recyclerView.setAdapter(adapter);

        // Vertical scrolling is always allowed, while nested scrolling is turned off below.
        StrongLinearLayoutManager layoutManager = new StrongLinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }


    @Override
    protected void setNoData() {
        super.setNoData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Answers are prepared first, so both the MD5 check and the later request see the prepared
        // values.
        if (v.getId() == R.id.tv_submit) {
            questionDetailBean.setBase(QuestionDao2.prepareAnswers(questionDetailBean.getBase()));
            questionDetailBean.setQuestion(QuestionDao2.prepareAnswers(questionDetailBean.getQuestion()));

            String answerMD5 = createAnswerMD5();
            // An empty hash means every answer value concatenated to an empty string, so there is
            // nothing to submit.
            if (CollectionUtils.isNullOrEmpty(answerMD5)){
                ToastUtils.showToast("请先填写问卷！");
            }else if (answerMD5.equals(PrefsStore.getValue(chatid+questionDetailBean.getQuestion_id()+(CollectionUtils.isNullOrEmpty(questionDetailBean.getPatient_id()) ? "" : questionDetailBean.getPatient_id())))) {
                ToastUtils.showToast("问卷未修改，不能提交！");
            }else {
                if (isFillAll()) { // 全部已填写
                    showDialog(2);
                } else { // 未全部填写
                    showDialog(1);
                }
            }
        }
    }

    /**
     * Builds one flat JSON object from each bean's key and value, with base first and question
     * second. If a question key repeats a base key, JSONObject.put replaces the base value.
     * Example: base {name: "A"} and question {q1: "yes"} give {"name":"A","q1":"yes"}.
     */
    private String createDoc() {
        JSONObject object = new JSONObject();
        for (int i = 0; i < questionDetailBean.getBase().size(); i++) {
            try {
                object.put(questionDetailBean.getBase().get(i).getKey(), questionDetailBean.getBase().get(i).getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < questionDetailBean.getQuestion().size(); i++) {
            try {
                object.put(questionDetailBean.getQuestion().get(i).getKey(), questionDetailBean.getQuestion().get(i).getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    /**
     * Sends the body {"app_token": token, "para": para}, where para is built from qid, aid,
     * chat_id and the doc JSON. The body is encoded with the platform default charset.
     */
    private void submitAnswer() {
        Logger.debug("aid"+ questionDetailBean.getAnswer_id());
        String para = RequestParams2.create()
                .putString("qid", questionDetailBean.getQuestion_id())
                .putString("aid", questionDetailBean.getAnswer_id())
                .putString("chat_id", chatid)
                .putString("doc", createDoc())
                .build();
        JSONObject object = new JSONObject();
        try {
            object.put("app_token", PrefsStore.getToken());
            object.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StmHelper.addRequest(object.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/answer"), new Client.RequestCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(byte[] bytes) {
                String result = MessageSync.getContentAsString(bytes);
                Logger.debug("提交问卷:"+result);
                final HttpResultBean resultBean = GsonUtils.fromJson(result, HttpResultBean.class);
                // For code "10000", the baseline key is removed and the done dialog is shown.
                if ("10000".equals(resultBean.getCode())) {
                    //清除标记变量
                    PrefsStore.remove(chatid+questionDetailBean.getQuestion_id()+(CollectionUtils.isNullOrEmpty(questionDetailBean.getPatient_id()) ? "" : questionDetailBean.getPatient_id()));
                    showDialog(3);
                } else {
                    // Shows the error text for the code and switches colour warning back on so the
                    // user can correct answers.
                    ToastUtils.showToast(ErrorCodeMessages.getErrorMessage(resultBean.getCode()));
                    dlg.dismiss();
                    isColorWarn = true;
                    adapter.setColorWarning(isColorWarn);
                }
            }

            @Override
            public void onFailed(String s) {
                // On transport failure, the only effects are the loading-failed state and a log
                // line.
                setLoadingFailed();
                Logger.verbose(s);
            }
        });
    }


    /**
     * Posts event type 1003 carrying the question id, title and the given text. Only a doctor's
     * activity gets RESULT_OK, but the activity is finished in both cases.
     */
    private void sendQuestionMessage(String content) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", questionDetailBean.getQuestion_id());
            object.put("title", questionDetailBean.getTitle());
            object.put("desc", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus2.create().setType(1003).setContent(object.toString()).send();
        if (isDoctor) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    /**
     * 判断是否都填写内容了
     */
    private boolean isFillAll() {
        for (QuestionBean baseBean : questionDetailBean.getBase()) {
            if (TextUtils.isEmpty(baseBean.getValue())) {
                return false;
            }
        }

        for (QuestionBean typeBean : questionDetailBean.getQuestion()) {
            if (TextUtils.isEmpty(typeBean.getValue())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Concatenates values in list order, base then question, so the same values in another order
     * give a different hash.
     */
    private String createAnswerMD5() {
        StringBuilder builder = new StringBuilder();
        for (QuestionBean baseBean : questionDetailBean.getBase()) {
            builder.append(baseBean.getValue());
        }

        for (QuestionBean typeBean : questionDetailBean.getQuestion()) {
            builder.append(typeBean.getValue());
        }
        return getAnswer(builder.toString());
    }

    //md5加密
    public String getAnswer(String bodyStr) {
        String result = "";
        if (StringUtils.isEmpty(bodyStr)) {
            result = "";

        } else {
            result = Md5Util.md5Hex(bodyStr.getBytes(Charset.defaultCharset()));
        }
        return result;
    }

    /**
     * 显示对话框
     *
     * @param state 1-不是全部填写 2-全部填写 3-提交完成
     */
    private void showDialog(int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater(null).inflate(R.layout.dialog_questionnaire_submit, null);
        builder.setView(view);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
        final TextView tvDialogSubmit = (TextView) view.findViewById(R.id.tv_submit);

        switch (state) {
            case 1: // 不是全部填写
                ivIcon.setImageResource(R.drawable.icon_submit);
                tvContent.setText("您还有未回答的问题，确定要提交吗？");
                break;
            case 2: // 全部填写
                ivIcon.setImageResource(R.drawable.icon_change);
                tvContent.setText("您确定要提交吗？");
                break;
            case 3: // 提交成功
                ivIcon.setImageResource(R.drawable.icon_done);
                tvContent.setText("您的问卷提交成功！");
                tvBack.setVisibility(View.GONE);
                tvDialogSubmit.setVisibility(View.GONE);

                // new Handler() binds to the calling thread's looper, so the delayed run happens
                // on that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDoctor) {
                            // A doctor's message mentions the page title, which is either the
                            // patient's name or the original-questionnaire label.
                            sendQuestionMessage("@" + getPageTitle() + " 您的问卷已修改，请查看。");
                        } else {
                            sendQuestionMessage(getString(R.string.question_answer));
                        }
                        dlg.dismiss();
                    }
                }, 1000);
                break;
        }

        // Cancelling turns colour warning on so unanswered items can be highlighted.
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                isColorWarn = true;
                adapter.setColorWarning(isColorWarn);
            }
        });

        tvDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request, so a later failure reply calls
                // dismiss on an already closed dialog.
                dlg.dismiss();
                submitAnswer();
            }
        });

        // dlg is assigned before show, so the click listeners above read the new dialog when they
        // fire.
        dlg = builder.create();
        // Outside taps do not close the dialog; the back key does, through DialogOnKeyListener.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setOnKeyListener(new DialogOnKeyListener());
        dlg.show();
        Window window = dlg.getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Example: a display 1080 px wide gives a dialog 864 px wide.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(layoutParams);
    }

    /**
     * Dismisses the current dialog on the first back-key event and ignores repeats. It returns
     * false, so the key is not marked handled and default dialog handling also runs.
     */
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                dlg.dismiss();
            }

            return false;
        }
    }

    /**
     * Calls loadIntentData again, which also rewrites the baseline MD5 for the current answers
     * under the prefs key. With no patient id it returns the original-questionnaire label;
     * otherwise it returns the name UserInfoDao holds for that patient.
     */
    public String getPageTitle() {
        loadIntentData();
        return CollectionUtils.isNullOrEmpty(questionDetailBean.getPatient_id()) ? "原问卷" : UserInfoDao.getUserInfo(questionDetailBean.getPatient_id()).getName();
    }

}
