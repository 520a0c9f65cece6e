/*
 * Robolectric tests for playMusicActivity, reached the way a user reaches it: start MainActivity,
 * click play on the bar, click the cover, then launch the intent that click recorded. They check
 * the title, duration, seek bar and pager the screen shows, and how progress published by
 * PlayService reaches it. They also cover seeking, pause and resume, previous and next, the cycle
 * of play modes with their icons and toasts, and liking a song into the LikeMusicID table.
 */
package com.fennovio.odplayer;

import static com.fennovio.odplayer.Host.icon;
import static com.fennovio.odplayer.Host.idle;
import static com.fennovio.odplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;

import com.fennovio.odplayer.entity.LikeMusicID;
import com.fennovio.odplayer.service.PlayService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.time.Duration;

/** The play screen, opened from the now-playing bar's cover while a song plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {
    private final Host host = new Host("Alpha", "Beta", "Gamma");

    // the service's progress thread outlives the run: keep it from feeding the next run's screen
    @After
    public void quiet() {
        host.service.setMuListener(null);
    }

    private playMusicActivity open() {
        ActivityController<MainActivity> main = host.startMain();
        main.get().findViewById(R.id.playimage).performClick();
        main.get().findViewById(R.id.musicimage).performClick();
        // MainActivity is paused before the play screen is built, as when one activity covers
        // another.
        main.pause();
        // The intent that the cover click recorded is handed to the new activity, so the screen
        // starts from the same intent MainActivity sent.
        playMusicActivity play = Robolectric.buildActivity(playMusicActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        idle();
        return play;
    }

    private static void click(playMusicActivity play, int id) {
        play.findViewById(id).performClick();
        idle();
    }

    @Test
    public void showsTheSongAndFollowsPlaybackAndSeeks() throws Exception {
        playMusicActivity play = open();
        assertEquals("Alpha", text(play, R.id.pmusicname));
        // Alpha is registered with 60000 ms, so formatTime shows 01:00, and the seek bar's maximum
        // is the duration in milliseconds.
        assertEquals("01:00", text(play, R.id.durtime));
        assertEquals(R.mipmap.pause, icon(play, R.id.pplay));
        SeekBar seek = (SeekBar) play.findViewById(R.id.jdseek);
        assertEquals(60000, seek.getMax());
        ViewPager pages = (ViewPager) play.findViewById(R.id.pviewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertNotNull(play.findViewById(R.id.pmusicimg));

        // the service publishes every 500 ms from its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 50 && !"00:05".equals(text(play, R.id.attime)); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("00:05", text(play, R.id.attime));
        // Progress is in milliseconds; the integer division checks only the whole second.
        assertEquals(5, seek.getProgress() / 1000);

        // The listener is called directly with fromUser true, as a drag would call it; the service
        // is expected to seek to 30000 ms and keep playing.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        idle();
        assertTrue(host.service.isMPlaying());
        assertEquals(30000, host.service.getCurrenprogress());

        click(play, R.id.pplay);
        assertFalse(host.service.isMPlaying());
        assertEquals(R.mipmap.play, icon(play, R.id.pplay));
        // Resume is expected to keep the position at 30000, since idle does not advance the clock.
        click(play, R.id.pplay);
        assertTrue(host.service.isMPlaying());
        assertEquals(30000, host.service.getCurrenprogress());
    }

    @Test
    public void previousNextAndModesCycle() {
        playMusicActivity play = open();
        // Previous from index 0 wraps to the last song, 2 (Gamma); next from 2 wraps back to 0.
        click(play, R.id.preimg);
        assertEquals(2, host.service.getAt());
        assertEquals("Gamma", text(play, R.id.pmusicname));
        click(play, R.id.nextimg);
        assertEquals(0, host.service.getAt());

        // Each click moves to the next mode and shows a toast: RANDOM_PLAY first, then 3 (单曲循环),
        // then 1 (列表循环).
        click(play, R.id.monimg);
        assertEquals(PlayService.RANDOM_PLAY, host.service.getPlaymod());
        assertEquals(R.mipmap.random, icon(play, R.id.monimg));
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        click(play, R.id.nextimg);
        assertTrue(host.service.isMPlaying());
        // In random mode the next index is not known in advance, so the test only checks that the
        // screen shows the title of whichever song the service picked.
        assertEquals(text(play, R.id.pmusicname),
                host.service.getMusicList().get(host.service.getAt()).getMusicName());

        click(play, R.id.monimg);
        assertEquals(3, host.service.getPlaymod());
        assertEquals(R.mipmap.single, icon(play, R.id.monimg));
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        click(play, R.id.monimg);
        assertEquals(1, host.service.getPlaymod());
        assertEquals(R.mipmap.order, icon(play, R.id.monimg));
        assertEquals("列表循环", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesAndUnlikesTheSong() throws Exception {
        playMusicActivity play = open();
        // This moves to Beta, index 1, so the like below stores likeid 1.
        click(play, R.id.nextimg);
        DbManager db = x.getDb(host.app.getDaoConfig());
        assertEquals(R.mipmap.xin_bai, icon(play, R.id.likeimg));

        click(play, R.id.likeimg);
        assertEquals(R.mipmap.xin_hong, icon(play, R.id.likeimg));
        assertEquals(1, db.selector(LikeMusicID.class).findFirst().getLikeid());
        // The heart follows the current song: white on Gamma, red again once previous returns to
        // Beta.
        click(play, R.id.nextimg);
        assertEquals(R.mipmap.xin_bai, icon(play, R.id.likeimg));
        click(play, R.id.preimg);
        assertEquals(R.mipmap.xin_hong, icon(play, R.id.likeimg));

        click(play, R.id.likeimg);
        assertEquals(R.mipmap.xin_bai, icon(play, R.id.likeimg));
        // Unliking deletes the row, which leaves the table empty.
        assertNull(db.selector(LikeMusicID.class).findFirst());
    }
}
