/*
 * Robolectric tests of the app's start: MainActivity built inside PlayAPP, with the media library
 * filled by Host. They check the three tabs, the rows of the local list, and that clicking a row
 * plays the song and records it as recent. They also check that a recreated activity still follows
 * the service and reloads its tabs, and that an empty library opens and ignores the bar's buttons.
 */
package com.fennovio.odplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovio.odplayer.entity.RecentMusicID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

/** The start: MainActivity inside PlayAPP, with three songs in the media library. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsListsAndPlaysAClickedSong() throws Exception {
        Host host = new Host("Alpha", "Beta", "Gamma");
        // Built directly rather than through Host.startMain, then idled the same way so the
        // service connection is delivered.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();

        // The strip's first child holds one view per tab, in the order checked below.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("本地音乐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("我的收藏", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("最近播放", ((TextView) strip.getChildAt(2)).getText().toString());

        ListView list = (ListView) main.findViewById(R.id.ListView);
        // Three visible rows, one per song, in library order.
        assertEquals(3, list.getChildCount());
        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.itemname)).getText().toString());

        shadowOf(list).performItemClick(1);
        Host.idle();
        assertTrue(host.service.isMPlaying());
        assertEquals(1, host.service.getAt());
        assertEquals("Beta", Host.text(main, R.id.musicname));
        // Host gives each song the artist "singer " followed by its title.
        assertEquals("singer Beta", Host.text(main, R.id.singert));
        RecentMusicID recent = x.getDb(host.app.getDaoConfig()).selector(RecentMusicID.class).findFirst();
        // recentId holds the library index of the song played, 1 for Beta.
        assertEquals(1, recent.getRecentId());
    }

    @Test
    public void aRecreatedMainActivityFollowsPlaybackAndReloadsItsTabs() {
        Host host = new Host("Alpha", "Beta", "Gamma");
        // recreate destroys and rebuilds the activity; the new instance has to bind again to
        // receive play events.
        MainActivity main = host.startMain().recreate().get();
        Host.idle();
        // The service is called directly, and the bar is checked without idle, because onChange
        // calls Change on the calling thread.
        host.service.play(1);
        assertEquals("Beta", Host.text(main, R.id.musicname));
        Host.tab(main, 2);
        assertEquals(1, ((ListView) main.findViewById(R.id.recenmlist)).getCount());
    }

    @Test
    public void opensOnAnEmptyLibraryAndItsBarDoesNothing() throws Exception {
        Host host = new Host();
        MainActivity main = host.startMain().get();
        assertEquals(0, ((ListView) main.findViewById(R.id.ListView)).getCount());
        // With no songs, play and next must neither start playback nor write a recent row.
        main.findViewById(R.id.playimage).performClick();
        main.findViewById(R.id.nextimage).performClick();
        Host.idle();
        assertFalse(host.service.isMPlaying());
        assertEquals(0, x.getDb(host.app.getDaoConfig()).selector(RecentMusicID.class).count());
    }
}
