/*
 * Chat screen built on XMsgChatFragment that handles the extend-menu actions (questionnaire,
 * knowledge library, picture, camera) and reacts to EventBus2 events by refreshing, clearing or
 * scrolling the message list. setUpView registers this fragment as its own helper listener and as
 * an EventBus2 subscriber, and onDestroyView unregisters it. Questionnaire and knowledge picks
 * open through FragmentHelper.readyGoNextForResult with a request code, and onActivityResult
 * matches that code and sends the chosen item through the base class's send methods. When the
 * current member's role is "A", the doctor is first fetched from /GetMyDoctor and then used
 * directly or chosen in a bottom dialog.
 */
package renlaro.com.im.library.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordador.picker.AndroidImagePicker;
import com.lordador.picker.bean.ImageItem;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.DoctorNameAdapter;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.bean.BindingDoctorBean;
import renlaro.com.im.library.bean.ChatCollectionBean;
import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.widget.rows.VoicePlayer;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.dialog.LoadingDialog;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.CollectionUtils;
import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.ImageUtils;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.animation.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends XMsgChatFragment implements View.OnClickListener, XMsgChatFragment.EaseChatFragmentHelper {

    private Bundle intentBundle;

    /**
     * Holds the message from the most recent bubble long-press.
     */
    private Message message;
    /**
     * Request codes go to startActivityForResult through FragmentHelper or the picker, and the
     * same values are matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_AT_QUESTIONNAIRE = 17;
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_CAMERA = 13;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_SELECT_AT_KNOWLEDGE = 16;
    private LoadingDialog loadingDialog;

    /**
     * Checked before a bubble long-press is acted on.
     */
    private boolean mIsUploading;
    private ChatCollectionBean chatCollectionBean;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Registers this fragment as the helper that receives avatar, bubble and extend-menu
        // callbacks.
        setChatFragmentListener(this);
        super.setUpView();
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Paired with the unregister in onDestroyView, so the Subscribe2 handlers below run only
        // while the view exists.
        EventBus2.getDefault().register(this);
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 1018 carrying this chat's id; the subscriber for that code
                // decides what happens.
                EventBus2.newEvent().setCode(1018).setData(chatId).post();
            }
        });

    }

    @Override
    public void onEnterToChatDetails() {

    }

    @Override
    public void onAvatarClick(String userId) {
        // Posts event code 1016 carrying the id of the user whose avatar was tapped.
        EventBus2.newEvent().setCode(1016).setData(userId).post();
    }

    @Override
    public void onAvatarLongClick(String userId) {

    }


    @Override
    public boolean onMessageBubbleClick(Message message) {
        return false;
    }


    @Override
    public void onMessageBubbleLongClick(Message message) {
        // Keeps the pressed message in the field; the switch has only a default branch, so nothing
        // else happens for any type.
        this.message = message;
        if (!mIsUploading) {
            switch (message.getType()) {
                default:
                    break;
            }
        }
    }


    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Item ids follow the menu's numbering: 1 questionnaire, 2 picture, 3 collection, 4
        // knowledge library, 5 camera; unknown ids do nothing.
        switch (itemId) {
            case 1:       //问卷
                // A member with role "A" has the doctor fetched first, and type 2 makes
                // loadBindingDoctor open the questionnaire list; any other role uses the current
                // user's own id as the doctor id.
                if ("A".equals(ChatDao.getChatMember(PrefsStore.getId(), chatId).getRole())) {
                    loadBindingDoctor(2);
                } else {
                    showQueznaireList(PrefsStore.getId());
                }
                break;
            case 4:      //知识库
                if ("A".equals(ChatDao.getChatMember(PrefsStore.getId(), chatId).getRole())) {
                    loadBindingDoctor(1);
                } else {
                    showKnowledgePage(PrefsStore.getId());
                }
                break;
            case 2:      // 图片
                // Without read-storage permission this only asks for it, and nothing resumes the
                // pick afterwards, so the user taps the item again once it is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestReadPermission();
                } else {
                    toPicture();
                }
                break;
            case 3:    // 收藏
                showCollectionPage();
                break;

            case 5:    // 拍照
                // The camera path checks the same read-storage permission as the picture path.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestReadPermission();
                } else {
                    toCamera();
                }
                break;

            default:
                break;
        }
        return false;
    }

    private void toPicture() {
        // Resets the shared picker singleton before each new pick; toCamera and onDestroy reset it
        // the same way.
        AndroidImagePicker.getInstance().onDestroy();
        AndroidImagePicker.getInstance().pickSingle(getActivity(), false, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> list) {
                // Only the first picked image is sent; a null or empty list sends nothing.
                if (list != null) {
                    if (list.size() >= 1) {
                        ImageItem imageItem = list.get(0);
                        sendImageMessage(imageItem.path);
                    }
                }
            }
        });
    }

    private void toCamera() {
        AndroidImagePicker.getInstance().onDestroy();
        try {
            // The camera result comes back to onActivityResult under request code 13, where the
            // photo path is read back from the picker; an IOException is only printed, so no photo
            // is taken.
            AndroidImagePicker.getInstance().takePicture(this, REQUEST_CODE_SELECT_CAMERA);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void requestReadPermission() {
        // From API 23 the permission is requested at runtime with request code 1; below that,
        // runtime requests do not exist, so the app's details settings screen is opened instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            getAppDetailSettingIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later use the APPLICATION_DETAILS_SETTINGS action with a package: URI,
        // while FROYO and earlier open the InstalledAppDetails activity by class name with the
        // package in an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", PrefsStore.getAppPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", PrefsStore.getAppPackageName());
        }
        getActivity().startActivity(intent);
    }


    /**
     * 查询当前客户绑定的医生
     */
    private void loadBindingDoctor(final int type) {
        // The chat_id parameters are nested under "para" next to "app_token", and the JSON text is
        // sent as bytes in the platform default charset.
        String bodyParams = RequestParams2.create().putString("chat_id", chatId).build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_token", PrefsStore.getToken());
            jsonObject.put("para", bodyParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StmHelper.addRequest(jsonObject.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/GetMyDoctor"), new BaseResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("\u7ed1\u5b9a\u7684\u533b\u751f\u5217\u8868:" + response);
                BindingDoctorBean bindingDoctorBean = GsonUtils.fromJson(response, BindingDoctorBean.class);
                // An empty doctor list only logs the server message; exactly one doctor opens the
                // page at once; two or more open the bottom dialog, for example two doctors give a
                // two-name list.
                if (CollectionUtils.isEmpty(bindingDoctorBean.getData())) {
                    Logger.debug(bindingDoctorBean.getMsg());
                } else {
                    if (bindingDoctorBean.getData().size() == 1) {
                        // Type 2 opens the questionnaire list and type 1 the knowledge library;
                        // any other type does nothing.
                        if (type == 2) {
                            showQueznaireList(bindingDoctorBean.getData().get(0).getChat_userid());
                        } else if (type == 1) {
                            showKnowledgePage(bindingDoctorBean.getData().get(0).getChat_userid());
                        }
                    } else if (bindingDoctorBean.getData().size() > 1) {
                        alertBottomWheelOption(type, bindingDoctorBean.getData());
                    }
                }

            }

            @Override
            public void onDataError(int code, String errMsg) {
            }

            @Override
            public void onDataFailed(String errMsg) {
            }

            @Override
            public void onDataComplete() {

            }
        });
    }

    /**
     * 展示知识库页面
     */
    private void showKnowledgePage(String doctorId) {
        // These arguments travel inside FragmentHelper's nested "bundle" extra, and the chosen
        // item returns under REQUEST_CODE_SELECT_AT_KNOWLEDGE.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApp", false);
        bundle.putString("doctorUserId", doctorId);
        FragmentHelper.readyGoNextForResult(getActivity(), bundle, FragmentHelper.OPEN_KNOWLEDGE_LIBRARY_FOR_SELECT, REQUEST_CODE_SELECT_AT_KNOWLEDGE, false);
    }

    /**
     * 展示问卷列表
     */
    private void showQueznaireList(String doctorId) {
        // Unlike the knowledge page, the questionnaire page also gets the recipient ids and the
        // chat id; its result returns under REQUEST_CODE_SELECT_AT_QUESTIONNAIRE.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isApp", false);
        bundle.putString("doctorUserId", doctorId);
        bundle.putString("toUserIds", toChatUserId);
        bundle.putString("chatid", chatId);
        FragmentHelper.readyGoNextForResult(getActivity(), bundle, FragmentHelper.OPEN_QUESTIONNAIRE_FOR_SELECT, REQUEST_CODE_SELECT_AT_QUESTIONNAIRE, false);
    }

    /**
     * 弹滚轮的方法
     */

    public void alertBottomWheelOption(final int type, final List<BindingDoctorBean.DataBean> dataBeanList) {
        // Tapping a name opens the page given by type for the doctor at that position and then
        // dismisses the dialog.
        final BottomDialog bottomView = new BottomDialog(getActivity(), R.layout.layout_selected_doctor);
        RecyclerView recyclerView = (RecyclerView) bottomView.findViewById(R.id.rv_doctorList);
        List<String> doctorNames = new ArrayList<>();
        // Names are built in the same order as dataBeanList, so the adapter position that comes
        // back indexes both lists.
        for (int i = 0; i < dataBeanList.size(); i++) {
            doctorNames.add(UserInfoDao.getUserInfo(dataBeanList.get(i).getChat_userid()).getName());
        }
        DoctorNameAdapter doctorNameAdapter = new DoctorNameAdapter(getActivity(), doctorNames);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(doctorNameAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        doctorNameAdapter.setOnNameClickListener(new DoctorNameAdapter.OnNameClickListener() {
            @Override
            public void onClickName(int position) {
                if (type == 1) {
                    showKnowledgePage(dataBeanList.get(position).getChat_userid());
                } else if (type == 2) {
                    showQueznaireList(dataBeanList.get(position).getChat_userid());
                }
                bottomView.dismiss();
            }
        });
        // More than five names caps the list at 202dp so it scrolls instead of growing the dialog;
        // five or fewer keep the layout's own height.
        if (doctorNames.size() > 5) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = DisplayUtils.dp2px(202.0F);
            recyclerView.setLayoutParams(params);
        }
        bottomView.setOutsideCancelable(true);
        bottomView.show();
    }


    public void uploadCollectionService(ChatCollectionBean chatCollectionBean) {

    }

    private void showCollectionPage() {
    }

    @Override
    public void onClick(View v) {
    }


    protected void dismissLoadingDialog() {
        // Dismissal waits 500 ms, and clearing the field makes the next showLoadingDialog create a
        // fresh dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }, 1000 / 2);

    }


    protected LoadingDialog showLoadingDialog(String msg) {
        // The dialog is created on first use and reused after that; the message is always updated,
        // and show is called only when it is not already visible.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showLoading();
        if (loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
        return loadingDialog;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus2.getDefault().unregister(this);
    }


    /**
     * Takes a list of chat ids and refreshes only when it contains this chat and the message list
     * has finished loading.
     */
    @Subscribe2(priority = 1005)
    private void onRefreshList(List<String> chat_to) {
        if (chat_to != null && !chat_to.isEmpty()) {
            if (chat_to.contains(chatId)) {
                if (isMessageListInited) {
                    messageList.refresh();
                }
            }
        }
    }


    @Subscribe2(priority = 1009)
    private void onRefreshList(Object object) {
        if (isMessageListInited) {
            // Updates the title with the remark name and redraws every row, once the list has
            // loaded.
            leftTitle.setText(getRemarkName());
            messageList.refreshAll();
        }
    }

    @Subscribe2(priority = 1006)
    private void onRefreshMessage(Message message) {
        // A null message empties the list by setting it to null; any other message is refreshed in
        // place, but only once the list has loaded.
        if (message == null) {
            messageList.setMessageList(null);
        } else {
            if (isMessageListInited) {                      // 装载完毕
                messageList.refreshMessage(message);
            }
        }
    }


    @Subscribe2(priority = 1004)
    private void clearRefresh(Message message) {
        // Replaces the list with an empty one, whatever message arrives.
        messageList.setMessageList(new ArrayList<Message>());
    }


    @Subscribe2(priority = 1007)
    private void onRefreshOldMessage(Object object) {
        if (isMessageListInited) {
            // Loads an older page of messages using the base class's page size.
            messageList.refreshOlder(pagesize, 1);
        }
    }

    @Subscribe2(priority = 1011)
    private void onScrollOldMessage(Object object) {
        // Scrolls to the top and hides the unread-messages tag.
        listView.smoothScrollToPosition(0);
        tvUnReadMsgTag.setVisibility(View.GONE);
    }


    @Subscribe2(priority = 1012)
    private void onSetVisibleItem(Object object) {
        // Visible row count is last minus first plus one, e.g. positions 3 to 9 give 7, and
        // setUnReadMsgScrollTag then uses it.
        this.showItemNum = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
        setUnReadMsgScrollTag();
    }

    /**
     * 发送表单消息
     */
    @Subscribe2(priority = 1003)
    private void onSendQuezNaireMessage(String jsonStr) {
        // Expects JSON with "id", "title" and "desc"; a missing key throws JSONException, which is
        // printed and nothing is sent. The doctor id is passed as an empty string.
        JSONObject jo;
        try {
            jo = new JSONObject(jsonStr);
            String questionId = jo.getString("id");
            String title = jo.getString("title");
            String desc = jo.getString("desc");
            sendPaperTemplateMessage(questionId, title, desc, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled pick sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case REQUEST_CODE_SELECT_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_AT_KNOWLEDGE:
                    if (data != null) {
                        // The selecting screen returns a serialized KnowledgeLibBean under the
                        // "KnowledgeLibBean" extra.
                        KnowledgeLibBean libBean = (KnowledgeLibBean) data.getSerializableExtra("KnowledgeLibBean");
                        String type = libBean.getType();
                        String media = libBean.getMedia();
                        sendKnowledgeMessage(libBean.getData_id(), libBean.getTitle(), libBean.getText(), type, libBean.getDirectory(), media);
                    }
                    break;
                case REQUEST_CODE_SELECT_AT_QUESTIONNAIRE:
                    if (data != null) {
                        // The questionnaire screen returns the extras "qid", "title", "desc" and
                        // "doctor_id".
                        String paperId = data.getStringExtra("qid");
                        String paperTitle = data.getStringExtra("title");
                        String paperState = data.getStringExtra("desc");
                        String doctor_id = data.getStringExtra("doctor_id");
                        try {
                            sendPaperTemplateMessage(paperId, paperTitle, paperState, doctor_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_CAMERA:
                    // The photo path is read from the picker singleton, not from the result
                    // intent; a non-empty path is saved to the gallery and then sent.
                    String imagePathFromCamera = AndroidImagePicker.getInstance().getCurrentPhotoPath();
                    if (!imagePathFromCamera.isEmpty()) {
                        ImageUtils.saveToGallery(getActivity(), imagePathFromCamera);
                        sendImageMessage(imagePathFromCamera);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice clip still playing when the screen pauses.
        if (VoicePlayer.playingInstance != null && VoicePlayer.isPlaying) {
            VoicePlayer.playingInstance.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared picker singleton when the fragment is destroyed.
        AndroidImagePicker.getInstance().onDestroy();
    }
}
