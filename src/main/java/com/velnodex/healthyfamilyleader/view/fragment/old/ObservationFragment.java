/*
 * Shows a paged list of video articles under a looping picture carousel, both loaded by JSON POST
 * requests whose bodies come from OldRequestCreator. initData sends both requests. The carousel
 * response adds one dot per item, installs an adapter that reports LOOP_TIMES pages, and starts a
 * thread that posts a message every 5 seconds so the handler moves the pager on. List responses
 * append to news_list, or replace it after a pull-to-refresh, and the pagination fields decide
 * whether load-more asks for another page. onStop clears isLoop so the timer thread ends, and
 * onResume restarts it if carousel data exists and no thread is alive.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ObservationFragment extends BaseFragment implements SpringView.OnFreshListener {

	private SpringView sv_news_list;
	/**
	 * Set by onRefresh so the next response that has data clears news_list before appending; a
	 * response without data leaves it set.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page sent with each list request; onLoadmore raises it and onError lowers it again
	 * when it is above 1.
	 */
	private int page = 1;
	private ListView lv_news_list;
	/**
	 * Carousel response; the pager adapter, the dots and the timer all index vi.data modulo its
	 * size.
	 */
	private VideoInfo vi;
	private MyViewPager pager;
	private TextView tv_main_pic_title;
	private LinearLayout ll_news_dot;
	private MyListAdapter adapter;
	private HomeVideoList hvl;
	/**
	 * Rows shown under the header; item clicks read it at position - 1.
	 */
	private List<HomeVideoList.DataEntity> news_list = new ArrayList<>();

	/**
	 * Both come from the last response's pagination; while both are still 0, onLoadmore reports
	 * that no more data exists.
	 */
	private int current_page;
	private int total_page;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, container, false);
		// Retrying from the error view sends both the carousel and the list requests again.
		initErrorAndLoading(view, new OnErrorListener() {
			@Override
			public void onClick() {
				initData();
			}
		});
		initView(view);
		return view;
	}

	private void initView(View view) {
		sv_news_list = (SpringView) view.findViewById(R.id.sv_news_list);
		sv_news_list.setHeader(new AliHeader(mContext, true));
		sv_news_list.setFooter(new AliFooter(mContext, true));
		sv_news_list.setType(SpringView.Type.FOLLOW);
		sv_news_list.setListener(this);
		lv_news_list = (ListView) view.findViewById(R.id.lv_news_list);
		// The header takes list position 0, so every data row is shifted by one, which the click
		// handler below corrects for.
		lv_news_list.addHeaderView(initHeader());
		// An empty adapter lets the header show before any data arrives; the first response with
		// data replaces it with an adapter backed by news_list.
		lv_news_list.setAdapter(new MyListAdapter(new ArrayList<HomeVideoList.DataEntity>()));
		lv_news_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (news_list.size() > 0 && position > 0) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("lv_video", (Parcelable) news_list.get(position - 1));
					readyGo(PlayActivity.class, bundle);
				}
			}
		});
		// The loading view stays until a list request succeeds and hideErrorAndLoading runs.
		showLoading();
	}

	/**
	 * The carousel adapter reports this many pages so swiping seems endless; the real item is
	 * position % vi.data.size().
	 */
	private int LOOP_TIMES = 500;
	/**
	 * Read by the timer thread and the handler; cleared in onStop and set again in onResume.
	 */
	private boolean isLoop = true;
	private Thread loopThread;

	private View initHeader() {
		View header = View.inflate(getActivity(), R.layout.header_news_list, null);
		pager = (MyViewPager) header.findViewById(R.id.vp_news_list);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ll_news_dot.getChildCount(); i++) {
					// Highlights the dot for position % size and shows that item's title; for
					// example, with 3 items, page 250 gives 250 % 3 = 1, the second dot.
					if (vi != null && vi.data != null && (i == position % vi.data.size())) {
						ll_news_dot.getChildAt(i).setBackgroundResource(R.drawable.ppt_dot_a);
						tv_main_pic_title.setText(vi.data.get(i).title);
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

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	private void initData() {
		initFocusPicture();
		initNewsList();
	}

	private void initNewsList() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("column_id", "1");
		params.put("page", page);
		OkHttpUtils
				.postString()
				.url(System.getProperty("hfl.news.video", "https://manager.server.example") + "/API/News/GetVideoArticleList")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(OldRequestCreator.create(params))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Undoes the increment from onLoadmore, so a retry asks for the same page
						// again.
						if (page > 1) {
							page--;
						}
						// The error view appears only when no rows are shown; rows that are
						// already loaded stay visible.
						if (news_list.isEmpty()) {
							showError();
						}
						// The refresh or load animation is finished on every outcome, including
						// the early return for an expired token.
						sv_news_list.onFinishFreshAndLoad();
					}

					@Override
					public void onResponse(String response, int id) {
						hideErrorAndLoading();
						hvl = GsonUtil.json2Obj(response, HomeVideoList.class);
						if (hvl != null) {
							// When the token has expired, the stored token is cleared and the
							// handler is notified, and the list is left unchanged.
							if (hvl.code == API.Response.TOKEN_EXPIRE_CODE) {
								ModelFactory.getInstance(MeModel.class).setToken("");
								API.defaultHandler_.onTokenExpire();
								sv_news_list.onFinishFreshAndLoad();
								return;
							}
							if (hvl.data != null && !hvl.data.isEmpty()) {

								if (isRefresh) {
									news_list.clear();
									isRefresh = false;
								}
								news_list.addAll(hvl.data);
								// The first adapter with data is built over news_list itself, so
								// later appends only need notifyDataSetChanged.
								if (adapter == null) {
									adapter = new MyListAdapter(news_list);
									lv_news_list.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
							if (hvl.meta != null && hvl.meta.pagination != null) {
								total_page = hvl.meta.pagination.total_pages;
								current_page = hvl.meta.pagination.current_page;
							}
						}
						sv_news_list.onFinishFreshAndLoad();
					}
				});
	}

	/**
	 * Binds rows from the list given to its constructor, read through the inherited list field.
	 */
	private class MyListAdapter extends SuperAdapter<HomeVideoList.DataEntity> {

		public MyListAdapter(List<HomeVideoList.DataEntity> l) {
			super(l);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when none is recycled; otherwise its cached
			// ViewHolder is reused.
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
			Glide.with(mContext).load(list.get(position).thumbnail).into(holder.iv_item_lv_news);
			holder.tv_item_lv_news_title.setText(list.get(position).title);
			// A blank author or browse count falls back to a placeholder text or to "0".
			holder.tv_item_lv_news_author.setText("来源:  ".concat(TextUtils.isEmpty(list.get(position).author) ? "无" : list.get(position).author));
			holder.tv_item_lv_news_num.setText("浏览  ".concat(TextUtils.isEmpty(list.get(position).browse_count) ? "0" : list.get(position).browse_count));
			holder.tv_item_lv_news_date.setText(list.get(position).update_time);
			return convertView;
		}
	}

	private class ViewHolder {
		ImageView iv_item_lv_news;
		TextView tv_item_lv_news_title;
		TextView tv_item_lv_news_author;
		TextView tv_item_lv_news_num;
		TextView tv_item_lv_news_date;
	}

	/**
	 * Errors are ignored here, so when this request fails the carousel stays empty and the timer
	 * is never started.
	 */
	private void initFocusPicture() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("column_id", "1");
		OkHttpUtils
				.postString()
				.url(System.getProperty("hfl.news.video", "https://manager.server.example") + "/API/News/GetColumnForceList")
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.content(OldRequestCreator.create(params))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						vi = GsonUtil.json2Obj(response, VideoInfo.class);
						if (vi != null && vi.code == API.Response.TOKEN_EXPIRE_CODE) {
							ModelFactory.getInstance(MeModel.class).setToken("");
							API.defaultHandler_.onTokenExpire();
						} else {
							if (vi != null && vi.data != null && !vi.data.isEmpty()) {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
										(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								// All dots share one LayoutParams with a 5dp right margin; the
								// first dot is highlighted to match the starting page.
								int pad_dp = (int) DimenUtil.dp2px(5);
								params.setMargins(0, 0, pad_dp, 0);
								for (int i = 0; i < vi.data.size(); i++) {
									ImageView iv = new ImageView(mContext);
									iv.setLayoutParams(params);
									iv.setBackgroundResource(R.drawable.ppt_dot_d);
									ll_news_dot.addView(iv);
								}
								ll_news_dot.getChildAt(0).setBackgroundResource(R.drawable.ppt_dot_a);
								// The adapter is set only after vi holds data, because
								// instantiateItem divides by vi.data.size().
								pager.setAdapter(new MyViewPagerAdapter());
								picLoop();
							}
						}
					}
				});
	}

	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return LOOP_TIMES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Maps the virtual page to a real item, so pages 0, 3, 6… all show item 0 when there
			// are 3 items.
			int p = position % vi.data.size();
			View content = LayoutInflater.from(mContext).inflate(R.layout.item_vp_news, container, false);
			ImageView iv_item_vp_news = (ImageView) content.findViewById(R.id.iv_item_vp_news);
			Glide.with(mContext).load(vi.data.get(p).focus_img).into(iv_item_vp_news);
			iv_item_vp_news.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vi != null) {
						Bundle bundle = new Bundle();
						// The click reads the item with the same modulo when it fires, using the
						// page's captured position.
						bundle.putParcelable("video", vi.data.get(position % vi.data.size()));
						readyGo(PlayActivity.class, bundle);
					}
				}
			});
			container.addView(content);
			return content;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Starts near the middle on a page that maps to item 0; for example, 3 items give n = 250 % 3
	 * = 1 and a start page of 249, which is 0 mod 3, leaving room to swipe both ways.
	 */
	private void picLoop() {
		int n = (LOOP_TIMES / 2) % vi.data.size();
		int current_position = LOOP_TIMES / 2 - n;
		if (pager != null) {
			pager.setCurrentItem(current_position);
		}

		// The thread checks isLoop only after each 5-second sleep, so after onStop it can post one
		// more message, which the handler ignores.
		loopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				//每隔5秒播放一张图片
				while (isLoop) {
					SystemClock.sleep(5000);
					handler.sendEmptyMessage(0);
				}
			}
		});
		loopThread.start();
	}

	//刷新页面
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			//请求更新界面
			super.handleMessage(msg);
			if (pager != null && isLoop) {
				// At the last virtual page it jumps back to the same start page picLoop uses
				// instead of running past the end.
				if ((pager.getCurrentItem() + 1) == LOOP_TIMES) {
					//UI层无感知改变页面
					int n = (LOOP_TIMES / 2) % vi.data.size();
					int current_position = LOOP_TIMES / 2 - n;
					pager.setCurrentItem(current_position);
				} else {
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Resets to page 1 and marks the next response to replace the list rather than append to
		// it.
		isRefresh = true;
		page = 1;
		initNewsList();
	}

	@Override
	public void onLoadmore() {
		// Requests a page only when the server reported more pages; otherwise it shows a toast and
		// ends the footer animation.
		if (total_page > current_page) {
			page++;
			initNewsList();
		} else {
			T.toast("已经没有更多数据了");
			sv_news_list.onFinishFreshAndLoad();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops auto-advance; a thread already sleeping ends after its current sleep.
		isLoop = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isLoop = true;
		// A thread that is still alive keeps running once isLoop is true again, so a new one
		// starts only when none is running.
		if (vi != null && vi.data != null && !vi.data.isEmpty() && (loopThread == null || !loopThread.isAlive())) {
			picLoop();
		}
	}
}
