/*
 * Plays one video and lists related videos under it, with paging. initData copies the chosen video
 * into play_info, and every later step reads from that array. setData restarts the player, writes
 * a browse record and asks the server whether the article is a favorite. initListData posts the
 * article id and page number and appends the results to list_play, which backs the adapter.
 * Tapping a related row overwrites play_info, restarts playback and reloads the list from page 1.
 * Pulling up loads the next page. The favorite checkbox sends add or delete requests and mirrors
 * them in a local xUtils table keyed by video id.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.T;
import com.velnodex.healthyfamilyleader.view.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer.GiraffePlayer;

public class PlayActivity extends BaseActivity implements View.OnClickListener, SpringView.OnFreshListener {
    private GiraffePlayer player;
    /**
     * Slot layout: 0 id, 1 article_id, 2 url, 3 title, 4 browse_count, 5 thumbnail, 6 duration, 7
     * creation time; slot 4 must hold an integer string because setData parses it.
     */
    private String[] play_info = new String[8];

    private RelativeLayout rl_container_play;
    private RelativeLayout rl_play;
    private ImageButton ib_back_play;
    private TextView tv_title_play;
    private TextView tv_times_play;
    private CheckBox cb_collection_play;
    private ImageButton ib_share_play;
    private ImageButton ib_download_play;
    private ListView lv_play;
    private SpringView sv_play;

    private View loading_page;
    /**
     * Last parsed list response; onLoadmore reads its current_page and last_page to decide whether
     * another page exists.
     */
    private PlayArticleList play_list;
    /**
     * 1-based page number sent with each list request; reset to 1 whenever another video is
     * chosen.
     */
    private int page = 1;
    /**
     * Shared by the adapter and the click handler, so row position i maps directly to
     * list_play.get(i); pages accumulate here until an item click clears it.
     */
    private List<PlayArticleList.DataEntity.PlayList> list_play = new ArrayList<>();
    /**
     * Created on the first response that parses; later responses only call notifyDataSetChanged on
     * the same list.
     */
    private MyPlayListAdapter adapter;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // initData must run first, because initView calls setData and initListData sends
        // play_info[1], both of which read the filled array.
        initData();
        initView();
        initListData();
    }

    private void initData() {
        // Both extras are checked independently, so when both are present the lv_video values
        // overwrite the video values.
        if (getIntent().getParcelableExtra("video") != null) {
            VideoInfo.Info info = getIntent().getParcelableExtra("video");
            play_info[0] = info.getId();
            play_info[1] = info.getArticle_id();
            play_info[2] = info.getUrl();
            play_info[3] = info.getTitle();
            play_info[4] = info.getBrowse_count();
            play_info[5] = info.getThumbnail();
            play_info[6] = info.getDuration();
            play_info[7] = info.getCreated_at();
        }
        if (getIntent().getParcelableExtra("lv_video") != null) {
            HomeVideoList.DataEntity data = getIntent().getParcelableExtra("lv_video");
            play_info[0] = data.id;
            play_info[1] = data.article_id;
            play_info[2] = data.url;
            play_info[3] = data.title;
            play_info[4] = data.browse_count;
            play_info[5] = data.thumbnail;
            play_info[6] = data.duration;
            play_info[7] = data.create_time;
        }
    }

    protected HttpUtils httpUtils;

    /**
     * Creates one HttpUtils lazily with a 10000 ms timeout and reuses it for the is, add and
     * delete favorite calls.
     */
    protected void processData(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<Object> callBack) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils(10000);
        }
        //使用xUtils发送请求
        httpUtils.send(method, url, params, callBack);
    }

    /**
     * Posts {article_id, page} as a JSON body; the endpoint base can be overridden with the
     * hfl.news.play system property.
     */
    private void initListData() {
        HashMap<String, Object> params = new HashMap<>();
        String article_id = play_info[1];
        params.put("article_id", article_id);
        params.put("page", page);

        OkHttpUtils.postString()
                .url(System.getProperty("hfl.news.play", "https://manager.health-service.example") + "/API/News/PlayArticleList").mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(OldRequestCreator.create(params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a toast is shown here: the loading overlay stays and the list is
                        // unchanged.
                        T.toast("网络连接可能出现异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        play_list = gson.fromJson(response, PlayArticleList.class);

                        if (play_list != null) {
                            // An expired token clears the stored token, hands off to the shared
                            // expiry handler and stops the spring animation, returning before the
                            // overlay is removed or the list touched.
                            if (play_list.code == API.Response.TOKEN_EXPIRE_CODE) {
                                ModelFactory.getInstance(MeModel.class).setToken("");
                                API.defaultHandler_.onTokenExpire();
                                sv_play.onFinishFreshAndLoad();
                                return;
                            }
                        }

                        // Each nesting level is null-checked, so a response without rows leaves
                        // list_play as it was but still removes the overlay and finishes loading.
                        if (play_list != null && play_list.data != null && play_list.data.data != null) {
                            list_play.addAll(play_list.data.data);
                        }
                        // The overlay added in initView is dropped once any non-error response
                        // arrives.
                        rl_container_play.removeView(loading_page);
                        if (play_list != null) {
                            if (adapter == null) {
                                adapter = new MyPlayListAdapter(getApplicationContext(), list_play);
                                lv_play.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Ends the footer animation so SpringView can fire onLoadmore again.
                        sv_play.onFinishFreshAndLoad();
                    }
                });
    }

    /**
     * 完成控件绑定和数据的设置
     */
    private void initView() {
        rl_container_play = (RelativeLayout) findViewById(R.id.rl_container_play);
        // The loading overlay covers the container until the first list response; it is inflated
        // with the application context and no parent.
        loading_page = View.inflate(getApplicationContext(), R.layout.loading_page, null);
        rl_container_play.addView(loading_page);

        rl_play = (RelativeLayout) findViewById(R.id.rl_play);
        ib_back_play = (ImageButton) findViewById(R.id.ib_back_play);
        ib_back_play.setOnClickListener(this);
        tv_title_play = (TextView) findViewById(R.id.tv_title_play);
        tv_times_play = (TextView) findViewById(R.id.tv_times_play);
        cb_collection_play = (CheckBox) findViewById(R.id.cb_collection_play);
        cb_collection_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A stored token longer than one character counts as logged in; otherwise the box
                // is unchecked and the login prompt shown.
                if (SPUtils.getToken(getApplicationContext()).length() > 1) {
                    // Only user taps reach the server: setChecked calls from setData or from the
                    // rollbacks below also fire this listener, but the box is not pressed then, so
                    // no request loops follow.
                    if (compoundButton.isPressed()) {
                        if (isChecked) {
                            RequestParams params = new RequestParams();
                            // Add request carries article id, user id and token as form fields.
                            params.addBodyParameter("article_id", play_info[1]);
                            params.addBodyParameter("user_id", SPUtils.getId(getApplicationContext()));
                            params.addBodyParameter("token", SPUtils.getToken(getApplicationContext()));
                            processData(HttpRequest.HttpMethod.POST, System.getProperty("hfl.news.fav", "https://api.dev.health-service.example") + "/observation/add-favorites", params, new RequestCallBack<Object>() {
                                @Override
                                public void onSuccess(ResponseInfo<Object> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                        String status_code = jsonObject.getString("status_code");
                                        String message = jsonObject.getString("message");
                                        // status_code is compared as the string "200". On success
                                        // the returned data.article_id is saved locally as
                                        // collection_id, which the delete request later sends as
                                        // its "id".
                                        if ("200".equals(status_code)) {
                                            String collection_id = jsonObject.getJSONObject("data").getString("article_id");
                                            addFavorite(play_info[0], play_info[1], play_info[5], play_info[3], play_info[6], play_info[4], play_info[2], play_info[7], collection_id);
                                            T.toast("收藏成功");
                                        } else {
                                            T.toast(message);
                                            // Any non-200 reply, parse error or network failure
                                            // reverts the box to unchecked so it matches the
                                            // server.
                                            cb_collection_play.setChecked(false);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        cb_collection_play.setChecked(false);
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    cb_collection_play.setChecked(false);
                                }
                            });
                        } else {
                            // Unchecking first looks up the local favorite by video id
                            // (play_info[0]); with no local row, no delete request is sent and the
                            // box simply stays unchecked.
                            DbUtils db = saveToDB(DB_Collection.class);
                            try {
                                DB_Collection db_collection = db.findById(DB_Collection.class, play_info[0]);
                                if (db_collection != null) {
                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("id", db_collection.collection_id);
                                    params.addBodyParameter("token", SPUtils.getToken(getApplicationContext()));
                                    processData(HttpRequest.HttpMethod.POST, System.getProperty("hfl.news.fav", "https://api.dev.health-service.example") + "/observation/del-favorites", params, new RequestCallBack<Object>() {
                                        @Override
                                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                                            try {
                                                // The local row is removed only after the server
                                                // answers "200"; on any other reply or failure it
                                                // stays, while the box remains unchecked.
                                                if ("200".equals(new JSONObject(responseInfo.result.toString()).optString("status_code"))) {
                                                    removeFavorite(play_info[0]);
                                                    T.toast("删除收藏成功");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(HttpException e, String s) {
                                        }
                                    });
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    cb_collection_play.setChecked(false);
                    showLoginPopupWindow();
                }
            }
        });
        ib_share_play = (ImageButton) findViewById(R.id.ib_share_play);
        ib_share_play.setOnClickListener(this);
        ib_download_play = (ImageButton) findViewById(R.id.ib_download_play);
        ib_download_play.setOnClickListener(this);

        /**获取相关列表*/
        lv_play = (ListView) findViewById(R.id.lv_play);
        // Copies the tapped row's fields into play_info in the same slot order as initData,
        // restarts playback for it, then resets paging and reloads related items for the new
        // article.
        lv_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PlayArticleList.DataEntity.PlayList list = list_play.get(i);
                play_info[0] = list.id;
                play_info[1] = list.article_id;
                play_info[2] = list.url;
                play_info[3] = list.title;
                play_info[4] = list.browse_count;
                play_info[5] = list.thumbnail;
                play_info[6] = list.duration;
                play_info[7] = list.created_at;
                setData();
                page = 1;
                list_play.clear();
                if (adapter != null) {
                    // Setting the same adapter again after clearing list_play scrolls the list
                    // back to the top while it waits for the reload.
                    lv_play.setAdapter(adapter);
                }
                initListData();
            }
        });
        //添加上拉加载监听
        sv_play = (SpringView) findViewById(R.id.sv_play);
        // Only a footer is attached, so pull-up paging is the only gesture used; this activity
        // receives the callbacks.
        sv_play.setFooter(new AliFooter(this, true));
        sv_play.setType(SpringView.Type.FOLLOW);
        sv_play.setListener(this);
        /**更新数据*/
        setData();
    }

    private void setData() {
        if (player != null) {
            // The previous player is destroyed before a new one is built, so switching videos
            // never leaves two players running.
            player.onDestroy();
        }
        player = new GiraffePlayer(this);
        player.play(play_info[2]);
        player.setTitle(play_info[3]);
        player.setShowNavIcon(true);
        //添加浏览历史
        addBrowse(play_info[0], play_info[1], play_info[5], play_info[3], play_info[6], play_info[4], play_info[2], play_info[7]);
        //更新播放次数和标题
        tv_times_play.setText("已播放 " + (Integer.valueOf(play_info[4]) + 1) + " 次");
        tv_title_play.setText(play_info[3]);
        // The favorite check sends the same article id, user id and token fields as the add
        // request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("article_id", play_info[1]);
        params.addBodyParameter("user_id", SPUtils.getId(getApplicationContext()));
        params.addBodyParameter("token", SPUtils.getToken(getApplicationContext()));
        //设置收藏按钮状态
        processData(HttpRequest.HttpMethod.POST, System.getProperty("hfl.news.fav", "https://api.dev.health-service.example") + "/observation/is-favorites", params, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                    // Only status "200" marks the box; any other code, a parse error or a network
                    // failure leaves it unchecked. These calls are not presses, so the listener
                    // sends nothing.
                    if ("200".equals(jsonObject.optString("status_code"))) {
                        cb_collection_play.setChecked(true);
                    } else {
                        cb_collection_play.setChecked(false);
                    }
                } catch (JSONException e) {
                    cb_collection_play.setChecked(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                cb_collection_play.setChecked(false);
            }
        });
    }

    /**
     * 用户未登录时弹出提示
     */
    private void showLoginPopupWindow() {
        // The prompt fills the whole window and is anchored to the checkbox only to find its
        // window, centred with no offset.
        View pop = View.inflate(getApplicationContext(), R.layout.pop_islogin, null);
        final PopupWindow popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置焦点，可以用back键退出对话框
        popupWindow.setFocusable(true);
        // A non-null background lets the popup receive outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        //显示窗口
        popupWindow.showAtLocation(cb_collection_play, Gravity.CENTER, 0, 0);
        TextView ensure = (TextView) pop.findViewById(R.id.tv_pop_true);
        TextView cancel = (TextView) pop.findViewById(R.id.tv_pop_false);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming opens the login screen and closes the prompt; cancelling only closes
                // it.
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                popupWindow.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds a browse record keyed by article_id, so replaying the same article updates its row
     * rather than adding another. The play date is stamped with today's date.
     */
    public void addBrowse(String id, String article_id, String thumbnail, String title, String duration, String browse_count, String url, String date) {
        DB_Record record_info = new DB_Record();
        record_info.setId(article_id);
        record_info.setArticle_id(article_id);
        record_info.setImg_url(thumbnail);
        record_info.setTitle(title);
        record_info.setTime(duration);
        record_info.setTimes(browse_count);
        record_info.setDate(date);
        // yyyy-MM-dd with a fixed locale gives a date string that does not depend on the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String current_date = sdf.format(new Date());
        record_info.setPlay_date(current_date);
        record_info.setVideo_url(url);
        try {
            // Database errors are printed and swallowed, so playback goes on even if the record is
            // not written.
            saveToDB(DB_Collection.class).saveOrUpdate(record_info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addFavorite(String id, String article_id, String thumbnail, String title, String duration, String browse_count, String url, String date, String collection_id) {
        DB_Collection collection_info = new DB_Collection();
        // Keyed by the video id, which the delete path looks it up by (findById(play_info[0])).
        collection_info.setId(id);
        collection_info.setArticle_id(article_id);
        collection_info.setImg_url(thumbnail);
        collection_info.setTitle(title);
        collection_info.setTime(duration);
        collection_info.setTimes(browse_count);
        collection_info.setVideo_url(url);
        collection_info.setDate(date);
        // collection_id is the server's id for this favorite and is what the delete request must
        // send.
        collection_info.setCollection_id(collection_id);
        try {
            saveToDB(DB_Collection.class).saveOrUpdate(collection_info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the local favorite for the given video id only if a row exists; database errors are
     * printed and ignored.
     */
    public void removeFavorite(String id) {
        DbUtils db = saveToDB(DB_Collection.class);
        try {
            DB_Collection info = db.findById(DB_Collection.class, id);
            if (info != null) {
                db.deleteById(DB_Collection.class, id);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens, creating if needed, the MineInfo_DB database at version 1 and makes sure the table
     * for the given class exists before returning the handle. Every favorite and browse operation
     * goes through here, so each one builds a fresh DaoConfig.
     */
    public DbUtils saveToDB(Class clazz) {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(this);
        config.setDbName("MineInfo_DB");
        config.setDbVersion(1);
        DbUtils db = DbUtils.create(config);
        try {
            db.createTableIfNotExist(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return db;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        // Rotation is forwarded to the player only when one exists.
        if (player != null) {
            player.onConfigurationChanged(newConfig);
        }
    }

    /**
     * No header is set, so pull-down refresh never happens and this stays empty.
     */
    @Override
    public void onRefresh() {
    }
    //上拉加载
    @Override
    public void onLoadmore() {
        // A next page exists only while last_page exceeds page. Example: current_page 2 and
        // last_page 5 give page 3. With no response yet, play_list is null and "no more data" is
        // shown.
        if (play_list != null && play_list.data != null && play_list.data.last_page > page) {
            page = play_list.data.current_page + 1;
            initListData();
        } else {
            T.toast("已经没有更多数据了");
            sv_play.onFinishFreshAndLoad();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back_play:
                onBackPressed();
                break;
            case R.id.ib_share_play:
                // Share and download both require the same token-length login check as the
                // favorite box.
                if (SPUtils.getToken(getApplicationContext()).length() > 1) {
                    addShare(play_info[1], play_info[5], play_info[3], play_info[6], play_info[4], play_info[2], play_info[7]);
                } else {
                    showLoginPopupWindow();
                }
                break;
            case R.id.ib_download_play:
                if (SPUtils.getToken(getApplicationContext()).length() > 1) {

                } else {
                    showLoginPopupWindow();
                }
                break;
        }
    }

    /**
     * Builds the share link from the article id and uses the thumbnail as the share image when it
     * is non-empty; any exception is ignored.
     */
    public void addShare(String id, String thumbnail, String title, String duration, String browse_count, String url, String date) {
        try {
            String share_url = "http://h5.share-site.example/wjgc/show.html?id=" + id;
            String share_pic;
            if (thumbnail == null || thumbnail.equals("")) {
                share_pic = "";
            } else {
                share_pic = thumbnail;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Lifecycle events are passed on to the player so it can pause, resume and release
            // along with the activity.
            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity handles it only when there is no
        // player or the player does not consume it.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_record_item;
        TextView tv_item_title;
        TextView tv_record_date;
        TextView tv_record_time;
        TextView tv_record_times;
    }

    /**
     * Renders list_play through the context and list it inherits; because the list is the same
     * object, appends and clears in the activity show up after notify or setAdapter.
     */
    class MyPlayListAdapter extends SuperAdapter<PlayArticleList.DataEntity.PlayList> {
        private BitmapUtils bitmapUtils;

        public MyPlayListAdapter(Context context, List<PlayArticleList.DataEntity.PlayList> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means a new row is inflated and tagged; otherwise the recycled row's
            // holder is reused.
            if (view == null) {
                view = View.inflate(context, R.layout.item_lv_record, null);
                holder = new ViewHolder();
                holder.iv_record_item = (ImageView) view.findViewById(R.id.iv_record_item);
                holder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                holder.tv_record_date = (TextView) view.findViewById(R.id.tv_record_date);
                holder.tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
                holder.tv_record_times = (TextView) view.findViewById(R.id.tv_record_times);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Each row loads its thumbnail and shows the title, creation time, duration and browse
            // count as the server sent them, without formatting.
            Glide.with(getApplicationContext()).load(list.get(i).thumbnail).into(holder.iv_record_item);
            holder.tv_item_title.setText(list.get(i).title);
            holder.tv_record_date.setText(list.get(i).created_at);
            holder.tv_record_time.setText(list.get(i).duration);
            holder.tv_record_times.setText(list.get(i).browse_count);
            return view;
        }
    }
}
