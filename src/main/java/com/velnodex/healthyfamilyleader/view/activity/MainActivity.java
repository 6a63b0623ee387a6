/*
 * Hosts the main screen. A bottom radio group swaps four tab fragments in one container, and a
 * start-side drawer shows the user's name and avatar and links to contacts and settings. The
 * selected tab is kept as an index from 0 to 3, written in onSaveInstanceState and read back in
 * onCreate through checkBySaveInstanceState. MainPresenter supplies the permission that decides
 * the visible tabs and the start tab, and showUserInfo fills the drawer. A MAIN_NEW_INTENT extra,
 * at creation or in onNewIntent, can jump to the message or ranking tab.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.entity.UserInfo;
import com.velnodex.healthyfamilyleader.presenter.main.MainContracts;
import com.velnodex.healthyfamilyleader.presenter.main.MainPresenter;
import com.velnodex.healthyfamilyleader.utils.ImageLoader;
import com.velnodex.healthyfamilyleader.utils.T;
import com.velnodex.healthyfamilyleader.view.customview.NestRadioGroup;
import com.velnodex.healthyfamilyleader.view.fragment.MainMessageFragment;
import com.velnodex.healthyfamilyleader.view.fragment.MainNewsFragment;
import com.velnodex.healthyfamilyleader.view.fragment.MainProgressFragment;
import com.velnodex.healthyfamilyleader.view.fragment.MainRankingFragment;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements MainContracts.MainView {

    private static final String TAG_LAST_SELECT_FRG = "TAG_LAST_SELECT_FRG";
    @BindView(R.id.rb_news)
    RadioButton mRbNews;
    @BindView(R.id.rb_progress)
    RadioButton mRbProgress;
    @BindView(R.id.rb_ranking)
    RadioButton mRbRanking;
    @BindView(R.id.rb_message)
    RadioButton mRbMessage;
    @BindView(R.id.rg_bottom_nav)
    NestRadioGroup mRgBottomNav;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawer_rg_choose)
    RadioGroup mDrawerRgChoose;
    @BindView(R.id.drawer_tv_back)
    TextView mDrawerTvBack;
    @BindView(R.id.drawer_tv_org_name)
    TextView mDrawerTvOrgName;
    @BindView(R.id.drawer_iv_profile)
    ImageView mDrawerIvProfile;
    /**
     * 0 is news, 1 progress, 2 ranking and 3 message; the tab listener sets it on each switch.
     */
    private int mLastSelectFragmentIndex;

    /**
     * The fragment now visible in main_frag_container; it stays null until the first showFragment
     * call.
     */
    private Fragment mCurrentFragment;
    private Fragment mMainNewsFragment;
    private Fragment mMainProgressFragment;
    private Fragment mMainRankingFragment;
    private Fragment mMainMessageFragment;
    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long lastPressBackTime = 0;
    private MainPresenter mMainPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initBottomNavLogic, which calls getPerMission on it.
        mMainPresenter = new MainPresenter(this);
        initBottomNavLogic(savedInstanceState);
        initDrawerView();
        mMainPresenter.getMyInfo();
        mMainPresenter.getProgressAdcodes();
        mMainPresenter.getOrgNodeName();
    }

    private void initBottomNavLogic(Bundle savedInstanceState) {
        // Each tab creates its fragment once, on first selection, keeps it in its field for reuse
        // and records its index.
        mRgBottomNav.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_news: {
                        if (mMainNewsFragment == null) {
                            mMainNewsFragment = new MainNewsFragment();
                        }
                        showFragment(mMainNewsFragment);
                        mLastSelectFragmentIndex = 0;
                        break;
                    }
                    case R.id.rb_progress: {
                        if (mMainProgressFragment == null) {
                            mMainProgressFragment = new MainProgressFragment();
                        }
                        showFragment(mMainProgressFragment);
                        mLastSelectFragmentIndex = 1;
                        break;
                    }

                    case R.id.rb_ranking: {
                        if (mMainRankingFragment == null) {
                            mMainRankingFragment = new MainRankingFragment();
                        }
                        showFragment(mMainRankingFragment);
                        mLastSelectFragmentIndex = 2;
                        break;
                    }

                    case R.id.rb_message: {
                        if (mMainMessageFragment == null) {
                            mMainMessageFragment = new MainMessageFragment();
                        }
                        showFragment(mMainMessageFragment);
                        mLastSelectFragmentIndex = 3;
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // The message tab is checked first. The switch below then checks the start tab, so that
        // later check decides which tab ends up selected.
        mRbMessage.setChecked(true);
        switch (mMainPresenter.getPerMission()) {
            // ORG hides news and progress and starts on ranking, while other permissions start on
            // news. When there is saved state, either branch restores the saved tab instead.
            case ORG:
                findViewById(R.id.rb_news).setVisibility(View.GONE);
                findViewById(R.id.rb_progress).setVisibility(View.GONE);
                if (savedInstanceState != null) {
                    checkBySaveInstanceState(savedInstanceState);
                } else {
                    mRbRanking.setChecked(true);
                }
                break;
            default:
                if (savedInstanceState != null) {
                    checkBySaveInstanceState(savedInstanceState);
                } else {
                    mRbNews.setChecked(true);
                }

                break;
        }
        if (getIntent() != null) {
            String mainNewIntent = getIntent().getStringExtra("MAIN_NEW_INTENT");
            if (mainNewIntent != null) {
                if (mainNewIntent.equals("GO_MESSAGE")) {
                    // Posted with a 200 ms delay, so it runs after the start tab set above and
                    // leaves messages selected.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRbMessage.setChecked(true);
                        }
                    }, 200);
                }
            }
        }
    }

    private void checkBySaveInstanceState(Bundle savedInstanceState) {
        // getInt returns 0 when the key is missing, which selects news. A value outside 0 to 3
        // checks nothing here.
        mLastSelectFragmentIndex = savedInstanceState.getInt(TAG_LAST_SELECT_FRG);
        if (mLastSelectFragmentIndex == 0) {
            mRbNews.setChecked(true);
        } else if (mLastSelectFragmentIndex == 1) {
            mRbProgress.setChecked(true);
        } else if (mLastSelectFragmentIndex == 2) {
            mRbRanking.setChecked(true);
        } else if (mLastSelectFragmentIndex == 3) {
            mRbMessage.setChecked(true);
        }
    }

    private void initDrawerView() {
        mDrawerTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }
        });

    }

    /**
     * 显示fragment
     */
    private void showFragment(Fragment show) {
        // The first call replaces the container's contents with this fragment. Later calls add a
        // fragment not yet added, then show it while hiding the current one, and selecting the
        // current fragment again does nothing. Example: news then ranking replaces the contents
        // with news, adds ranking and hides news.
        if (mCurrentFragment == null) {
            replaceFragment(R.id.main_frag_container, show);
            mCurrentFragment = show;
        } else {
            if (mCurrentFragment != show) {
                if (!show.isAdded()) {
                    addFragment(R.id.main_frag_container, show);
                }
                if (mCurrentFragment == null) {
                    mCurrentFragment = show;
                } else {
                    showHideFragment(show, mCurrentFragment);
                    mCurrentFragment = show;
                }
            }

        }
    }


    /**
     * Only the contacts and setting IDs open a screen; any other view reaching this handler falls
     * to default and does nothing.
     */
    @OnClick({2131689891, 2131689892, 2131689893})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_rb_contacts: {
                readyGo(ContactsActivity.class);
                break;
            }
            case R.id.drawer_rb_setting: {
                readyGo(SettingActivity.class);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        // The org-name text shows userInfo.getName(); the avatar and the morentouxiang drawable go
        // to ImageLoader.load.
        mDrawerTvOrgName.setText(userInfo.getName());
        ImageLoader.load(mDrawerIvProfile, userInfo.getAvatar(), R.drawable.morentouxiang);
    }


    @Override
    public void onBackPressed() {
        // An open drawer takes the back press. Otherwise, two presses within 2000 ms exit. A first
        // press at 10000 ms, with last at 0, gives a gap over 2000, shows the toast and stores
        // 10000. A press at 11500 then has a gap of 1500 and calls super, while one at 12500 has a
        // gap of 2500 and shows the toast again.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastPressBackTime) > 2000) {
                T.toast("再按一次返回键退出");
                lastPressBackTime = currentTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unregisters the XMessageSDK delegate, after super.onDestroy.
        mMainPresenter.onDestroy();
        XMessageSDK.getInstance().unregisterDelegate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only GO_MESSAGE and GO_RANKING act, each closing the drawer and checking its tab; a
        // missing or other extra leaves the screen as is.
        String mainNewIntent = intent.getStringExtra("MAIN_NEW_INTENT");
        if (mainNewIntent == null) {
            return;
        }
        switch (mainNewIntent) {
            case "GO_MESSAGE": {
                mDrawerLayout.closeDrawer(Gravity.START);
                mRbMessage.setChecked(true);
                break;
            }
            case "GO_RANKING": {
                mDrawerLayout.closeDrawer(Gravity.START);
                mRbRanking.setChecked(true);
                break;
            }
            default:
                break;
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Tab restore does not happen here; onCreate reads TAG_LAST_SELECT_FRG from the same
        // bundle.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // checkBySaveInstanceState reads this index back when the activity is recreated.
        outState.putInt(TAG_LAST_SELECT_FRG, mLastSelectFragmentIndex);
    }


}
