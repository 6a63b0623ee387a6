/*
 * Shows a paged article list for one category, topped by a carousel of focus pictures that
 * advances on its own. When the view is created, two POST requests go out: one for the carousel
 * items and one for the current list page. Their callbacks fill the shared fields fpb, news_list,
 * total_page and current_page. Pull-down resets to page 1 and pull-up asks for the next page while
 * pages remain. A background thread ticks every five seconds into a Handler that moves the pager,
 * and the isLoop flag set in onStop and onResume pauses and restarts it.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liaoinstan.springview.container.AliFooter;
import com.liaoinstan.springview.container.AliHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.DimenUtil;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;
import com.velnodex.healthyfamilyleader.utils.T;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 描述：新闻列表界面
 */
public class NewsListFragment extends BaseFragment implements SpringView.OnFreshListener {

    /**
     * Its header view sits at position 0, so every article's adapter position is one more than its
     * index in news_list.
     */
    private ListView lv_news_list;
    //下拉刷新上拉加载更多
    private SpringView sv_news_list;
    //文章列表的分类id
    private String category_id = "584ba64c0cbc66304011957a";
    //防止刷新的时候重复添加相同的数据到列表
    private boolean isRefresh = false;
    //文章列表页数
    private int page = 1;
    //文章列表总页数
    private int total_page;
    //文章列表当前页数
    private int current_page;

    /**
     * Holds the last parsed list response and is replaced on each success; its pagination meta
     * feeds total_page and current_page.
     */
    private NewsListBean nlb;
    //新闻列表的集合
    private List<NewsListBean.DataBean> news_list = new ArrayList<>();
    /**
     * Stays null until the first non-empty response, which builds it over news_list itself, so
     * later notifyDataSetChanged calls show what was appended.
     */
    private MyListAdapter adapter;

    private TextView tv_main_pic_title;
    /**
     * The pager reports a fixed large item count, and positions are mapped onto the carousel items
     * by modulo.
     */
    private MyViewPager pager;
    /**
     * Each successful carousel response appends one dot per item, and dot i matches carousel item
     * i.
     */
    private LinearLayout ll_news_dot;
    /**
     * Holds the last parsed carousel response, which the pager adapter, the page listener and the
     * Handler all read.
     */
    private FocusPictureBean fpb;
    //ViewPager的总页数，从中间位置开始轮播，可以向左右循环滑动
    private int LOOP_TIMES = 500;
    /**
     * Checked by the loop thread before each cycle and by the Handler before it moves the pager.
     */
    private boolean isLoop = true;
    /**
     * Volatile so the worker sees a new assignment; a thread runs only while it is the one stored
     * here, so starting a new one ends the old one after its current sleep.
     */
    private volatile Thread loopThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs arguments or this throws; the stored value, even null, replaces the
        // field default, and a null or empty id skips the carousel request.
        category_id = getArguments().getString("category_id");
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        // The retry action on the error view re-runs both requests.
        initErrorAndLoading(view, new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initView so the SpringView, pager and dot layout exist before any callback
        // touches them.
        initData();
    }

