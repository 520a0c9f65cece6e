/*
 * Robolectric tests for MainActivity's now-playing bar and its 我的收藏 and 最近播放 tabs. Each run uses a
 * fresh Host with three songs, Alpha, Beta and Gamma, at indexes 0 to 2. The tests click views and
 * switch tabs through Host.tab, then check what the bound PlayService reports (isMPlaying, getAt,
 * getMusicList) and which rows the tab lists show. Liked songs are saved in the xUtils database as
 * LikeMusicID rows holding a song's index, and played songs as RecentMusicID rows.
 */
package com.fennovio.odplayer;

import static com.fennovio.odplayer.Host.icon;
import static com.fennovio.odplayer.Host.idle;
import static com.fennovio.odplayer.Host.tab;
import static com.fennovio.odplayer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovio.odplayer.entity.LikeMusicID;
import com.fennovio.odplayer.entity.RecentMusicID;
import com.fennovio.odplayer.fragment.NetMusicListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

/** The now-playing bar and the 我的收藏 / 最近播放 tabs. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a Host whose constructor has
     * emptied the database and refilled the media library.
     */
    private final Host host = new Host("Alpha", "Beta", "Gamma");

    private static String row(ListView list, int position) {
        // getChildAt counts visible child views, not adapter positions; the two match only while
        // the list sits at its top.
        return ((TextView) list.getChildAt(position).findViewById(R.id.itemname)).getText().toString();
    }

    @Test
    public void nowPlayingBarPlaysPausesResumesNextsAndOpensThePlayScreen() {
        MainActivity main = host.startMain().get();
        // On an idle bar the first click starts the current song, index 0; idle lets the posted UI
        // work run before the checks.
        main.findViewById(R.id.playimage).performClick();
        idle();
        assertTrue(host.service.isMPlaying());
        assertEquals("Alpha", text(main, R.id.musicname));
        assertEquals(R.mipmap.pause, icon(main, R.id.playimage));

        // Pause and resume are checked without idle, so the service changes state during the click
        // itself.
        main.findViewById(R.id.playimage).performClick();
        assertFalse(host.service.isMPlaying());
        assertEquals(R.mipmap.play, icon(main, R.id.playimage));
        main.findViewById(R.id.playimage).performClick();
        assertTrue(host.service.isMPlaying());
        // Resuming keeps index 0 rather than starting another song.
        assertEquals(0, host.service.getAt());
        assertEquals(R.mipmap.pause, icon(main, R.id.playimage));

        // Two clicks go from 0 to 1 to 2; the third wraps from the last song back to 0.
        main.findViewById(R.id.nextimage).performClick();
        main.findViewById(R.id.nextimage).performClick();
        assertEquals("Gamma", text(main, R.id.musicname));
        main.findViewById(R.id.nextimage).performClick();
        assertEquals(0, host.service.getAt());
        assertEquals("Alpha", text(main, R.id.musicname));

        // The cover opens the play screen; only the class named in the started intent is checked.
        main.findViewById(R.id.musicimage).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(playMusicActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void favouritesTabListsLikedSongsAndPlaysFromThatList() throws Exception {
        // Likeid 2 is Gamma's index, saved before MainActivity starts so the tab loads it.
        LikeMusicID like = new LikeMusicID();
        like.setLikeid(2);
        x.getDb(host.app.getDaoConfig()).save(like);
        MainActivity main = host.startMain().get();

        tab(main, 1);
        ListView likes = (ListView) main.findViewById(R.id.likemlist);
        assertEquals(1, likes.getCount());
        assertEquals("Gamma", row(likes, 0));
        // Playing from the favourites list makes that one-song list the service's list, so
        // getMusicList has size 1.
        shadowOf(likes).performItemClick(0);
        idle();
        assertTrue(host.service.isMPlaying());
        assertEquals(1, host.service.getMusicList().size());
        assertEquals("Gamma", text(main, R.id.musicname));

        // the song played from 我的收藏 is the one 最近播放 shows
        tab(main, 2);
        ListView recent = (ListView) main.findViewById(R.id.recenmlist);
        assertEquals(1, recent.getCount());
        assertEquals("Gamma", row(recent, 0));
    }

    @Test
    public void recentTabListsPlayedSongsOnceAndPlaysFromThatList() throws Exception {
        MainActivity main = host.startMain().get();
        ListView all = (ListView) main.findViewById(R.id.ListView);
        // Beta, Alpha, then Beta again: the repeat must not add a second row for Beta.
        shadowOf(all).performItemClick(1);
        shadowOf(all).performItemClick(0);
        shadowOf(all).performItemClick(1);

        tab(main, 2);
        ListView recent = (ListView) main.findViewById(R.id.recenmlist);
        // Two rows for three plays, with Beta expected in the first row and Alpha in the second.
        assertEquals(2, recent.getCount());
        assertEquals("Beta", row(recent, 0));
        assertEquals("Alpha", row(recent, 1));
        // Clicking the second row plays Alpha from the recent list, so getAt is 1, an index into
        // that two-song list, not Alpha's library index 0.
        shadowOf(recent).performItemClick(1);
        idle();
        assertTrue(host.service.isMPlaying());
        assertEquals(1, host.service.getAt());
        assertEquals("Alpha", host.service.getMusicList().get(host.service.getAt()).getMusicName());
        // Playing Alpha again from the recent list adds no row, because Alpha is already there.
        assertEquals(2, x.getDb(host.app.getDaoConfig()).selector(RecentMusicID.class).count());
    }

    @Test
    public void storedIndexesPastTheEndOfAShrunkLibraryAreSkipped() throws Exception {
        // Gamma is liked and played (index 2, which also records it as recent), then deleted, so
        // both stored indexes point past the new two-song library.
        LikeMusicID like = new LikeMusicID();
        like.setLikeid(2);
        x.getDb(host.app.getDaoConfig()).save(like);
        host.service.play(2);
        host.app.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[]{"Gamma"});
        MainActivity main = host.startMain().get();

        tab(main, 1);
        // Both tabs must drop such indexes instead of failing, which leaves them empty.
        assertEquals(0, ((ListView) main.findViewById(R.id.likemlist)).getCount());
        tab(main, 2);
        assertEquals(0, ((ListView) main.findViewById(R.id.recenmlist)).getCount());
    }

    @Test
    public void netMusicListFragmentInflatesItsPage() {
        // A bare FragmentActivity is enough, since the test only checks that the fragment creates
        // its view.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NetMusicListFragment net = NetMusicListFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView can be checked on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, net).commitNow();
        assertNotNull(net.getView());
    }
}
