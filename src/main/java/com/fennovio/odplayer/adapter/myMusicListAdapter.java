/*
 * Feeds a list view from a list of MusicInfo, one row per song showing its title and artist. Rows
 * are inflated from music_list_item only when the list view offers no old row to reuse, then
 * filled from the song at that position.
 */
package com.fennovio.odplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennovio.odplayer.R;
import com.fennovio.odplayer.entity.MusicInfo;

import java.util.ArrayList;

/**
 * 音乐列表适配器：每行显示歌名和歌手
 */
public class myMusicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private ArrayList<MusicInfo> musicList;

    public myMusicListAdapter(Context context, ArrayList<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a song's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is filled again below, so both text views are always overwritten and keep
        // nothing from the song they showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.music_list_item, parent, false);
        }
        MusicInfo musicInfo = musicList.get(position);
        ((TextView) convertView.findViewById(R.id.itemname)).setText(musicInfo.getMusicName());
        ((TextView) convertView.findViewById(R.id.itemsingger)).setText(musicInfo.getSingger());
        return convertView;
    }
}
