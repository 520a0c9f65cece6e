/*
 * Shows recently played songs: the stored RecentMusicID records are read through the app's
 * DbManager, and each one is resolved to an entry of the device song list from MediaUtils. Tapping
 * a row gives this list to the activity's pls and plays that row. changeUiStatesOnPlay redraws the
 * bottom bar found in the activity's mymusicfrag view. The play service is bound in onResume and
 * unbound in onPause.
 */
package com.fennovio.odplayer.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovio.odplayer.MainActivity;
import com.fennovio.odplayer.PlayAPP;
import com.fennovio.odplayer.R;
import com.fennovio.odplayer.adapter.myMusicListAdapter;
import com.fennovio.odplayer.entity.MusicInfo;
import com.fennovio.odplayer.entity.RecentMusicID;
import com.fennovio.odplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class RecentPlayFragment extends Fragment implements AdapterView.OnItemClickListener {
    private myMusicListAdapter myListAdapter; // 音乐列表适配器
    /**
     * musicList is the full device list, reloaded on each loadMusic call; rplist holds the recent
     * songs picked from it and is shared by the adapter and, after a tap, the player.
     */
    private ArrayList<MusicInfo> musicList, rplist;    // 音乐列表信息
    private List<RecentMusicID> rpmusicid;//保存所有的最近播放的ID信息
    private ListView rplistview;
    private MainActivity mainActivity;
    private MyMusicListFragment myMusicListFragment;
    private ImageView musicimage,playimage,nextimage;
    private TextView musicname,singert;
    private DbManager db;

    public RecentPlayFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rpview = inflater.inflate(R.layout.fragment_recent_play, container, false);
        // The bar views come from the activity's mymusicfrag view, which must already exist when
        // this view is created.
        View mmview=getActivity().findViewById(R.id.mymusicfrag);
        musicimage=(ImageView)mmview.findViewById(R.id.musicimage);
        musicname=(TextView)mmview.findViewById(R.id.musicname);
        singert=(TextView)mmview.findViewById(R.id.singert);
        playimage=(ImageView)mmview.findViewById(R.id.playimage);
        nextimage=(ImageView)mmview.findViewById(R.id.nextimage);
        rplistview = (ListView) rpview.findViewById(R.id.recenmlist);
        rplist = new ArrayList<>();
        db = x.getDb(((PlayAPP)mainActivity.getApplication()).getDaoConfig());
        try {
            // If this query returns null, no adapter is set and the list stays empty until
            // loadMusic runs.
            if(db.selector(RecentMusicID.class).findAll() != null) {
                loadMusic();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        rplistview.setOnItemClickListener(this);
        return rpview;
    }

    public static RecentPlayFragment newInstance() {
        return new RecentPlayFragment();
    }

    public void loadMusic() {
        // Clearing first lets loadMusic be called again without duplicating rows; a fresh adapter
        // is built over the same list object.
        rplist.clear();
        musicList = MediaUtils.getMp3Infos(mainActivity); // 获取到系统的所有音频信息ArrayList
        try {
            rpmusicid=db.selector(RecentMusicID.class).findAll();// 获取最近播放的音乐id
            if(rpmusicid != null) {
                for (RecentMusicID r : rpmusicid) {
                    int recentId = r.getRecentId();
                    // recentId is an index into the freshly loaded full list and matches the same
                    // song only while the device list keeps its order and length; one past its end
                    // (songs removed from the device) is skipped.
                    if (recentId >= musicList.size()) {
                        continue;
                    }
                    // Rows keep the order in which findAll returns the records. With 5 device
                    // songs, stored IDs 0 and 9 give one row, song 0. A repeated ID adds the same
                    // MusicInfo twice.
                    MusicInfo mi = musicList.get(recentId);
                    // The recent index is stored as likeId, so each row carries its device-list
                    // index, as MyMusicListFragment's rows do.
                    mi.setLikeId(recentId);
                    rplist.add(mi);//把查找到的最近播放的音乐加入到rplist中
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        myListAdapter = new myMusicListAdapter(mainActivity, rplist);
        rplistview.setAdapter(myListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.bindPlayService();
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.unBindPlayService();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is replaced on every tap, so position, a row of rplist, names the same song in
        // the player.
        mainActivity.pls.setMusicList(rplist);
        mainActivity.pls.play(position);
    }
    public void changeUiStatesOnPlay(int possition){
        // Reads from the player's current list rather than rplist; an out-of-range position skips
        // the update, but the log line still prints.
        if(possition >=0&&possition<mainActivity.pls.getMusicList().size()) {
            MusicInfo musicInfo = mainActivity.pls.getMusicList().get(possition);
            singert.setText(musicInfo.getSingger());
            musicname.setText(musicInfo.getMusicName());
            Bitmap musciBitmap = MediaUtils.getArtwork(mainActivity, musicInfo.getId(), musicInfo.getAlbumId(), true, true);
            musicimage.setImageBitmap(musciBitmap);
            if(mainActivity.pls.isMPlaying())
            {playimage.setImageResource(R.mipmap.pause);}
            else {
                playimage.setImageResource(R.mipmap.play);}
        }
        System.out.println("re ui改变更新");

    }

}
