/*
 * Plain holder for one song read from the media library: its ids, title, artist, length, file
 * path, and likeId, which is its index in the full song list.
 */
package com.fennovio.odplayer.entity;

/**
 * 音乐信息
 */
public class MusicInfo {
    private long id;
    private long albumId;
    private String musicName;
    private String singger;
    private long duration;//时长（毫秒）
    private String url;//播放地址
    /**
     * getMp3Infos sets this to the song's index in the list it returns, so the value only matches
     * that same list.
     */
    private int likeId;//在全部音乐列表中的位置

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSingger() {
        return singger;
    }

    public void setSingger(String singger) {
        this.singger = singger;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }
}
