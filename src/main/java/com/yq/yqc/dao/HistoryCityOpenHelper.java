/*
 * Creates and opens city.db, whose city_history table holds recently used cities with text columns
 * for ids and coordinates; the version stays 1 and onUpgrade does nothing, so this schema applies
 * only when the file is first created.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryCityOpenHelper extends SQLiteOpenHelper {
	public HistoryCityOpenHelper(Context context) {
		super(context, "city.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city_history (id integer primary key autoincrement,city_id varchar(64),name varchar(128), province varchar(128), city varchar(128), district varchar(128), coordX varchar(128), coordY varchar(128))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
