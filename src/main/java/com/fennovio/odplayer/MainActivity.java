/*
 * Shows the main screen: a three-page ViewPager of music-list fragments (local, favourites,
 * recently played) with a sliding tab strip that follows the same pager. The pager adapter creates
 * each fragment lazily and keeps it in an activity field. Playback change callbacks and page
 * selection use those fields to reach the fragment on screen. Selecting the second or third page
 * asks that fragment to reload its list. On destruction the current play index and play mode are
 * written to shared preferences.
 */
package com.fennovio.odplayer;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.fennovio.odplayer.fragment.LikeMusicFragment;
import com.fennovio.odplayer.fragment.MyMusicListFragment;
import com.fennovio.odplayer.fragment.NetMusicListFragment;
import com.fennovio.odplayer.fragment.RecentPlayFragment;

public class MainActivity extends baseActivity implements
        ViewPager.OnPageChangeListener {

    private final Handler handler = new Handler();
    private int currentColor = 0xFF5161BC;

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    // 播放页面监听
    @Override
    public void Publish(int progress) {

    }

    // 发生改变时的会掉
    @Override
    public void Change(int position) {
        // Routes the new playing position only to the fragment of the page now shown, using the
        // fields the adapter fills; pages not shown are not told.
        if (pager.getCurrentItem() == 0) {
            myMusicListFragment.changeUiStatesOnPlay(position);
        }else if (pager.getCurrentItem() == 1) {
            likeMusicFragment.changeUiStatesOnPlay(position);
        }else if (pager.getCurrentItem() == 2) {
            recentPlayFragment.changeUiStatesOnPlay(position);
        }
    }

    /**
     * Lets an animated drawable drive the action bar: each invalidation re-applies the drawable as
     * the background, and frame callbacks are posted on the activity's handler at the uptime the
     * drawable gives.
     */
    private Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the gap between pages; at a density of 2.0 that is 8 px, and
        // the int cast drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setViewPager(pager);
        // The listener is handed to the strip, which forwards the pager's page events to this
        // activity.
        tabs.setOnPageChangeListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", currentColor);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt falls back to 0 if the key is absent.
        currentColor = savedInstanceState.getInt("currentColor");

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Pages 1 and 2 reload their list each time they become current; page 0 keeps what it has.
        switch (position) {
            case 0:
                break;
            case 1:
                likeMusicFragment.loadMusic();
                break;
            case 2:
                recentPlayFragment.loadMusic();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 保存当前播放位置和播放模式
        SharedPreferences.Editor e = PlayAPP.sp.edit();
        // The play index and mode are stored under the keys "at" and "mod"; commit writes them
        // synchronously before the activity goes away.
        e.putInt("at", pls.getAt());
        e.putInt("mod", pls.getPlaymod());
        e.commit();
    }

    private MyMusicListFragment myMusicListFragment;
    private LikeMusicFragment likeMusicFragment;
    private RecentPlayFragment recentPlayFragment;
    private NetMusicListFragment netMusicListFragment;

    /**
     * getCount ties the page count to TITLES, so adding a page needs a title, a branch in getItem
     * and one in instantiateItem.
     */
    public class MyPagerAdapter  extends FragmentPagerAdapter{
        private final String[] TITLES = {"本地音乐",  "我的收藏","最近播放"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each fragment once and caches it in the matching activity field; an index
            // outside 0 to 2 would return null, but getCount keeps positions in range.
            Fragment fragment = null;
            if(position == 0){
                if (myMusicListFragment == null) {
                    myMusicListFragment = MyMusicListFragment.newInstance();
                }
                fragment = myMusicListFragment;
            }
            else if (position == 1){
                if (likeMusicFragment == null) {
                    likeMusicFragment = LikeMusicFragment.newInstance();
                }
                fragment = likeMusicFragment;
            }
            else if (position == 2){
                if (recentPlayFragment == null) {
                    recentPlayFragment = RecentPlayFragment.newInstance();
                }
                fragment = recentPlayFragment;
            }
            return fragment;
        }

        // 重建后FragmentManager恢复的Fragment不经过getItem，在这里取回
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // The casts rely on the same position-to-type order as getItem.
            if (position == 0) {
                myMusicListFragment = (MyMusicListFragment) fragment;
            } else if (position == 1) {
                likeMusicFragment = (LikeMusicFragment) fragment;
            } else if (position == 2) {
                recentPlayFragment = (RecentPlayFragment) fragment;
            }
            return fragment;
        }
    }
}
