/*
 * Shows the songs marked as favourites: the stored LikeMusicID records are read through the app's
 * DbManager, and each one is resolved to an entry of the device song list from MediaUtils. Tapping
 * a row hands these favourites to the activity's pls and plays that row. changeUiStatesOnPlay
 * redraws a bottom bar whose views sit inside the activity's mymusicfrag view, not inside this
 * fragment's layout. The play service is bound in onResume and unbound in onPause.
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
import com.fennovio.odplayer.entity.LikeMusicID;
import com.fennovio.odplayer.entity.MusicInfo;
import com.fennovio.odplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class LikeMusicFragment extends Fragment implements AdapterView.OnItemClickListener{
    private myMusicListAdapter myListAdapter; // 音乐列表适配器
    /**
     * musicList is the full device list, reloaded on each loadMusic call; lmusicList holds the
     * favourites picked from it and is the list given to both the adapter and the player.
     */
    private ArrayList<MusicInfo> musicList, lmusicList;    // 音乐列表信息
    private List<LikeMusicID> lmusicid;//保存所有的收藏的ID信息
    private LikeMusicID likeMusicID;
    private ListView lmusicListView;
    private MainActivity mainActivity;
    private MyMusicListFragment myMusicListFragment;
    private ImageView musicimage,playimage,nextimage;
    private TextView musicname,singert;
    /**
     * Read only by onItemClick; while it is false, each tap gives lmusicList to the player before
     * playing.
     */
    private boolean isChange=false;
    private DbManager db;

    public LikeMusicFragment() {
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
        View lmview = inflater.inflate(R.layout.fragment_like_music, container, false);
        // The bar views belong to the activity's mymusicfrag view, so that view must already be in
        // the activity's hierarchy when this fragment's view is created.
        View mmview=getActivity().findViewById(R.id.mymusicfrag);
        musicimage=(ImageView)mmview.findViewById(R.id.musicimage);
        musicname=(TextView)mmview.findViewById(R.id.musicname);
        singert=(TextView)mmview.findViewById(R.id.singert);
        playimage=(ImageView)mmview.findViewById(R.id.playimage);
        nextimage=(ImageView)mmview.findViewById(R.id.nextimage);


        lmusicListView = (ListView) lmview.findViewById(R.id.likemlist);
        lmusicList = new ArrayList<>();
        db = x.getDb(((PlayAPP)mainActivity.getApplication()).getDaoConfig());

        try {
            // If this query returns null, no adapter is set and the list stays empty until
            // loadMusic is called.
            if(db.selector(LikeMusicID.class).findAll()!= null) {
                loadMusic();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        lmusicListView.setOnItemClickListener(this);
        return lmview;
    }

    public static LikeMusicFragment newInstance() {
        return new LikeMusicFragment();
    }

    public void loadMusic() {
        // Clearing first lets loadMusic rebuild the favourites without duplicating rows; a new
        // adapter is then built over the same list object.
        lmusicList.clear();
        musicList = MediaUtils.getMp3Infos(mainActivity); // 获取到系统的所有音频信息ArrayList

        try {
             lmusicid=db.selector(LikeMusicID.class).findAll();//获取收藏的音乐id
            if(lmusicid != null) {
                for (LikeMusicID l : lmusicid) {
                    int likeid = l.getLikeid();
                    // likeid is an index into the freshly loaded full list, so it names the same
                    // song only while that list keeps its order and length; one past its end (songs
                    // removed from the device) is skipped.
                    if (likeid >= musicList.size()) {
                        continue;
                    }
                    // Rows follow the order of the records from findAll. With 5 songs on the
                    // device, stored IDs 3 and 7 give a single row, song 3, and 7 is skipped. A
                    // stored ID that appears twice adds the same MusicInfo twice.
                    MusicInfo mi = musicList.get(likeid);
                    mi.setLikeId(likeid);
                    lmusicList.add(mi);//把查找到的收藏的音乐加入到lmusicList中
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        myListAdapter = new myMusicListAdapter(mainActivity, lmusicList);
        lmusicListView.setAdapter(myListAdapter);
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
        if (!isChange){
            mainActivity.pls.setMusicList(lmusicList);
        }
        // position indexes lmusicList, so it names the same song in the player only when the
        // player's list was set to lmusicList.
        mainActivity.pls.play(position);
    }

    public void changeUiStatesOnPlay(int possition){
        // Bounds are checked against the player's current list, not lmusicList, so the bar shows
        // whatever list the player last received. A position outside it, such as 4 in a list of 4,
        // leaves the views unchanged, but the log line still prints.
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
        System.out.println("like ui改变更新");
    }
}
