/*
 * Lets the user pick contacts and start a chat with them. Contacts load through the presenter
 * behind a loading dialog and arrive in showContacts. Selection lives in a uid-to-flag map shared
 * with ContactsAdapter; after each change the selected list, shared with ChoseContactsAdapter, is
 * rebuilt from mContacts and the count label is updated. Row clicks and the select-all button both
 * follow this sequence. Confirming creates the chat and brings MainActivity forward on its message
 * view.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.entity.Contacts;
import com.velnodex.healthyfamilyleader.presenter.contact.ContactContracts;
import com.velnodex.healthyfamilyleader.presenter.contact.ContactsPresenter;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;
import com.velnodex.healthyfamilyleader.utils.T;
import com.velnodex.healthyfamilyleader.view.adapter.ChoseContactsAdapter;
import com.velnodex.healthyfamilyleader.view.adapter.ContactsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import renlaro.com.im.library.bean.ChatMember;

public class ContactsActivity extends BaseActivity implements ContactContracts.ContactView{
    @BindView(R.id.rv_contacts)
    RecyclerView mRvContacts;
    @BindView(R.id.rb_select_all)
    RadioButton mRbSelectAll;
    @BindView(R.id.cl_choose)
    ConstraintLayout mClChoose;
    @BindView(R.id.rv_choose_contacts)
    RecyclerView mRvChooseContacts;
    @BindView(R.id.tv_choose_number)
    TextView mTvChooseNumber;
    private ContactsAdapter mContactsAdapter;
    /**
     * Selection flag per uid; every uid in mContacts needs an entry because the flags are unboxed
     * when read, and contacts with the same uid share one flag.
     */
    private HashMap<String, Boolean> mIdToSelected;
    private ChoseContactsAdapter mChoseContactsAdapter;
    private ArrayList<Contacts> mContacts;
    /**
     * Contacts currently selected, in mContacts order; backs the horizontal strip.
     */
    private ArrayList<Contacts> mSelectedContacts;
    private ContactsPresenter mContactsPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    public ContactsActivity() {
        mIdToSelected = new HashMap<>();
        mContacts = new ArrayList<>();
        mSelectedContacts = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("选择联系人");
        initRv();
        initAllChoose();
        mContactsPresenter = new ContactsPresenter(this);
        // The dialog is dismissed in showContacts or switched to an error in
        // showGetContactsFailed.
        getLoadingDialog().showLoading("获取联系人中..");
        mContactsPresenter.getContact();
    }

    private void initAllChoose() {
        // A RadioButton click can only check it, so both branches set its state by hand.
        mRbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every contact is selected the click clears all, otherwise it selects all;
                // either way the strip and count follow.
                if(allContactsBeChoose()) {
                    makeAllContactNotBeChose();
                    updateSelectedContacts();
                    mChoseContactsAdapter.notifyDataSetChanged();
                    updateChooseContacts(mSelectedContacts.size());
                    ((RadioButton)v).setChecked(false);
                }else {
                    makeAllContactsBeChose();
                    updateSelectedContacts();
                    mChoseContactsAdapter.notifyDataSetChanged();
                    updateChooseContacts(mSelectedContacts.size());
                    ((RadioButton)v).setChecked(true);
                }
            }
        });
    }

    /**
     * An empty map counts as all selected, so with no contacts a select-all click takes the
     * clearing branch and leaves the button unchecked.
     */
    private boolean allContactsBeChoose() {
        Set<String> strings = mIdToSelected.keySet();
        for (String key : strings) {
            if(!mIdToSelected.get(key)) {
                return false;
            }
        }
        return true;
    }

    private void makeAllContactsBeChose() {
        Set<String> strings = mIdToSelected.keySet();
        for (String key : strings) {
            mIdToSelected.put(key, true);
        }
        // The list adapter reads the same map, so redrawing shows the new flags.
        mContactsAdapter.notifyDataSetChanged();
    }

    private void makeAllContactNotBeChose() {
        Set<String> strings = mIdToSelected.keySet();
        for (String key : strings) {
            mIdToSelected.put(key, false);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilt from mContacts each time, so the strip keeps list order, not click order.
     */
    private void updateSelectedContacts() {
        mSelectedContacts.clear();
        for (Contacts contact : mContacts) {
            if(mIdToSelected.get(contact.getUid())) {
                mSelectedContacts.add(contact);
            }
        }
    }

    private void initRv() {
        // The adapter gets the map itself, so flag changes show after a notify.
        mContactsAdapter = new ContactsAdapter(mContacts, mIdToSelected);
        mRvContacts.setAdapter(mContactsAdapter);
        mRvContacts.setLayoutManager(new LinearLayoutManager(this));
        mContactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions index mContacts because the adapter was built on that list.
                String id = mContacts.get(position).getUid();
                boolean isChose = mIdToSelected.get(id);
                mIdToSelected.put(id, !isChose);
                adapter.notifyDataSetChanged();
                // The select-all button is kept in step with the flags after every single toggle.
                if(allContactsBeChoose()) {
                    mRbSelectAll.setChecked(true);
                }else {
                    mRbSelectAll.setChecked(false);
                }
                updateSelectedContacts();
                mChoseContactsAdapter.notifyDataSetChanged();
                updateChooseContacts(mSelectedContacts.size());
            }
        });
        // Created here, before contacts arrive, so the row listener above never finds it null.
        mChoseContactsAdapter = new ChoseContactsAdapter(mSelectedContacts);
        mRvChooseContacts.setAdapter(mChoseContactsAdapter);
        mRvChooseContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void showContacts(ArrayList<Contacts> contacts) {
        getLoadingDialog().dismiss();
        mContacts.clear();
        // Both collections are reset together, so the map holds exactly the new uids, each
        // unselected.
        mIdToSelected.clear();
        mContacts.addAll(contacts);
        for (Contacts contact : contacts) {
            mIdToSelected.put(contact.getUid(), false);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    private void updateChooseContacts(int size) {
        // Counts above 999 are capped: 5 gives "完成(5)", 1200 gives "完成(999+)".
        String temp = "完成(" + (size>999?"999+":String.valueOf(size)) + ")";
        mTvChooseNumber.setText(temp);
    }

    @Override
    public void showGetContactsFailed() {
        getLoadingDialog().showError("获取失败..");
    }

    @OnClick(R.id.cl_choose)
    public void onClick() {
        if(mSelectedContacts.isEmpty()) {
            T.toast("未选择任何联系人");
        }else {
            // The chat is created only when something is selected, and navigation happens only
            // when creation returns an id.
            if(makeConversation()) {
                goMessage();
            }else {
                T.toast("创建会话失败");
            }
        }
    }

    private void goMessage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("MAIN_NEW_INTENT", "GO_MESSAGE");
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity, closes the screens above it,
        // this one included, and delivers the extra to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private boolean makeConversation() {
        // One member per selected contact, in the same order as mSelectedContacts.
        ChatMember[] members = new ChatMember[mSelectedContacts.size()];
        for (int i = 0; i < members.length; i++) {
            String uid = mSelectedContacts.get(i).getUid();
            ChatMember chatMember = new ChatMember(uid, 4, null);
            members[i] = chatMember;
        }
        String conversationId = XMessageSDK.getInstance().createChatWith(members, 4, "我");
        // Success means the returned conversation id is not empty per EmptyUtil.
        return EmptyUtil.isNotEmpty(conversationId);
    }
}
