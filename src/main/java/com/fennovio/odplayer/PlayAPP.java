/*
 * An application object created at process start. It opens the shared-preference file into the
 * static sp that activities read and write, starts xUtils, and builds the database configuration
 * that activities pass to x.getDb.
 */
package com.fennovio.odplayer;

import android.app.Application;
import android.content.SharedPreferences;

import com.fennovio.odplayer.utils.Constant;

import org.xutils.DbManager;
import org.xutils.x;

public class PlayAPP extends Application {

    // 偏好设置
    public static SharedPreferences sp;
    private DbManager.DaoConfig dao;

    public DbManager.DaoConfig getDaoConfig() {
        return dao;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sp= getSharedPreferences(Constant.SP_NAME,MODE_PRIVATE);
        x.Ext.init(this);
        // Database version 1 with an empty upgrade listener, so raising the version runs no
        // migration.
        dao = new DbManager.DaoConfig()
                .setDbName(Constant.DB_NAME)
                .setDbVersion(1)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    }
                });
    }
}
