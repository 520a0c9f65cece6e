/*
 * Lists every audio item that MediaUtils reports on the device and owns the bottom play bar that
 * the favourite and recent fragments also write to. loadMusic numbers each song by its index.
 * Tapping a row gives the whole device list to the activity's pls and plays that index. The bar's
 * buttons open playMusicActivity, toggle between pause and resume, or move to the next song.
 * changeUiStatesOnPlay redraws the bar from the player's current list, and the play service is
 * bound only while the fragment is resumed.
 */
package com.fennovio.odplayer.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.fennovio.odplayer.playMusicActivity;
import com.fennovio.odplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class MyMusicListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private myMusicListAdapter myListAdapter; // 音乐列表适配器
    private ArrayList<MusicInfo> musicList, lmusicList;    // 音乐列表信息
    private List<LikeMusicID> lmusicid;//保存所有的收藏的ID信息
    private ListView musicListView;
    private MainActivity mainActivity;
    private ImageView musicimage,playimage,nextimage;
    private TextView musicname,singert;
    private DbManager db;

    public static MyMusicListFragment newInstance() {
        return new MyMusicListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myMusicView = inflater.inflate(R.layout.fragment_my_music_list, null);
        musicListView = (ListView) myMusicView.findViewById(R.id.ListView);
        musicimage=(ImageView)myMusicView.findViewById(R.id.musicimage);
        musicname=(TextView)myMusicView.findViewById(R.id.musicname);
        singert=(TextView)myMusicView.findViewById(R.id.singert);
        playimage=(ImageView)myMusicView.findViewById(R.id.playimage);
        nextimage=(ImageView)myMusicView.findViewById(R.id.nextimage);
        musicListView.setOnItemClickListener(this);
        // All three bar views share this fragment as their click listener; onClick tells them
        // apart by view ID.
        playimage.setOnClickListener(this);
        nextimage.setOnClickListener(this);
        musicimage.setOnClickListener(this);
        db = x.getDb(((PlayAPP)mainActivity.getApplication()).getDaoConfig());
        loadMusic();
        return myMusicView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 获取歌曲的方法
    private void loadMusic() {
        musicList = MediaUtils.getMp3Infos(mainActivity); // 获取到系统的所有音频信息ArrayList
        // Each song's likeId becomes its index in the device list, the same index the favourite
        // and recent fragments resolve their stored IDs against: song 0 gets 0, song 1 gets 1, and
        // so on.
        for(int i=0;i<musicList.size();i++){
            musicList.get(i).setLikeId(i);
        }
        myListAdapter = new myMusicListAdapter(mainActivity, musicList);
        musicListView.setAdapter(myListAdapter);
    }

    public void changeUiStatesOnPlay(int possition){
        // The player's list may be the favourites or recent list rather than musicList; a position
        // outside it leaves the bar unchanged.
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
        System.out.println("my ui改变更新");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Setting the list before play makes position, a row of musicList, name the same song in
        // the player.
        mainActivity.pls.setMusicList(musicList);
        mainActivity.pls.play(position);
    }

    // 打开播放界面、播放、暂停和播放下一首的按钮
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.musicimage:
                Intent intent=new Intent(mainActivity, playMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.playimage:
                // While playing, the icon switches to play and the player pauses. When not playing
                // but paused, strat resumes playback and the pause icon is shown. Otherwise the
                // song at getAt() is started through play, and this branch changes no icon itself.
                if (mainActivity.pls.isMPlaying()) {
                    playimage.setImageResource(R.mipmap.play);
                    mainActivity.pls.pause();
                } else if (!mainActivity.pls.isMPlaying()) {
                    if (mainActivity.pls.ispause()) {
                        mainActivity.pls.strat();
                        playimage.setImageResource(R.mipmap.pause);
                    } else {
                        mainActivity.pls.play(mainActivity.pls.getAt());
                    }
                }
                break;
            case R.id.nextimage:
                // No bar view is changed here; only the player is told to advance.
                mainActivity.pls.next();
                break;
        }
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
}
