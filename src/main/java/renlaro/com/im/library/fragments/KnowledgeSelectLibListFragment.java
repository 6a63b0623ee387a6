/*
 * Lets the user browse knowledge directories as tabs and pick an entry from them. initContentView
 * styles the title bar, shows the loading view, reads the arguments and calls loadListFromRemote,
 * which posts the doctor user id to /getUserData. A non-empty group list becomes one
 * KnowledgeListPagerFragment per group in a FragmentStatePagerAdapter, and then the tab strip is
 * bound to the pager. An empty list shows the no-data view, and request errors show the failed
 * state. The EventBus2 registration made in getContentView is undone in onDestroyView.
 */
package renlaro.com.im.library.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.bean.KnowledgeGroupDataBean;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.ClickUtils;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.view.widget.TabLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeSelectLibListFragment extends BaseFragment {
    public static final String TAG = "KnowledgeSelectLibListFragment";

    private TabLayout tpiHeadTab;
    private ViewPager listViewPager;

    /**
     * getStartBundle never writes this key, so it stays null unless the caller adds doctorUserId
     * to the arguments.
     */
    private String doctorUserId;
    private FragmentAdapter mFragmentAdapter;

    private View noDataView;
    private boolean isApp;
    private RelativeLayout rlytTitle;
    private TextView tvLeft;
    private TextView tvTitle;

    private void loadIntentData() {
        Bundle bundle = getArguments();
        isApp = bundle.getBoolean("isApp");
        doctorUserId = bundle.getString("doctorUserId");
    }

    public static Bundle getStartBundle(boolean isApp) {
        Bundle args = new Bundle();
        args.putBoolean("isApp", isApp);
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_knowledge_list, container, false);
        EventBus2.getInstance().register(this);
        return view;
    }

    @Override
    protected void initContentView(View view) {
        rlytTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        tvLeft = (TextView)view.findViewById(R.id.tv_title_left);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);

        tvLeft.setText("取消");
        tvTitle.setText(getString(R.string.material_file));
        ThemeStyler.applyBackgroundColor(rlytTitle);
        ThemeStyler.applyTextColor(tvLeft);
        ThemeStyler.applyTextColor(tvTitle);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.tv_title_left), new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        });
        noDataView = view.findViewById(R.id.id_rl_no_data);
        tpiHeadTab = (TabLayout) view.findViewById(R.id.id_tpi_header);
        listViewPager = (ViewPager) view.findViewById(R.id.id_vp_list_container);
        showLoadingView();
        // Runs after the views are found but before the request, which needs doctorUserId and
        // isApp.
        loadIntentData();
        loadListFromRemote();
    }

    /**
     * Called only after the pager has its adapter, so the tabs are built from pages that already
     * exist.
     */
    private void setHeadTabIndicator() {
        tpiHeadTab.setupWithViewPager(listViewPager);
        tpiHeadTab.setDivider(2, ContextCompat.getColor(getContext(), R.color.theme_line_divider_color));
        tpiHeadTab.setTabMode(0);
    }

    /**
     * Unlike the base version, this also shows the empty view and brings it in front of the pager.
     */
    @Override
    protected void setNoData() {
        dismissLoadingView();
        noDataView.setVisibility(View.VISIBLE);
        noDataView.bringToFront();

    }

    private void initPager(final List<Fragment> list) {
        // Pages are held by this fragment's child manager.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), list);
        // Keeps two pages on each side of the current one alive.
        listViewPager.setOffscreenPageLimit(2);
        listViewPager.setAdapter(mFragmentAdapter);
        listViewPager.setCurrentItem(0);
        dismissLoadingView();
        setHeadTabIndicator();
    }

    /**
     * Each group gives one page whose arguments carry that group's title and entries, so three
     * groups produce three tabs in server order.
     */
    private void performDataBinding(List<KnowledgeGroupDataBean.DataBean> beans) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            Fragment fragment = new KnowledgeListPagerFragment();
            fragment.setArguments(KnowledgeListPagerFragment.getStartBundle(beans.get(i).getTitle(), beans.get(i).getList(), isApp));
            fragments.add(fragment);
        }
        initPager(fragments);
    }

    /**
     * Uses the same request format as the detail page: a para string plus the stored token, sent
     * as a default-charset JSON body.
     */
    private void loadListFromRemote() {
        String para = RequestParams2.create()
                .putString("userid", doctorUserId)
                .build();
        JSONObject params = new JSONObject();
        try {
            params.put("app_token", PrefsStore.getToken());
            params.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StmHelper.addRequest(params.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/getUserData"), new BaseResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("资料夹列表:" + response);
                KnowledgeGroupDataBean bean = GsonUtils.fromJson(response, KnowledgeGroupDataBean.class);
                // A null data list and an empty one both count as no data.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    performDataBinding(bean.getData());
                } else {
                    setNoData();
                }
            }

            @Override
            public void onDataError(int error_code, String error_msg) {
                // Data errors and transport failures both show the failed state on this page.
                setLoadingFailed();
            }

            @Override
            public void onDataFailed(String error_msg) {
                setLoadingFailed();

                Logger.verbose(error_msg);
            }

            @Override
            public void onDataComplete() {

            }
        });
    }


    //带参数适配器

    class FragmentAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        /**
         * The constructor replaces this initial list, so the pages are the ones built in
         * performDataBinding.
         */
        List<Fragment> fragmentList = new ArrayList<>();


        public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position instead of creating a new one.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Each page reads its own arguments for the title, so this works before the page has a
         * view.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return ((KnowledgeListPagerFragment) getItem(position)).getPageTitle();
        }
    }
}
