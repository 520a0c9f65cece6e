/*
 * xUtils table entity for one recently played song: a key id plus recentId, which the recent list
 * reads back as a position in the device's full song list.
 */
package com.fennovio.odplayer.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 最近播放音乐ID
 */
@Table(name = "recent_music_id")
public class RecentMusicID {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "recentId")
    private int recentId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecentId() {
        return recentId;
    }

    public void setRecentId(int recentId) {
        this.recentId = recentId;
    }
}
