/*
 * Base for screens that drive PlayService. It starts and binds the service, registers a listener
 * on it, and passes the service's callbacks on to the subclass: Publish for progress and Change
 * for the playing song's position. On connect it stores the service in pls and calls Change for
 * the current song once, so a newly bound screen shows what is already playing.
 */
package com.fennovio.odplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.fennovio.odplayer.service.PlayService;

/**
 * 绑定播放服务的Activity基类
 */
public abstract class baseActivity extends FragmentActivity {
    /**
     * Stays null until onServiceConnected runs, so code that runs before the connection arrives
     * sees null.
     */
    public PlayService pls;
    private boolean isBound = false;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pls = ((PlayService.playBinder) service).getplayService();
            pls.setMuListener(musicUpdateListener);
            // 显示当前播放的歌曲
            if (pls.getAt() >= 0 && pls.getAt() < pls.getMusicList().size()) {
                Change(pls.getAt());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private PlayService.musicUpdateListener musicUpdateListener = new PlayService.musicUpdateListener() {
        @Override
        public void onPublish(final int progress) {
            // 进度来自Service的线程，转到UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Publish(progress);
                }
            });
        }

        @Override
        public void onChange(int position) {
            // Unlike onPublish, this is not posted to the UI thread; Change runs on whatever
            // thread the service calls from.
            Change(position);
        }
    };

    // 绑定服务；先启动服务，解绑后服务继续播放
    public void bindPlayService() {
        if (!isBound) {
            Intent intent = new Intent(this, PlayService.class);
            startService(intent);
            // isBound takes bindService's result, so after a failed bind unBindPlayService does
            // nothing; a second call while bound is ignored.
            isBound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    // 解绑服务
    public void unBindPlayService() {
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
    }

    public abstract void Publish(int progress);

    public abstract void Change(int position);
}
