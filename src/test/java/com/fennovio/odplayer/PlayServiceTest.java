/*
 * Robolectric tests of PlayService on its own. They cover what happens when a song ends in each
 * play mode, on a player error, after the bound activity is destroyed and the service is created
 * again, and on onDestroy, as well as how the RecentMusicID table is kept. Song i is registered
 * with i + 1 minutes. A create listener keeps the shadow of the last MediaPlayer made, so tests
 * can fire its error listener and read its state.
 */
package com.fennovio.odplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennovio.odplayer.entity.RecentMusicID;
import com.fennovio.odplayer.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.DbManager;
import org.xutils.x;

import java.time.Duration;

/** What PlayService does at the end of a song, on an error, and with the recent table. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    /**
     * Shadow of the most recently created MediaPlayer, set by the create listener in host.
     */
    private ShadowMediaPlayer player;

    private Host host(String... songs) {
        // The listener is set before Host is built, so it also sees any player made while Host
        // creates the service.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        return new Host(songs);
    }

    // song i lasts i + 1 minutes
    private static void playToTheEnd(int minutes) {
        // Advances the main looper clock by whole minutes, which the shadow player follows;
        // callers pass the current song's length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void theEndOfASongMovesOnByMode() {
        PlayService service = host("Alpha", "Beta", "Gamma").service;
        // Beta lasts 2 minutes, so after 2 the service is on Gamma (3 minutes), and after 3 more
        // it wraps to Alpha.
        service.play(1);
        playToTheEnd(2);
        assertEquals(2, service.getAt());
        assertTrue(service.isMPlaying());
        playToTheEnd(3);
        assertEquals(0, service.getAt());

        // In single mode Alpha plays again: after its 1 minute the index stays 0 and the position
        // is back at 0.
        service.setPlaymod(PlayService.SINGLE_PLAY);
        playToTheEnd(1);
        assertEquals(0, service.getAt());
        assertTrue(service.isMPlaying());
        assertEquals(0, service.getCurrenprogress());

        service.setPlaymod(PlayService.RANDOM_PLAY);
        playToTheEnd(1);
        assertTrue(service.isMPlaying());
        // Random mode is only checked to land on a valid index.
        assertTrue(service.getAt() >= 0 && service.getAt() < 3);
    }

    @Test
    public void anErrorMovesOnLikeTheEnd() {
        PlayService service = host("Alpha", "Beta", "Gamma").service;
        service.play(2);
        // An error on Gamma, the last song, moves on to index 0, as the end of Gamma does.
        player.invokeErrorListener(1, 0);
        assertEquals(0, service.getAt());
    }

    @Test
    public void positionAndModeComeBackAfterMainActivityIsDestroyed() {
        Host host = host("Alpha", "Beta", "Gamma");
        ActivityController<MainActivity> main = host.startMain();
        host.service.play(2);
        host.service.setPlaymod(PlayService.SINGLE_PLAY);
        // Index and mode survive a full teardown of MainActivity and a new service instance, so
        // they come from state kept outside the old instance.
        main.pause().stop().destroy();

        PlayService again = host.startService();
        assertEquals(2, again.getAt());
        assertEquals(PlayService.SINGLE_PLAY, again.getPlaymod());
    }

    @Test
    public void destroyEndsTheProgressLoopAndReleasesThePlayer() throws Exception {
        PlayService service = host("Alpha").service;
        final Thread[] loop = new Thread[1];
        service.setMuListener(new PlayService.musicUpdateListener() {
            // Records the thread that publishes progress; this is the loop the test expects
            // onDestroy to end.
            public void onPublish(int progress) {
                loop[0] = Thread.currentThread();
            }

            public void onChange(int position) {
            }
        });
        service.play(0);
        // Waits up to 5 s of real time for the first publish.
        for (int i = 0; i < 50 && loop[0] == null; i++) {
            Thread.sleep(100);
        }
        service.onDestroy();
        // Gives the loop up to 5 s to see onDestroy and exit.
        loop[0].join(5000);
        assertFalse(loop[0].isAlive());
        // END is the shadow player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void recentTableHoldsEachSongOnceAndAtMostFifty() throws Exception {
        String[] songs = new String[52];
        for (int i = 0; i < songs.length; i++) {
            songs[i] = "Song" + i;
        }
        Host host = host(songs);
        DbManager db = x.getDb(host.app.getDaoConfig());
        host.service.play(0);
        // A second play of the same song adds no row.
        host.service.play(0);
        assertEquals(1, db.selector(RecentMusicID.class).count());
        // That makes 52 distinct songs played; the table keeps 50, and findFirst returns recentId
        // 2, so songs 0 and 1, the first two played, were dropped.
        for (int i = 1; i < songs.length; i++) {
            host.service.play(i);
        }
        assertEquals(50, db.selector(RecentMusicID.class).count());
        assertEquals(2, db.selector(RecentMusicID.class).findFirst().getRecentId());
    }
}
