/*
 * xUtils table entity for one liked song: an auto key id plus likeid, which the like list reads
 * back as a position in the device's full song list.
 */
package com.fennovio.odplayer.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收藏音乐ID
 */
@Table(name = "Like_music_id")
public class LikeMusicID {
    @Column(name = "id",isId = true)
    private int id;

    @Column(name = "likeid")
    private int likeid;

    public int getLikeid() {
        return likeid;
    }

    public void setLikeid(int likeid) {
        this.likeid=likeid;
    }

    public int getId(){
        return id;
    }

    public void setId(int id){
        this.id=id;
    }

}
