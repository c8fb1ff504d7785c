/*
 * Opens a per-user database named LOCAMP_ plus the user id, so each user id gets its own file;
 * onCreate builds the infos table of text columns keyed by an autoincrement id.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalityMPOpenHelper extends SQLiteOpenHelper {
	public LocalityMPOpenHelper(Context context, String userId) {
		super(context, "LOCAMP_" + userId + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE infos (id integer primary key autoincrement,endtime varchar(64),starttime varchar(128),title varchar(64),type varchar(64),headPic varchar(64),url varchar(64),headId varchar(64),userNick varchar(64),coverPic varchar(256),updatetime varchar(256),covertype varchar(256),commnum varchar(256))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