    private void initView(View view) {
        sv_news_list = (SpringView) view.findViewById(R.id.sv_news_list);
        sv_news_list.setHeader(new AliHeader(mContext, true));
        sv_news_list.setFooter(new AliFooter(mContext, true));
        sv_news_list.setType(SpringView.Type.FOLLOW);
        sv_news_list.setListener(this);

        lv_news_list = (ListView) view.findViewById(R.id.lv_news_list);
        // The header is added before any adapter is set, which older ListView versions require.
        lv_news_list.addHeaderView(initHeader());
        // A placeholder adapter with an empty list; initNewsList replaces it after the first
        // non-empty response.
        lv_news_list.setAdapter(new MyListAdapter(new ArrayList<NewsListBean.DataBean>()));
        lv_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position 0 是列表头部的轮播图
                if (position > 0 && news_list.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", news_list.get(position - 1).id);
                    bundle.putString("text", "文章详情");
                    readyGo(AreaNewsDetialActivity.class, bundle);
                }
            }
        });
        // The loading view stays until a list response arrives; the carousel request never hides
        // it.
        showLoading();
    }

    private View initHeader() {
        View header = View.inflate(getActivity(), R.layout.header_news_list, null);
        pager = (MyViewPager) header.findViewById(R.id.vp_news_list);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Picks the active dot by position % item count. With 3 items, position 250 gives
                // index 1, and that item's title is shown too.
                for (int i = 0; i < ll_news_dot.getChildCount(); i++) {
                    if (fpb != null && fpb.data != null && i == position % fpb.data.size()) {
                        ll_news_dot.getChildAt(i).setBackgroundResource(R.drawable.ppt_dot_a);
                        tv_main_pic_title.setText(fpb.data.get(i).title);
                    } else {
                        ll_news_dot.getChildAt(i).setBackgroundResource(R.drawable.ppt_dot_d);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tv_main_pic_title = (TextView) header.findViewById(R.id.tv_main_pic_title);
        ll_news_dot = (LinearLayout) header.findViewById(R.id.ll_news_dot);
        return header;
    }

    /**
     * Caches a row's five child views in the recycled view's tag, so findViewById runs only when a
     * row is inflated.
     */
    private class ViewHolder {
        ImageView iv_item_lv_news;
        TextView tv_item_lv_news_title;
        TextView tv_item_lv_news_author;
        TextView tv_item_lv_news_num;
        TextView tv_item_lv_news_date;
    }

    private void initData() {
        //请求焦点图
        initFocusPicture();
        //请求新闻列表
        initNewsList();
    }

    private void initNewsList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category_id);
        params.put("page", String.valueOf(page));
        // The base URL comes from the system property with a fallback, and the JSON body is built
        // from params.
        OkHttpUtils
                .postString()
                .url(System.getProperty("hfl.news.service", "https://service.example") + "/API/News/GetArticleList")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(OldRequestCreator.create(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error view shows only when nothing is listed yet; otherwise the old
                        // rows stay and only the spinner stops.
                        if (news_list.isEmpty()) {
                            showError();
                        }
                        sv_news_list.onFinishFreshAndLoad();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Runs before parsing, so the loading and error views hide even if the
                        // body can't be parsed.
                        hideErrorAndLoading();
                        nlb = GsonUtil.json2Obj(response, NewsListBean.class);
                        if (nlb != null) {
                            // On an expired token the stored token is cleared and the handler
                            // notified; the list and isRefresh stay as they were.
                            if (nlb.code == API.Response.TOKEN_EXPIRE_CODE) {
                                ModelFactory.getInstance(MeModel.class).setToken("");
                                API.defaultHandler_.onTokenExpire();
                                sv_news_list.onFinishFreshAndLoad();
                                return;
                            }
                            if (nlb.data != null && !nlb.data.isEmpty()) {
                                // The flag clears only once data arrives, so the first non-empty
                                // page after a pull-down replaces the list and load-more pages
                                // append.
                                if (isRefresh) {
                                    news_list.clear();
                                    isRefresh = false;
                                }
                                news_list.addAll(nlb.data);

                                if (adapter == null) {
                                    adapter = new MyListAdapter(news_list);
                                    lv_news_list.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Pagination updates even when data was empty; onLoadmore relies on
                            // these two values.
                            if (nlb.meta != null && nlb.meta.pagination != null) {
                                total_page = nlb.meta.pagination.total_pages;
                                current_page = nlb.meta.pagination.current_page;
                            }
                        }
                        sv_news_list.onFinishFreshAndLoad();
                    }
                });
    }

    private void initFocusPicture() {
        // No carousel request is made without a category id.
        if (!TextUtils.isEmpty(category_id)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("category_id", category_id);
            OkHttpUtils
                    .postString()
                    .url(System.getProperty("hfl.news.service", "https://service.example") + "/API/News/GetCarouselList")
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(OldRequestCreator.create(params))
                    .build()
                    .execute(new StringCallback() {
                        // Failures are ignored; the header then has no pictures and no dots.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            fpb = GsonUtil.json2Obj(response, FocusPictureBean.class);
                            if (fpb != null && fpb.code == API.Response.TOKEN_EXPIRE_CODE) {
                                ModelFactory.getInstance(MeModel.class).setToken("");
                                API.defaultHandler_.onTokenExpire();
                            } else if (fpb != null && fpb.data != null && !fpb.data.isEmpty()) {
                                //根据数据个数添加小圆点
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Each dot gets a right margin of 5dp.
                                int pad_dp = (int) DimenUtil.dp2px(5);
                                params.setMargins(0, 0, pad_dp, 0);
                                for (int i = 0; i < fpb.data.size(); i++) {
                                    ImageView iv = new ImageView(mContext);
                                    iv.setLayoutParams(params);
                                    iv.setBackgroundResource(R.drawable.ppt_dot_d);
                                    ll_news_dot.addView(iv);
                                }
                                //初始化小圆点后，选中第一个小圆点
                                ll_news_dot.getChildAt(0).setBackgroundResource(R.drawable.ppt_dot_a);
                                // The adapter is set only after fpb holds a non-empty list,
                                // because instantiateItem divides by its size.
                                pager.setAdapter(new MyViewPagerAdapter());
                                picLoop();
                            }
                        }
                    });
        }
    }

    //关于无限自动轮播图片
    private void picLoop() {
        // Starts near the middle on a position that maps to item 0. With 500 pages and 3 items,
        // 250 % 3 = 1, so the start is 249, and 249 % 3 = 0. The caller ensures the list is
        // non-empty.
        final int n = LOOP_TIMES / 2 % fpb.data.size();
        int current_position = LOOP_TIMES / 2 - n;
        if (pager != null) {
            pager.setCurrentItem(current_position);
        }
        startLoop();

    }

    /**
     * Each call replaces loopThread, so any earlier worker sees the mismatch and stops.
     */
    private void startLoop() {
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLoop && loopThread == Thread.currentThread()) {
                    // SystemClock.sleep ignores interrupts, so a tick is due every five seconds
                    // whatever happens to the thread.
                    SystemClock.sleep(5000);
                    // The check is repeated after the sleep, so a thread replaced during its sleep
                    // sends no extra tick.
                    if (loopThread == Thread.currentThread()) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
        loopThread.start();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that creates the fragment and not
     * on the loop thread.
     */
    private Handler handler = new Handler() {//接收子线程的消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pager != null && isLoop) {
                // From the last page (index 499) it jumps back to the middle start, 249 for 3
                // items, so advancing never runs out of pages.
                if (pager.getCurrentItem() + 1 == LOOP_TIMES) {//图片滑动到最后一张的时候，现在的位置调整到最中间位置的第一张
                    final int n = LOOP_TIMES / 2 % fpb.data.size();
                    int current_position = LOOP_TIMES / 2 - n;
                    pager.setCurrentItem(current_position);//必须在ui线程显示
                } else {//控制图片滑动到下一张
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        }
    };

    //实现下拉刷新的回调方法
    @Override
    public void onRefresh() {
        // Sets the flag so the next non-empty response clears the list before adding page 1.
        isRefresh = true;
        page = 1;
        initNewsList();
    }

    //实现上拉加载更多的回调方法
    @Override
    public void onLoadmore() {
        // Uses the page numbers from the last response. Before any pagination arrives, both are 0
        // and the toast shows. With total 3 and current 2, page 3 is requested.
        if (total_page > current_page) {
            page = current_page + 1;
            initNewsList();
        } else {
            T.toast("已经没有更多数据了");
            // No request is made here, so the footer indicator has to be ended now.
            sv_news_list.onFinishFreshAndLoad();
        }
    }

    //关于图片自动轮播，界面不存在的时候要停止
    @Override
    public void onStop() {
        super.onStop();
        // The Handler ignores ticks from now on, and the thread exits at its next loop check.
        isLoop = false;
    }

    //关于图片自动轮播，界面存在的时候要开启轮播
    @Override
    public void onResume() {
        super.onResume();
        // Only a resume after onStop starts a thread; on the first resume isLoop is already true
        // and the carousel response starts the loop.
        boolean wasStopped = !isLoop;
        isLoop = true;
        if (wasStopped && fpb != null && fpb.data != null && !fpb.data.isEmpty()) {
            startLoop();
        }
    }

    class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A fixed large count gives room to swipe both ways from the middle start.
            return LOOP_TIMES;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated view itself as the key, so identity is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The modulo maps any pager position onto a carousel item.
            final int p = position % fpb.data.size();
            View content = LayoutInflater.from(mContext).inflate(R.layout.item_vp_news, container, false);
            ImageView iv_item_vp_news = (ImageView) content.findViewById(R.id.iv_item_vp_news);
            Glide.with(mContext).load(fpb.data.get(p).focus_img).into(iv_item_vp_news);
            iv_item_vp_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fpb != null) {
                        // The click re-reads fpb at click time, and an item with an empty article
                        // id does nothing.
                        if (!TextUtils.isEmpty(fpb.data.get(position % fpb.data.size()).article_id)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", fpb.data.get(position % fpb.data.size()).article_id);
                            bundle.putString("text", "文章详情");
                            readyGo(AreaNewsDetialActivity.class, bundle);
                        }
                    }
                }
            });
            // The view must be added to the container here; destroyItem removes the same view.
            container.addView(content);
            return content;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class MyListAdapter extends SuperAdapter<NewsListBean.DataBean> {
        public MyListAdapter(List<NewsListBean.DataBean> l) {
            super(l);
        }

        /**
         * Rows are read from the list inherited from SuperAdapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its holder built only when ListView has no recycled view to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lv_news_list, parent, false);
                holder = new ViewHolder();
                holder.iv_item_lv_news = (ImageView) convertView.findViewById(R.id.iv_item_lv_news);
                holder.tv_item_lv_news_title = (TextView) convertView.findViewById(R.id.tv_item_lv_news_title);
                holder.tv_item_lv_news_author = (TextView) convertView.findViewById(R.id.tv_item_lv_news_author);
                holder.tv_item_lv_news_num = (TextView) convertView.findViewById(R.id.tv_item_lv_news_num);
                holder.tv_item_lv_news_date = (TextView) convertView.findViewById(R.id.tv_item_lv_news_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Glide.with(mContext).load(list.get(position).cover_url).into(holder.iv_item_lv_news);
            holder.tv_item_lv_news_title.setText(list.get(position).title);
            // An empty author shows as "无" and an empty view count as "0".
            holder.tv_item_lv_news_author.setText("来源:  ".concat(TextUtils.isEmpty(list.get(position).author) ? "无" : list.get(position).author));
            holder.tv_item_lv_news_num.setText("浏览  ".concat(TextUtils.isEmpty(list.get(position).view_count) ? "0" : list.get(position).view_count));
            holder.tv_item_lv_news_date.setText(list.get(position).human_date);
            return convertView;
        }
    }
}
