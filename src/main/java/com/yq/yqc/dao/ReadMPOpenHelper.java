/*
 * Opens readMP.db, one file for all users, whose read table records only headId values next to an
 * autoincrement id; the schema is created once at version 1.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReadMPOpenHelper extends SQLiteOpenHelper {
	public ReadMPOpenHelper(Context context) {
		super(context, "readMP.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE read (id integer primary key autoincrement,headId varchar(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
