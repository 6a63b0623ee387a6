/*
 * Shows one knowledge-library item fetched from the server by its data_id. A caller builds the
 * arguments with getStartBundle. initContentView reads them, styles the title bar, shows the
 * loading view and starts loadData. On success, loadData parses the response and hands the detail
 * bean to initView, which sets the title and fills a vertical list through the adapter. When a
 * chat_id was supplied, a read receipt is sent after the view is filled. The fragment registers
 * with EventBus2 when its view is created and unregisters in onDestroyView.
 */
package renlaro.com.im.library.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.charset.Charset;

import renlaro.com.im.library.R;
import renlaro.com.im.library.adapter.KnowledgeDetailAdapter;
import renlaro.com.im.library.api.ApiParams;
import renlaro.com.im.library.api.ReadReceiptSender;
import renlaro.com.im.library.api.RequestParams2;
import renlaro.com.im.library.api.StmHelper;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.base.BaseResponseCallback;
import renlaro.com.im.library.bean.HttpResultBean;
import renlaro.com.im.library.bean.KnowledgeDetailBean;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.utils.GsonUtils;
import renlaro.com.im.library.utils.Logger;
import renlaro.com.im.library.utils.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeDetailFragment extends BaseFragment {

    private boolean isApp;
    /**
     * Empty when the item was not opened from a chat; it decides whether a read receipt is sent.
     */
    private String chat_id;
    /**
     * Key of the item requested from /getDataDetail; getStartBundle rejects an empty value.
     */
    private String data_id;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful load, which is why onStop checks it before stopping
     * voices.
     */
    private KnowledgeDetailAdapter adapter;

    private TextView tvTitle;
    private TextView tvTitleLeft;
    private RelativeLayout rlTitle;

    /**
     * Reads back what getStartBundle wrote, and missing strings fall back to "" so the later
     * isEmpty checks work. getArguments must not return null, so the fragment has to be started
     * with a bundle.
     */
    private void loadIntentData() {
        Bundle bundle = getArguments();
        isApp = bundle.getBoolean("isApp");
        chat_id = bundle.getString("chat_id", "");
        data_id = bundle.getString("data_id", "");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge_detail, container, false);
        // This is paired with the unregister in onDestroyView, so each view creation registers
        // once.
        EventBus2.getInstance().register(this);

        return view;
    }

    /**
     * Only data_id is checked, and a null or empty value throws IllegalArgumentException. chat_id
     * may be empty: getStartBundle("", id, true) opens the item without a read receipt.
     */
    public static Bundle getStartBundle(String chat_id, String data_id,boolean isApp) throws IllegalArgumentException {
        if (TextUtils.isEmpty(data_id)) {
            throw new IllegalArgumentException("id  不能为空");
        }

        Bundle args = new Bundle();
        args.putString("data_id", data_id);
        args.putString("chat_id", chat_id);
        args.putBoolean("isApp", isApp);
        return args;
    }


    @Override

    protected void initContentView(View view) {
        // The arguments must be loaded before loadData, which needs data_id.
        loadIntentData();
        rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        tvTitleLeft = (TextView)view.findViewById(R.id.tv_title_left);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        findViewById(R.id.tv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ThemeStyler.applyBackgroundColor(rlTitle);
        ThemeStyler.applyTextColor(tvTitle);
        ThemeStyler.applyTextColor(tvTitleLeft);

        recyclerView = (RecyclerView) view.findViewById(R.id.lrv_knowledgeDetail);

        // The loading view stays until initView dismisses it or a callback switches to the no-data
        // or failed state.
        showLoadingView();

        loadData();

    }

    private void onLoadDataError() {
        setLoadingFailed();
    }

    /**
     * Wraps data_id in the para string and sends it to /getDataDetail with the stored token, as a
     * JSON body encoded in the platform default charset.
     */
    private void loadData() {
        String para = RequestParams2.create()
                .putString("data_id", data_id)
                .build();
        JSONObject params = new JSONObject();
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // added.
        try {
            params.put("app_token", PrefsStore.getToken());
            params.put("para", para);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StmHelper.addRequest(params.toString().getBytes(Charset.defaultCharset()), ApiParams.build("/getDataDetail"), new BaseResponseCallback() {
            @Override
            public void onSuccess(String response) {

                // The payload under data is turned back into a JSON string and parsed a second
                // time as the detail bean.
                HttpResultBean bean = GsonUtils.fromJson(response, HttpResultBean.class);
                KnowledgeDetailBean detailBean =
                        GsonUtils.fromJson(bean.getData().toString(), KnowledgeDetailBean.class);

                initView(detailBean);

                // Read receipt type 8 goes out only when chat_id is non-empty, and only after the
                // view has been filled.
                if (!TextUtils.isEmpty(chat_id)) {
                    ReadReceiptSender.sendReadReceipt(8, chat_id, data_id, detailBean.getDirectory());
                }
            }

            @Override
            public void onDataError(int error_code, String error_msg) {
                // A server-side data error shows the empty state, while onDataFailed shows the
                // failed state instead.
                setNoData();
                Logger.verbose(error_msg);
            }

            @Override
            public void onDataFailed(String error_msg) {
                onLoadDataError();
            }

            @Override
            public void onDataComplete() {

            }
        });


    }

    /**
     * Builds a new adapter on each call, sets a vertical layout, makes the list visible and ends
     * the loading state.
     */
    protected void initView(KnowledgeDetailBean detailBean) {
        tvTitle.setText(detailBean.getTitle());

        adapter = new KnowledgeDetailAdapter(getActivity(),detailBean.getContent());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setVisibility(View.VISIBLE);

        dismissLoadingView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // adapter is still null if the load never succeeded.
        if(adapter!=null){
            adapter.stopVoices();
        }
    }
}
