/*
 * Screen for choosing contacts to add to an existing chat. It reads the chat id and the ids to
 * hide from the intent, then loads contacts through ContactsPresenter. mIdToSelected is the one
 * selection state: the contacts adapter draws from it, and item taps and select-all write to it.
 * After each change mSelectedContacts is rebuilt, the horizontal chosen list refreshes and the
 * done button shows the count. Tapping done with a selection adds those members to the chat and
 * finishes with RESULT_OK.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.app.Activity;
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

import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.xmessage.XMessage;

public class AddChatMemberActivity extends BaseActivity implements ContactContracts.ContactView {
    private HashMap<String, Boolean> mIdToSelected = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mXMessage = XMessageSDK.getInstance();
        
        initTitle("选择联系人");
        fetchExtraData();
        initRv();
        initAllChoose();

        // The presenter is created after initRv because showContacts uses mContactsAdapter, which
        // initRv sets.
        mContactsPresenter = new ContactsPresenter(this);
        getLoadingDialog().showLoading("获取联系人中...");
        mContactsPresenter.getContact();
    }

    private String _EXTRA_CHAT_ID;
    private ArrayList<String> _EXTRA_FILTER_IDS;

    /**
     * The chat id is read under the key "CHAR_ID". Missing or empty values become "" and an empty
     * list, so the rest of the class never null-checks them; showContacts relies on the filter
     * list.
     */
    private void fetchExtraData() {
        if (getIntent().getExtras() != null) {
            _EXTRA_CHAT_ID = getIntent().getExtras().getString("CHAR_ID");
            _EXTRA_FILTER_IDS = getIntent().getExtras().getStringArrayList("FILTER_IDS");
        }

        if (EmptyUtil.isEmpty(_EXTRA_CHAT_ID)) {
            _EXTRA_CHAT_ID = "";
        }

        if (EmptyUtil.isEmpty(_EXTRA_FILTER_IDS)) {
            _EXTRA_FILTER_IDS = new ArrayList<>();
        }

    }

    /**
     * A RadioButton cannot uncheck itself on a tap, so the checked state is set explicitly after
     * each toggle. If every contact is selected, the tap clears all; otherwise it selects all.
     */
    private void initAllChoose() {
        mRbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allContactsBeChoose()) {
                    makeAllContactNotBeChose();
                    updateSelectedContacts();
                    mChoseContactsAdapter.notifyDataSetChanged();
                    updateChooseContacts(mSelectedContacts.size());
                    ((RadioButton) v).setChecked(false);
                } else {
                    makeAllContactsBeChose();
                    updateSelectedContacts();
                    mChoseContactsAdapter.notifyDataSetChanged();
                    updateChooseContacts(mSelectedContacts.size());
                    ((RadioButton) v).setChecked(true);
                }
            }
        });
    }

    /**
     * An empty map returns true. With no contacts loaded, select-all therefore takes the clear
     * branch, the count shows 0 and the button stays unchecked.
     */
    private boolean allContactsBeChoose() {
        for (String uid : mIdToSelected.keySet()) {
            if (mIdToSelected.get(uid) == false) {
                return false;
            }
        }

        return true;
    }

    private void makeAllContactsBeChose() {
        for (String uid : mIdToSelected.keySet()) {
            mIdToSelected.put(uid, true);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    private void makeAllContactNotBeChose() {
        for (String uid : mIdToSelected.keySet()) {
            mIdToSelected.put(uid, false);
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * The list is rebuilt in mContacts order, so the chosen list follows contact order, not tap
     * order. Every uid in mContacts has a map entry, because showContacts adds both together.
     */
    private void updateSelectedContacts() {
        mSelectedContacts.clear();
        for (Contacts contacts : mContacts) {
            if (mIdToSelected.get(contacts.getUid())) {
                mSelectedContacts.add(contacts);
            }
        }
    }

    /**
     * Both lists are the same objects handed to the adapters, so they are cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<Contacts> mContacts = new ArrayList<>();
    private ArrayList<Contacts> mSelectedContacts = new ArrayList<>();
    private ContactsAdapter mContactsAdapter;
    private ChoseContactsAdapter mChoseContactsAdapter;

    @BindView(R.id.rb_select_all)
    RadioButton mRbSelectAll;
    @BindView(R.id.rv_contacts)
    RecyclerView mRvContacts;
    @BindView(R.id.rv_choose_contacts)
    RecyclerView mRvChooseContacts;
    @BindView(R.id.tv_choose_number)
    TextView mTvChooseNumber;
    @BindView(R.id.cl_choose)
    ConstraintLayout mClChoose;

    /**
     * ContactsAdapter receives the selection map to draw each row's checked state.
     */
    private void initRv() {
        mContactsAdapter = new ContactsAdapter(mContacts, mIdToSelected);
        mRvContacts.setAdapter(mContactsAdapter);
        mRvContacts.setLayoutManager(new LinearLayoutManager(this));
        mContactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap flips that uid's flag, syncs the select-all button, then rebuilds the
                // chosen list and count.
                String uid = mContacts.get(position).getUid();
                boolean prevSelected = mIdToSelected.get(uid);
                mIdToSelected.put(uid, !prevSelected);
                adapter.notifyDataSetChanged();

                if (allContactsBeChoose()) {
                    mRbSelectAll.setChecked(true);
                } else {
                    mRbSelectAll.setChecked(false);
                }

                updateSelectedContacts();
                mChoseContactsAdapter.notifyDataSetChanged();
                updateChooseContacts(mSelectedContacts.size());

            }
        });
        mChoseContactsAdapter = new ChoseContactsAdapter(mSelectedContacts);
        mRvChooseContacts.setAdapter(mChoseContactsAdapter);
        // The chosen contacts scroll horizontally.
        mRvChooseContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    private ContactsPresenter mContactsPresenter;

    /**
     * Both collections are cleared before refilling, so a second result replaces the first and
     * resets every selection. Filtered ids never enter the map and so can never be chosen. Two
     * contacts with the same uid would share one flag and both appear when selected.
     */
    @Override
    public void showContacts(ArrayList<Contacts> contacts) {
        getLoadingDialog().dismiss();
        mContacts.clear();
        mIdToSelected.clear();
        for (Contacts contacts1 : contacts) {
            if (!_EXTRA_FILTER_IDS.contains(contacts1.getUid())) {
                mIdToSelected.put(contacts1.getUid(), false);
                mContacts.add(contacts1);
            }
        }
        mContactsAdapter.notifyDataSetChanged();
    }

    /**
     * For example, 5 gives "完成(5)" and 1000 gives "完成(999+)".
     */
    private void updateChooseContacts(int size) {
        String s;
        if (size <= 999) {
            s = String.valueOf(size);
        } else {
            s = "999+";
        }

        s = "完成(" + s + ")";
        mTvChooseNumber.setText(s);
    }

    @Override
    public void showGetContactsFailed() {
        getLoadingDialog().showError("获取失败了..");
    }

    /**
     * With nothing selected, only a toast is shown and the screen stays open.
     */
    @OnClick(R.id.tv_choose_number)
    public void onClick() {
        if (mSelectedContacts.isEmpty()) {
            T.toast("未选择任何联系人");
        }else {
            addMember();
            T.toast("增加成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private XMessage mXMessage;

    /**
     * Each selected contact becomes a ChatMember with the fixed value 4 and a name looked up by
     * uid from the presenter. The array keeps mSelectedContacts order. If no chat id extra was
     * given, the target chat id is "".
     */
    private void addMember() {
        ChatMember[] chatMembers = new ChatMember[mSelectedContacts.size()];
        for (int i = 0; i < chatMembers.length; i++) {
            String uid = mSelectedContacts.get(i).getUid();
            ChatMember chatMember = new ChatMember(uid, 4, mContactsPresenter.getUserNameByUid(uid));
            chatMembers[i] = chatMember;
        }

        mXMessage.addMembersToChatid(chatMembers, _EXTRA_CHAT_ID);
    }
}
