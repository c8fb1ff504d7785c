/*
 * Opens the TuiJian_title.db SQLite database at version 1 and, when the database is first created,
 * builds its one title table; TuiJianTitleService uses the public column-name constants to read
 * and write it.
 */
package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TitleOpenHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "TuiJian_title.db";
	private final static int DATABASE_VERSION = 1;
	public final static String TABLE_NAME = "title";
	public final static String ID = "id";
	public final static String NAME = "name";
	public final static String TITLE_ID = "title_id";
	public final static String TYPE = "type";
	public final static String ISSHOW = "isshow";

	public TitleOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an autoincrement key; title_id holds the bean id as text and isshow holds the
		// integer flag passed to save or update.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + ID
				+ " integer primary key autoincrement," + NAME
				+ " varchar(64)," + TITLE_ID + " varchar(128)," + TYPE
				+ " varchar(64)," + ISSHOW + " int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
