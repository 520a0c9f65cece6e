/*
 * Reads songs from the device's media library into MusicInfo objects, loads album art bitmaps, and
 * formats durations. getMp3Infos queries audio rows flagged as music, sorted by _ID, and numbers
 * each song by its place in the result. getArtwork opens the album art content uri for an album id
 * and can fall back to a bundled cover. Every method is static and keeps no state.
 */
package com.fennovio.odplayer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.fennovio.odplayer.R;
import com.fennovio.odplayer.entity.MusicInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 从系统媒体库读取音乐信息
 */
public class MediaUtils {
    // 专辑封面地址
    private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

    /**
     * 获取所有音乐，按_ID排序；每首歌的likeId是它在列表中的位置
     */
    public static ArrayList<MusicInfo> getMp3Infos(Context context) {
        ArrayList<MusicInfo> mp3Infos = new ArrayList<>();
        // The selection keeps only rows whose IS_MUSIC is non-zero; the null projection returns
        // every column.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media._ID);
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return mp3Infos;
        }
        while (cursor.moveToNext()) {
            MusicInfo mp3Info = new MusicInfo();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, which
            // ends the whole load.
            mp3Info.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
            mp3Info.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)));
            mp3Info.setMusicName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
            mp3Info.setSingger(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
            mp3Info.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
            mp3Info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            // Set before add, so size() is this song's own index: the first song gets 0 and the
            // third gets 2.
            mp3Info.setLikeId(mp3Infos.size());
            mp3Infos.add(mp3Info);
        }
        cursor.close();
        return mp3Infos;
    }

    /**
     * 获取专辑封面，没有时按allowDefault返回默认封面或null；small为true时取缩小的图
     */
    public static Bitmap getArtwork(Context context, long songId, long albumId,
                                    boolean allowDefault, boolean small) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half the width and height; 1 keeps full size. The same
        // options also apply to the default cover.
        options.inSampleSize = small ? 2 : 1;
        Bitmap bm = null;
        // Any failure to open or decode, such as no art for the album, is swallowed and leaves bm
        // null.
        try {
            InputStream in = context.getContentResolver().openInputStream(
                    ContentUris.withAppendedId(albumArtUri, albumId));
            bm = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            // 没有封面
        }
        // So null comes back only when there is no art and allowDefault is false, or when the
        // default cover itself fails to decode.
        if (bm == null && allowDefault) {
            bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.music_cover, options);
        }
        return bm;
    }

    /**
     * 毫秒转成 mm:ss
     */
    public static String formatTime(long time) {
        // Minutes do not wrap at 60: 3723000 ms gives 62:03, and 60000 gives 01:00.
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }
}
