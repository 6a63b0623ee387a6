/*
 * Lets a user pick a questionnaire template, and optionally which patients in a chat to address,
 * then returns the choice to the calling activity. initContentView reads the arguments and posts
 * "/getUserQuestion" with the doctor id. A non-empty result fills the template list and builds
 * patient chips from the comma-separated toUserIds, keeping only members whose chat role is "U".
 * The send button takes the adapter's selected template and builds an "@name" prefix from the
 * selected patients, or "@所有人 " when fewer than two patients exist, all are selected or none are.
 * It then sets the result intent, finishes, and stores the chat–questionnaire pair locally if it
 * is absent.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.PatientNameAdapter;
import renlaro.com.im.library.adapter.QuestionnaireListAdapter;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.PatientNameBean;
import renlaro.com.im.library.bean.QuestionLibBean;
import renlaro.com.im.library.bean.db_bean.ChatQuestionnaireBean;
import renlaro.com.im.library.chathelper.ChatUserManager;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.database.ChatQuestionnaireDao2;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.utils.ToastUtils;
import renlaro.com.im.library.view.layoutmanager.StrongGridLayoutManager;
import renlaro.com.im.library.view.layoutmanager.StrongLinearLayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import stm.Client;

public class QuestionnaireListFragment extends BaseFragment implements View.OnClickListener {
  /**
   * When true, the choice sections are hidden, the send button is never made visible, and the flag
   * is passed to the list adapter.
   */
  private boolean isApp = false;

  private ImageView titleback;
  private TextView titleTitle;
  private RelativeLayout titleBgView;
  /**
   * toUserIds is a comma-separated id string; loadPatientList strips its spaces before splitting
   * it.
   */
  private String doctorUserId, toUserIds;

  private RecyclerView rvQuestionnailrList;
  private RecyclerView rvPatientNameList;
  private QuestionnaireListAdapter adapter;
  private PatientNameAdapter patientNameAdapter;

  /**
   * Replaced by the server list on success. Its indexes are the ones the adapter's selected
   * position refers to when sending.
   */
  private List<QuestionLibBean.DataBean> list = new ArrayList<>();
  /**
   * Holds only members with role "U"; each item's selected flag drives the @ prefix and the
   * all-patients button.
   */
  private List<PatientNameBean> patientNameBeanList = new ArrayList<>();
  private LinearLayout llytNoData;
  private TextView tvAllSelected;
  private ScrollView svView;
  private String chatid;

  @Override
  protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_questionnaire_list, container, false);
  }

  private void loadIntentData() {
    Bundle bundle = getArguments();
    isApp = bundle.getBoolean("isApp");
    doctorUserId = bundle.getString("doctorUserId");
    toUserIds = bundle.getString("toUserIds");
    chatid = bundle.getString("chatid");

  }

  @Override
  protected void initContentView(View contentView) {
    titleback = (ImageView) contentView.findViewById(R.id.titleback);
    titleTitle = (TextView) contentView.findViewById(R.id.title_title);
    titleBgView = (RelativeLayout) contentView.findViewById(R.id.titleBgView);
    tvAllSelected = (TextView) contentView.findViewById(R.id.tv_allPatient);
    llytNoData = (LinearLayout) contentView.findViewById(R.id.llyt_no_data);
    svView = (ScrollView) contentView.findViewById(R.id.sv_questionnaire);
    rvQuestionnailrList = (RecyclerView) contentView.findViewById(R.id.rv_questionnaire_list);
    rvPatientNameList = (RecyclerView) contentView.findViewById(R.id.rv_patientName);

    titleback.setImageResource(R.drawable.btn_back);
    titleTitle.setText("问卷");
    titleTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    titleBgView.setBackgroundColor(Color.parseColor("#7ab1fc"));
    ThemeStyler.applyBackgroundColor(titleBgView);
    ThemeStyler.applyTextColor(titleTitle);
    ThemeStyler.applyIconResource(titleback);
    titleback.setOnClickListener(this);
    tvAllSelected.setOnClickListener(this);

    findViewById(R.id.tv_contact).setOnClickListener(this);
    findViewById(R.id.tv_send_questionnaire).setOnClickListener(this);

    // Arguments must be read before loadListFromRemote, which sends doctorUserId.
    loadIntentData();
    showLoadingView();
    loadListFromRemote();
    if (isApp) {
      findViewById(R.id.rlyt_choice_questionnaire).setVisibility(View.GONE);
      findViewById(R.id.llyt_choice_patient).setVisibility(View.GONE);

    } else {
      svView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
    }
  }


  private void loadListFromRemote() {
    String para = RequestParams2.create()
        .putString("userid", doctorUserId)
        .build();
    JSONObject s = new JSONObject();
    try {
      s.put("app_token", PrefsStore.getToken());
      s.put("para", para);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    StmHelper.addRequest(s.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/getUserQuestion"), new Client.RequestCallback() {
      @Override
      public void onSuccess(byte[] bytes) {
        String result = MessageSync.getContentAsString(bytes);
        Logger.debug("问卷列表:" + result);
        HttpResultBean resultBean = GsonUtils.fromJson(result, HttpResultBean.class);
        // Only code "10000" is success; the raw result is then parsed a second time as
        // QuestionLibBean to get the typed data list.
        if ("10000".equals(resultBean.getCode())) {
          QuestionLibBean questionLibBean = GsonUtils.fromJson(result, QuestionLibBean.class);


          if (!CollectionUtils.isEmpty(questionLibBean.getData())) {
            list = questionLibBean.getData();

            adapter = new QuestionnaireListAdapter(getActivity(), list, -1, isApp);
            rvQuestionnailrList.setAdapter(adapter);
            rvQuestionnailrList.setNestedScrollingEnabled(false);
            rvQuestionnailrList.setHasFixedSize(true);
            //设置布局管理器
            rvQuestionnailrList.setLayoutManager(new StrongLinearLayoutManager(getActivity()));
            if (!isApp) {
              findViewById(R.id.tv_send_questionnaire).setVisibility(View.VISIBLE);
            }
            // Patient chips are built only after templates load, so an empty template list never
            // shows them.
            loadPatientList();

            svView.setVisibility(View.VISIBLE);

          } else {
            setNoData();
          }
          dismissLoadingView();
        } else {
          Logger.verbose(resultBean.getMsg());
          setLoadingFailed();
        }
      }

      @Override
      public void onFailed(String s) {
        setLoadingFailed();
      }

      @Override
      public void onComplete() {

      }
    });
  }

  private void loadPatientList() {
    if (!CollectionUtils.isNullOrEmpty(toUserIds)) {
      // Example: " 12, 34 ,56" becomes "12,34,56" and then splits into "12", "34" and "56".
      String str = toUserIds.replace(" ", "").trim();
      String[] strs = str.split(",");
      if (strs.length >= 1) {
        for (int i = 0; i < strs.length; i++) {
          PatientNameBean patientNameBean = new PatientNameBean();
          // Only members whose chat role is "U" become chips, named from the local user info
          // store.
          if ("U".equals(ChatUserManager.getUserRole(chatid, strs[i]))) {
            patientNameBean.setName(UserInfoDao.getUserInfo(strs[i]).getName());
            patientNameBean.setChatUserid(strs[i]);
            patientNameBeanList.add(patientNameBean);
          }
        }
        // With zero or one patient the chooser is hidden, and the send handler then always uses
        // "@所有人 ".
        if (patientNameBeanList.size() <= 1) {
          findViewById(R.id.llyt_choice_patient).setVisibility(View.GONE);

        } else {

          patientNameAdapter = new PatientNameAdapter(getActivity(), patientNameBeanList);
          rvPatientNameList.setAdapter(patientNameAdapter);

          rvPatientNameList.setHasFixedSize(true);
          //设置布局管理器
          rvPatientNameList.setLayoutManager(new StrongGridLayoutManager(getActivity(), 4));

          // Tapping a chip toggles it. Deselecting always resets the all-patients button to its
          // normal look, while selecting highlights it only when every chip is now selected.
          patientNameAdapter.setOnClickNameListener(new PatientNameAdapter.OnClickNameListener() {
            @Override
            public void onClickName(int position) {
              if (patientNameBeanList.get(position).isSelected()) {
                patientNameBeanList.get(position).setSelected(false);
                tvAllSelected.setBackgroundResource(R.drawable.shape_patient_normal);
                tvAllSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
              } else {
                patientNameBeanList.get(position).setSelected(true);
                if (isAllSelected()) {
                  tvAllSelected.setBackgroundResource(R.drawable.shape_patient_selected);
                  tvAllSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
              }
              patientNameAdapter.notifyDataSetChanged();
            }
          });

        }
      }
    }
  }

  @Override
  protected void setNoData() {
    // Shows the empty view and hides the send button, since there is no template to send.
    llytNoData.setVisibility(View.VISIBLE);
    findViewById(R.id.tv_send_questionnaire).setVisibility(View.GONE);

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.titleback) {
      getActivity().finish();

    } else if (id == R.id.tv_contact) {
      //客服热线
      Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100"));
      // ACTION_DIAL only opens the dialer with the number filled in; the flag starts it as a new
      // task.
      intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent2);
    } else if (id == R.id.tv_send_questionnaire) {

      // adapter is created only after a non-empty template list loads, which is also the only case
      // where the send button is made visible.
      int clickPosition = adapter.getSelectedPosition();
      // A negative position means no template is chosen, so the user is prompted instead of
      // sending.
      if (clickPosition < 0) {
        ToastUtils.showToast("请选择一个问卷模板");
      } else {

        // The default prefix addresses everyone and is kept when there are fewer than two patients
        // or all of them are selected.
        String aStr = "@所有人 ";
        if (patientNameBeanList.size() > 1) {
          if (!isAllSelected()) {
            aStr = "";
            for (PatientNameBean patientNameBean : patientNameBeanList) {
              if (patientNameBean.isSelected()) {
                // Each selected name is prepended, so names come out in reverse list order:
                // selecting A and C from [A, B, C] gives "@C @A ".
                aStr = "@" + patientNameBean.getName() + " " + aStr;
              }

            }
          }
          // If no patient is selected the loop leaves an empty string, which falls back to
          // addressing everyone.
          if (CollectionUtils.isNullOrEmpty(aStr))
            aStr = "@所有人 ";
        }

        // The result extras are the template id, its title, desc (the prefix plus the
        // question_content string) and the doctor id.
        Intent intent = new Intent();
        intent.putExtra("qid",
            list.get(clickPosition).getQuestion_id());
        intent.putExtra("title", list.get(clickPosition).getTitle());
        intent.putExtra("desc", aStr + getString(R.string.question_content));

        intent.putExtra("doctor_id", doctorUserId);
        // finish() only schedules closing, so the local save below still runs within this click.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

        // Records the chat–questionnaire pair once; an existing row for this chat and template is
        // left as it is.
        ChatQuestionnaireBean bean = ChatQuestionnaireDao2.findQuestionnaire(chatid, list.get(clickPosition).getQuestion_id());
        if (null == bean) {
          ChatQuestionnaireBean chatQuestionnaireBean = new ChatQuestionnaireBean();
          chatQuestionnaireBean.setChatid(chatid);
          chatQuestionnaireBean.setQuestion_id(list.get(clickPosition).getQuestion_id());
          chatQuestionnaireBean.setTitle(list.get(clickPosition).getTitle());
          chatQuestionnaireBean.setChat_userid(doctorUserId);
          ChatQuestionnaireDao2.saveQuestionnaire(chatQuestionnaireBean);
        }
      }

    } else if (id == R.id.tv_allPatient) {

      // Toggles everyone at once: if all chips are selected they are all cleared, otherwise all
      // are selected, and the button's own look follows.
      if (isAllSelected()) {
        tvAllSelected.setBackgroundResource(R.drawable.shape_patient_normal);
        tvAllSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        for (PatientNameBean patientNameBean :
            patientNameBeanList) {
          patientNameBean.setSelected(false);
          patientNameAdapter.notifyDataSetChanged();
        }
      } else {
        tvAllSelected.setBackgroundResource(R.drawable.shape_patient_selected);
        tvAllSelected.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        for (PatientNameBean patientNameBean :
            patientNameBeanList) {
          patientNameBean.setSelected(true);
          patientNameAdapter.notifyDataSetChanged();
        }
      }

    }
  }

  /**
   * Returns true when no patient is unselected, which also holds for an empty list.
   */
  private boolean isAllSelected() {
    boolean isOk = true;
    for (PatientNameBean patientNameBean : patientNameBeanList) {
      if (!patientNameBean.isSelected()) {
        isOk = false;
        break;
      }
    }
    return isOk;
  }
}
