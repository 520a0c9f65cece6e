/*
 * Runs music playback in a bound Android service around one MediaPlayer, playing tracks from a
 * list loaded at creation. Clients bind, get the service through the binder, and call play, pause,
 * strat, next, prev and mSeek. The shared index at holds the current list position for all of
 * these calls. When a track ends, onCompletion uses playmod to pick the next index. Each
 * successful start records the track's likeId in a recent-play table kept near 50 rows, and one
 * background thread publishes progress until onDestroy interrupts it.
 */
package com.fennovio.odplayer.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.fennovio.odplayer.PlayAPP;
import com.fennovio.odplayer.entity.MusicInfo;
import com.fennovio.odplayer.entity.RecentMusicID;
import com.fennovio.odplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * 音乐播放Service
 */
public class PlayService extends Service implements MediaPlayer
        .OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Returned from onBind; the client casts the IBinder to this type and calls getplayService to
     * reach the running instance directly.
     */
    public class playBinder extends Binder {
        public PlayService getplayService() {
            return PlayService.this;
        }
    }

    /**
     * 接口回调，把正在播放的位置传导客户端
     */
    public interface musicUpdateListener {
        public void onPublish(int progress);//进度发生改变时会触发

        public void onChange(int position);//音乐切换时触发
    }
    /**
     * Single thread; the progress loop submitted in onCreate holds it until interrupted, so any
     * other task submitted here would never run.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();

    /**
     * Index into musicList of the current track, read by onCompletion, next and prev and passed
     * back into play.
     */
    private int at;
    private DbManager db;//数据库db实例
    private ArrayList<MusicInfo> musicList;//音乐信息列表
    private RecentMusicID recentMusicID;//最近播放音乐ID
    private int isLikem;
    public static final int ORDER_PLAY = 1;
    public static final int RANDOM_PLAY = 2;
    public static final int SINGLE_PLAY = 3;

    public ArrayList<MusicInfo> getMusicList() {
        return musicList;
    }
    public void setMusicList(ArrayList<MusicInfo> musicList) {
        this.musicList = musicList;
    }
    public int getIsLikem() {
        return isLikem;
    }
    public void setIsLikem(int isLikem) {
        this.isLikem = isLikem;
    }

    /**
     * 播放列表排序方式，顺序播放、随机播放、单曲循环
     * 在播放完成后通过此标记判断自动切换音乐的方式
     */
    private int playmod = ORDER_PLAY;

    public int getPlaymod() {
        return playmod;
    }
    public void setPlaymod(int playmod) {
        this.playmod = playmod;
    }

    public int getAt() {
        return at;
    }

    /**
     * MediaPlayer播放完成后调用
     * 顺序播放时切换到下一首，随机播放时随机选一首，单曲循环时重播当前歌曲
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // A value other than the three constants reaches default, so playback stops after the
        // track ends.
        switch (playmod) {
            case ORDER_PLAY:
                next();
                break;
            case RANDOM_PLAY:
                at = random.nextInt(musicList.size());
                play(at);
                break;
            case SINGLE_PLAY:
                play(at);
                break;
            default:
                break;
        }
    }

    /**
     * MediaPlayer出现错误时调用，重置MediaPlayer
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion next, so after an error the playmod
        // rule still chooses another track.
        mp.reset();
        return false;
    }

    private boolean ispause;
    private MediaPlayer mp;

    /**
     * 随机变量生成器
     */
    private Random random = new Random();


    /**
     * 有客户端绑定时调用了onBind()方法
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new playBinder();
    }

    /**
     * Service第一次创建时调用onCreate()方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化（获取上次播放音乐ID）
        db = x.getDb(((PlayAPP) getApplication()).getDaoConfig());
        at = PlayAPP.sp.getInt("at", 0);
        // Restores the last position and mode; defaults are 0 and ORDER_PLAY.
        playmod = PlayAPP.sp.getInt("mod", ORDER_PLAY);
        // Both listeners are set before any play call can happen, and musicList is loaded before
        // the progress loop starts.
        mp = new MediaPlayer();
        mp.setOnErrorListener(this);
        mp.setOnCompletionListener(this);
        musicList = MediaUtils.getMp3Infos(PlayService.this);
        es.execute(updateStatesRunable);
    }

    public boolean isMPlaying() {
        return mp.isPlaying();
    }

    public boolean ispause() {
        return ispause;
    }
    /**
     * @描述：根据指定位置播放指定歌
     * @param listPosition 播放列表中的位置
     */
    public void play(int listPosition) {
        recentMusicID = new RecentMusicID();
        // Out-of-range positions, including any position on an empty list, play nothing and skip
        // onChange, yet ispause is still cleared below.
        if (listPosition >= 0 && listPosition < musicList.size()) {
            MusicInfo aMusicInfo = musicList.get(listPosition);
            try {
                // reset returns the player to idle, so setDataSource is allowed even while another
                // track plays; prepare is synchronous and blocks the caller.
                mp.reset();
                //通过Uri获取到播放地址，设置给mediaPlayer对象
                mp.setDataSource(PlayService.this, Uri.parse(aMusicInfo.getUrl()));
                mp.prepare();
                mp.start();
                at = listPosition;
                //查询最近播放记录中是否已有该歌曲（全部音乐列表中的位置likeId），如果有就不重新添加，没有就进行添加。
                if (db.selector(RecentMusicID.class)
                        .where("recentId", "=", aMusicInfo.getLikeId())
                        .findFirst() == null) {
                    recentMusicID.setRecentId(aMusicInfo.getLikeId());
                    db.save(recentMusicID);
                    //设置播放列表历史，最多保留50首
                    if (db.selector(RecentMusicID.class).count() > 50) {
                        // With 51 rows after the save, the first row the selector returns is
                        // deleted, leaving 50.
                        RecentMusicID rr = db.selector(RecentMusicID.class).findFirst();
                        db.delete(rr);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed; if one happens before at is assigned, onChange below
                // still reports the previous position.
                e.printStackTrace();
            }
            if (muListener != null) {
                muListener.onChange(at);
            }

        }
        ispause = false;
    }

    public void pause() {
        if (mp.isPlaying()) {
            mp.pause();
            ispause = true;
        }
    }

    public void next() {
        // Wraps around: with 10 tracks and at 9, next plays index 0; on an empty list it calls
        // play(0), which does nothing.
        if ((at + 1) >= musicList.size())
            at = 0;
        else
            at += 1;
        play(at);
    }

    public void prev() {
        // With at 0 and 10 tracks, prev plays index 9; on an empty list at becomes -1 and play
        // ignores it.
        if ((at - 1) < 0)
            at = musicList.size() - 1;
        else
            at -= 1;
        play(at);

    }

    public void strat() {
        if (mp != null && !mp.isPlaying()) {
            mp.start();
            ispause = false;
        }
    }

    public int getMDuration() {
        return mp.getDuration();
    }

    public void mSeek(int msec) {
        mp.seekTo(msec);
    }


    /**
     * 返回当前播放的位置
     */
    public int getCurrenprogress() {
        // Returns 0 while paused, so a client sees 0 rather than the paused position.
        if (mp != null && mp.isPlaying()) {
            return mp.getCurrentPosition();
        }
        return 0;
    }

    public musicUpdateListener muListener;

    public void setMuListener(musicUpdateListener muListener) {
        this.muListener = muListener;
    }

    /**
     * onPublish is called every 500 ms from the executor thread, not the main thread, so listeners
     * must post UI work themselves. The loop runs until onDestroy interrupts it.
     */
    Runnable updateStatesRunable = new Runnable() {
        public void run() {
            while (true) {
                if (muListener != null && mp != null && mp.isPlaying()) {
                    muListener.onPublish(getCurrenprogress());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // onDestroy的shutdownNow中断循环：在这个线程上释放MediaPlayer并结束循环
                    mp.release();
                    return;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting es to null makes a second onDestroy call skip this block.
        if (es != null && !es.isShutdown()) {
            es.shutdownNow();
            es = null;
        }
    }
}
