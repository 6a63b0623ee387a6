/*
 * One tab page listing the entries of a single knowledge directory, filled from the list passed in
 * its arguments. loadIntentData copies the arguments into the base-class fields before
 * super.initContentView builds the page. The base hooks initListView and onDataRefresh then bind
 * the entries to a KnowledgeLibAdapter set on the load-more list. A tap either opens the detail
 * page inside CommonFragmentActivity when isApp is set, or shows a send dialog whose send button
 * returns the chosen entry as the activity result.
 */
package renlaro.com.im.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.activity.CommonFragmentActivity;
import renlaro.com.im.library.adapter.KnowledgeLibAdapter;
import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.dialog.SendKnowledgeDialog;
import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.view.layoutmanager.StrongLinearLayoutManager;

public class KnowledgeListPagerFragment extends KnowledgeLibListBaseFragment {
    private KnowledgeLibAdapter adapter;
    private RecyclerView.Adapter delegateAdapter;

    @Override
    protected void initContentView(View view) {
        // Must run before super.initContentView, which reads _directoryName and
        // _knowledgeLibBeanList.
        loadIntentData();
        super.initContentView(view);
        view.findViewById(R.id.rl_title).setVisibility(View.GONE);

        view.findViewById(R.id.rl_title).setVisibility(View.GONE);
        view.findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
    }

    /**
     * getStartBundle never writes gId, so for bundles built there _gId reads as null.
     */
    private void loadIntentData() {
        Bundle bundle = getArguments();
        _isApp = bundle.getBoolean("isApp");
        _gId = bundle.getString("gId");
        _directoryName = bundle.getString("directoryName");
        // This is an unchecked cast, so the stored value must be the list put in by
        // getStartBundle.
        _knowledgeLibBeanList = (List<KnowledgeLibBean>) bundle.getSerializable("knowledgeLibBeanList");
    }

    public static Bundle getStartBundle(String directoryName, List<KnowledgeLibBean> knowledgeLibBeanList, boolean isApp) {
        Bundle args = new Bundle();
        args.putString("directoryName", directoryName);
        // The list must implement Serializable, as ArrayList does; any other non-null list throws
        // ClassCastException here.
        args.putSerializable("knowledgeLibBeanList", (Serializable) knowledgeLibBeanList);
        args.putBoolean("isApp", isApp);
        return args;
    }

    @Override
    protected void initListView() {
        StrongLinearLayoutManager linearLayoutManager = new StrongLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvZscList.setLayoutManager(linearLayoutManager);
        adapter = new KnowledgeLibAdapter(getActivity(), 1);
        lvZscList.setAdapter(adapter);
        lvZscList.setLoadMoreHeight(DisplayUtils.dp2px(58.0F));
        // After each change to adapter, change notices go through the adapter that lvZscList
        // reports, kept here as delegateAdapter.
        delegateAdapter = lvZscList.getAdapter();
        adapter.clearItems();
        delegateAdapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new KnowledgeLibAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, KnowledgeLibBean item) {
                // In app mode the entry opens for viewing with an empty chat_id, so no read
                // receipt is sent. Otherwise the entry is offered for sending.
                if (_isApp) {
                    Intent intent = new Intent(getActivity(), CommonFragmentActivity.class);
                    Bundle bundle = KnowledgeDetailFragment.getStartBundle("", item.getData_id(), true);
                    intent.putExtra("fragment_name", "Open_Knowledge_Page_For_Detail");
                    intent.putExtra("bundle", bundle);
                    getActivity().startActivity(intent);

                } else {
                    showSendMsgDialog(item);
                }
            }
        });
    }

    /**
     * Maps the entry type to a dialog type. Text and any unlisted type stay 1000, audio becomes
     * 1002, image 1001 and video 1003, so "image" yields 1001.
     */
    private void showSendMsgDialog(final KnowledgeLibBean dataBean) {
        SendKnowledgeDialog sendKnowledgeDialog = new SendKnowledgeDialog(getActivity());
        int type = 1000;
        if (!"text".equals(dataBean.getType())) {
            if ("audio".equals(dataBean.getType())) {
                type = 1002;
            } else if ("image".equals(dataBean.getType())) {
                type = 1001;
            } else if ("video".equals(dataBean.getType())) {
                type = 1003;
            }
        }
        sendKnowledgeDialog.show();
        sendKnowledgeDialog.showKnowledge(type, dataBean);
        sendKnowledgeDialog.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("KnowledgeLibBean", dataBean);
                // The chosen entry goes back to the caller under the extra "KnowledgeLibBean" with
                // RESULT_OK, and then the host activity closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    protected void onDataRefresh(List<KnowledgeLibBean> datas) {
        super.onDataRefresh(datas);
        // Inserts the entries at position 0, ahead of any items already in the adapter.
        adapter.insertItems(0, datas);
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLoadData(List<KnowledgeLibBean> datas) {
        super.onLoadData(datas);
        adapter.updateItems(datas);
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Reads the arguments itself, so it works before initContentView has run, for example when the
     * pager asks for tab titles.
     */
    public String getPageTitle() {
        loadIntentData();
        return _directoryName;
    }
}
