/*
 * Base for a list page of knowledge-library entries that is fed from a list the subclass already
 * holds, with no request of its own. initContentView wires the back button, writes _directoryName
 * into the empty-state texts, finds the load-more list and calls the initListView hook. It then
 * passes _knowledgeLibBeanList to onDataRefresh or switches to the no-data state. Subclasses must
 * fill the protected fields before calling super.initContentView, and they override the empty
 * hooks to bind an adapter.
 */
package renlaro.com.im.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.ClickUtils;
import renlaro.com.im.library.view.LoadMoreRecyclerView;

public class KnowledgeLibListBaseFragment extends BaseFragment {
    /**
     * Assigned just before initListView runs, so overrides can configure it there.
     */
    protected LoadMoreRecyclerView lvZscList;
    protected String _directoryName;
    protected String _gId;
    protected List<KnowledgeLibBean> _knowledgeLibBeanList;
    protected boolean _isApp;
    private boolean isRefreshing;
    private boolean isLoading;

    private View noDataView;
    private TextView noDataViewTitle;
    private TextView noDataViewContent;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_list, container, false);
        EventBus2.getInstance().register(this);
        return view;
    }

    @Override
    protected void initContentView(View view) {
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.tv_title_left), new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        });

        noDataView = view.findViewById(R.id.id_rl_no_data);
        noDataViewTitle = (TextView) view.findViewById(R.id.id_no_data_title);
        noDataViewContent = (TextView) view.findViewById(R.id.id_no_data_content);
        // _directoryName must already be set; if it is null, String.format writes "null" into both
        // texts.
        noDataViewTitle.setText(String.format("你还没有上传%s", _directoryName));
        noDataViewContent.setText(String.format("用你喜欢的方式上传%s，\n用于聊天时快速回复患者。", _directoryName));

        lvZscList = (LoadMoreRecyclerView) view.findViewById(R.id.id_lmrv_zsc_list);
        initListView();
        showLoadingView();
        // Each new view starts from the list held in the field, so no network call happens here.
        handleLocalData(_knowledgeLibBeanList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null list and an empty list both lead to setNoData. A list of three entries goes to
     * onDataRefresh, and then the loading view is dismissed.
     */
    private void handleLocalData(List<KnowledgeLibBean> knowledgeLibBeanList) {
        if (knowledgeLibBeanList != null && knowledgeLibBeanList.size() > 0) {
            onDataRefresh(knowledgeLibBeanList);
            dismissLoadingView();
        } else {
            setNoData();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus2.getInstance().unregister(this);
    }

    /**
     * Hook run once per view creation, before any data is bound; it does nothing by default.
     */
    protected void initListView() {

    }

    protected void onDataRefresh(List<KnowledgeLibBean> datas) {

    }

    /**
     * Default count of 0 for subclasses without an adapter.
     */
    protected int getItemCount() {
        return 0;
    }

    /**
     * Only ends the loading state and leaves the empty-state views as they are.
     */
    @Override
    protected void setNoData() {
        dismissLoadingView();

    }

    protected void onLoadData(List<KnowledgeLibBean> datas) {
    }
}
