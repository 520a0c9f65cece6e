/*
 * Shows a fixed layout for the online music tab, with no list, data loading or click handling.
 */
package com.fennovio.odplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovio.odplayer.R;

public class NetMusicListFragment extends Fragment{


    private String mParam1;
    private String mParam2;


    public NetMusicListFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so no Bundle is set on the new fragment.
     */
    public static NetMusicListFragment newInstance() {
        return new NetMusicListFragment();
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_net_music_list, container, false);
    }


}
