/*
 * Shows the now-playing screen: track name, artwork, times, seek bar, transport, play-mode and
 * favourite buttons, and a two-page pager of artwork and lyrics views. Publish hands elapsed time
 * to a static handler for the time label and moves the seek bar. Change reloads every control for
 * the track at the given index. Clicks and user seeks call into pls, and the favourite button
 * saves or deletes a LikeMusicID row keyed by the current track's like id. The service is bound on
 * resume and unbound on pause.
 */
package com.fennovio.odplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovio.odplayer.entity.LikeMusicID;
import com.fennovio.odplayer.entity.MusicInfo;
import com.fennovio.odplayer.service.PlayService;
import com.fennovio.odplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class playMusicActivity extends baseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    // 声明控件
    private TextView pmusicname, attme, durtime;
    private ImageButton pplay, preimg, nextimg, monimg, likeimg;
    private SeekBar jdseek;
    private ViewPager mpviewpager;
    // 随机播放用
    private Random random = new Random();
    private ImageView pmusicimg;
    private View lrvview, imgview;
    private List<View> vplist;
    private DbManager db;
    private LikeMusicID likeMusicID;
    /**
     * 1 while the current track has a favourite row, 0 otherwise; set in Change and flipped by the
     * favourite button so each click knows whether to save or delete.
     */
    private int isLike;
    /**
     * Taken from pls in Change; random picks and favourite lookups index into it.
     */
    private ArrayList<MusicInfo> musicList;
    private static final int UPDATE_TIME = 1;
    /**
     * Static, so its reference to the activity is held explicitly and cleared in onDestroy;
     * handleMessage skips work once it is null.
     */
    private static MyHandler myhandler;

    // 进度条提供
    @Override
    public void Publish(int progress) {
        // The elapsed time goes through a message to update the label, while the seek bar is set
        // directly; setProgress here reports fromUser false, so onProgressChanged does not seek
        // again.
        Message msg = myhandler.obtainMessage(UPDATE_TIME);
        msg.arg1 = progress;
        myhandler.sendMessage(msg);
        jdseek.setProgress(progress);
    }

    // 发生改变时的会掉
    @Override
    public void Change(int position) {
        // Reads the list again from pls so the index below and the favourite lookup use the list
        // pls currently holds.
        musicList = pls.getMusicList();
        MusicInfo musicInfo = musicList.get(position);
        pmusicname.setText(musicInfo.getMusicName());
        pmusicimg.setImageBitmap(MediaUtils.getArtwork(this, musicInfo.getId(),
                musicInfo.getAlbumId(), true, false));
        durtime.setText(MediaUtils.formatTime(musicInfo.getDuration()));
        // The bar restarts at 0 and its maximum becomes the track duration cast to int, the scale
        // Publish and onProgressChanged share.
        jdseek.setProgress(0);
        jdseek.setMax((int)musicInfo.getDuration());

        // 获取播放状态
        if (pls.isMPlaying()) {
            pplay.setImageResource(R.mipmap.pause);
        } else {
            pplay.setImageResource(R.mipmap.play);
        }
        // 获取播放模式: 1 列表循环, 2 随机播放, 3 单曲循环
        switch (pls.getPlaymod()) {
            case PlayService.ORDER_PLAY:
                monimg.setImageResource(R.mipmap.order);
                break;
            case PlayService.RANDOM_PLAY:
                monimg.setImageResource(R.mipmap.random);
                break;
            case PlayService.SINGLE_PLAY:
                monimg.setImageResource(R.mipmap.single);
                break;
        }
        // 判断是否添加收藏
        try {
            // Looks up the favourite row for the track at pls.getAt(); findFirst returns null when
            // no row matches, and on a DbException likeMusicID keeps its earlier value.
            likeMusicID = db.selector(LikeMusicID.class).where("likeid", "=",
                    musicList.get(pls.getAt()).getLikeId()).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 判断是否添加收藏
        if (likeMusicID == null) {
            likeimg.setImageResource(R.mipmap.xin_bai);
            isLike = 0;
        } else {
            likeimg.setImageResource(R.mipmap.xin_hong);
            isLike = 1;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek: playback is paused, moved to the new progress and started
        // again.
        if (fromUser) {
            pls.pause();
            pls.mSeek(progress);
            pls.strat();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likeMusicID = new LikeMusicID();
        setContentView(R.layout.activity_play_music);

        // 顶部布局初始化
        pmusicname = (TextView) findViewById(R.id.pmusicname);
        // 底部布局初始化
        attme = (TextView) findViewById(R.id.attime);
        durtime = (TextView) findViewById(R.id.durtime);
        pplay = (ImageButton) findViewById(R.id.pplay);
        preimg = (ImageButton) findViewById(R.id.preimg);
        nextimg = (ImageButton) findViewById(R.id.nextimg);
        monimg = (ImageButton) findViewById(R.id.monimg);
        jdseek = (SeekBar) findViewById(R.id.jdseek);
        mpviewpager = (ViewPager) findViewById(R.id.pviewpager);
        // 中间布局初始化定义
        lrvview = getLayoutInflater().inflate(R.layout.musci_lrc_pl, null);
        imgview = getLayoutInflater().inflate(R.layout.music_img_pl, null);

        likeimg = (ImageButton) findViewById(R.id.likeimg);
        likeimg.setOnClickListener(this);

        pmusicimg = (ImageView) imgview.findViewById(R.id.pmusicimg);
        // Opens the database with the configuration the application object provides; every
        // favourite query, save and delete uses this handle.
        db = x.getDb(((PlayAPP) getApplication()).getDaoConfig());
        // 定义并绑定适配器
        vplist = new ArrayList<View>();
        vplist.add(imgview);
        vplist.add(lrvview);
        // Index 0 is the artwork view and index 1 the lyrics view; instantiateItem returns the
        // view itself as the page key, which is why isViewFromObject compares identity.
        PagerAdapter mypageradapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return vplist.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(vplist.get(position));
                return vplist.get(position);
            }

            // 销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(vplist.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

        };
        mpviewpager.setAdapter(mypageradapter);
        pplay.setOnClickListener(this);
        preimg.setOnClickListener(this);
        nextimg.setOnClickListener(this);
        monimg.setOnClickListener(this);
        jdseek.setOnSeekBarChangeListener(this);
        // Created last, after attme, the label its handleMessage writes, has been found.
        myhandler = new MyHandler(this);
    }

    static class MyHandler extends Handler {
        private playMusicActivity plyactivity;

        public MyHandler(playMusicActivity plactivity) {
            plyactivity = plactivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (plyactivity != null) {
                switch (msg.what) {
                    case UPDATE_TIME:
                        plyactivity.attme.setText(MediaUtils
                                .formatTime(msg.arg1));
                        break;

                }
            }
        }
    }

    // 绑定服务
    @Override
    protected void onResume() {
        super.onResume();
        bindPlayService();
    }

    // 解绑服务
    @Override
    protected void onPause() {
        super.onPause();
        unBindPlayService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 静态的myhandler不再持有已销毁的Activity
        myhandler.plyactivity = null;
    }

    // 添加监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preimg:
                // Single-track mode steps backward through the list like order mode; random mode
                // plays a uniform pick from 0 to size minus 1, e.g. 0 to 4 for five tracks.
                switch (pls.getPlaymod()) {
                    case PlayService.ORDER_PLAY:
                        pls.prev();
                        break;
                    case PlayService.RANDOM_PLAY:
                        pls.play(random.nextInt(musicList.size()));
                        break;
                    case PlayService.SINGLE_PLAY:
                        pls.prev();
                        break;
                }
                break;

            // 改变暂停和播放图片
            case R.id.pplay:
                // Playing: show the play icon and pause. Not playing: resume if paused, else start
                // the track at pls.getAt(); only the resume branch sets the pause icon here.
                if (pls.isMPlaying()) {
                    pplay.setImageResource(R.mipmap.play);
                    pls.pause();
                } else if (!pls.isMPlaying()) {
                    if (pls.ispause()) {
                        pls.strat();
                        pplay.setImageResource(R.mipmap.pause);
                    } else {
                        pls.play(pls.getAt());
                    }
                }
                break;

            case R.id.nextimg:
                switch (pls.getPlaymod()) {
                    // 列表循环
                    case PlayService.ORDER_PLAY:
                        pls.next();
                        break;
                    // 随机播放
                    case PlayService.RANDOM_PLAY:
                        pls.play(random.nextInt(musicList.size()));
                        break;
                    // 单曲循环
                    case PlayService.SINGLE_PLAY:
                        pls.next();
                        break;
                }
                break;
            case R.id.monimg:
                // Each click moves the mode one step, order to random to single and back to order;
                // the icon and toast are set before pls stores the new mode.
                switch (pls.getPlaymod()) {
                    // 现在是列表循环->改成随机循环
                    case PlayService.ORDER_PLAY:
                        monimg.setImageResource(R.mipmap.random);
                        Toast.makeText(this, "随机播放", Toast.LENGTH_LONG).show();
                        pls.setPlaymod(PlayService.RANDOM_PLAY);
                        break;
                    // 现在是随机循环->改成单曲循环
                    case PlayService.RANDOM_PLAY:
                        monimg.setImageResource(R.mipmap.single);
                        Toast.makeText(this, "单曲循环", Toast.LENGTH_LONG).show();
                        pls.setPlaymod(PlayService.SINGLE_PLAY);
                        break;
                    // 现在是单曲循环->改成列表循环
                    case PlayService.SINGLE_PLAY:
                        monimg.setImageResource(R.mipmap.order);
                        Toast.makeText(this, "列表循环", Toast.LENGTH_LONG).show();
                        pls.setPlaymod(PlayService.ORDER_PLAY);
                        break;
                }
                break;
            case R.id.likeimg:
                // A fresh object per click, so a save never reuses the row read in Change.
                likeMusicID = new LikeMusicID();
                // 收藏
                if (isLike == 0) {
                    likeimg.setImageResource(R.mipmap.xin_hong);
                    likeMusicID.setLikeid(musicList.get(pls.getAt()).getLikeId());
                    try {
                        db.save(likeMusicID);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    isLike = 1;
                }
                // 取消收藏
                else if (isLike == 1) {
                    likeimg.setImageResource(R.mipmap.xin_bai);
                    WhereBuilder wb = WhereBuilder.b();
                    wb.and("likeid", "=", musicList.get(pls.getAt())
                            .getLikeId());
                    try {
                        db.delete(LikeMusicID.class, wb);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    isLike = 0;
                }
                break;
        }
    }
}
