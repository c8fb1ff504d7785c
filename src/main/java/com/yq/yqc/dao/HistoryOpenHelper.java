/*
 * Creates search_history.db at version 1 holding one table of auto-numbered search names;
 * onUpgrade is empty, so raising the version number leaves the stored table and its rows exactly
 * as they were.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the search_history table of HistoryService.
 */
public class HistoryOpenHelper extends SQLiteOpenHelper {
	public HistoryOpenHelper(Context context) {
		super(context, "search_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE search_history (id integer primary key autoincrement,name varchar(256))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
