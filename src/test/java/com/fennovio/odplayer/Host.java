package com.fennovio.odplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovio.odplayer.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.xutils.ex.DbException;
import org.xutils.x;

import media.MediaStoreProvider;

/**
 * The host's part of a run: the media library stand-in with the run's songs, their lengths for
 * MediaPlayer, and PlayService created and bound as Android would.
 */
public class Host {
    public final PlayAPP app = (PlayAPP) RuntimeEnvironment.getApplication();
    public PlayService service;

    public Host(String... songs) {
        try {
            // xUtils keeps its first database across runs in one JVM: start each run empty
            x.getDb(app.getDaoConfig()).dropDb();
        } catch (DbException e) {
            throw new RuntimeException(e);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (int i = 0; i < songs.length; i++) {
            String url = "/sdcard/Music/" + songs[i] + ".mp3";
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.TITLE, songs[i]);
            v.put(MediaStore.Audio.Media.ARTIST, "singer " + songs[i]);
            v.put(MediaStore.Audio.Media.ALBUM_ID, i);
            v.put(MediaStore.Audio.Media.DURATION, 60000 * (i + 1));
            v.put(MediaStore.Audio.Media.DATA, url);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 0));
        }
        startService();
    }

    /** Creates PlayService (again) and hands its binder to every bindService. */
    public PlayService startService() {
        service = Robolectric.buildService(PlayService.class).create().get();
        Intent intent = new Intent(app, PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(intent));
        return service;
    }

    /** Starts the launcher activity as Android would, service connected. */
    public ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Chooses a tab of the strip by a click on it. */
    public static void tab(MainActivity main, int position) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource an image view shows. */
    public static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
