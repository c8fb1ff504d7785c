/*
 * Opens one database per user, named MP_ followed by the user id, with an infos table matching the
 * LOCAMP_ layout. The version is 1 and onUpgrade is empty, so the schema is set only when the file
 * is first created.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MPOpenHelper extends SQLiteOpenHelper {
	public MPOpenHelper(Context context, String userId) {
		super(context, "MP_" + userId + ".db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE infos (id integer primary key autoincrement,endtime varchar(64),starttime varchar(128),title varchar(64),type varchar(64),headPic varchar(64),url varchar(64),headId varchar(64),userNick varchar(64),coverPic varchar(256),updatetime varchar(256),covertype varchar(256),commnum varchar(256))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
