/*
 * Creates and opens the local SQLite database that ImageService reads and writes, holding one
 * table that maps a city id to a picture string.
 */
package com.yq.yqc.utils.asyncimageloadutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageOpenHelper extends SQLiteOpenHelper {

    static final String YQC_IMAGE_TABLE_NAME = "yqc_img";
	/**
	 * Both text columns are declared varchar(64), but SQLite does not enforce that length.
	 */
	private static final String DIR_TABLE_SQL = "CREATE TABLE "+YQC_IMAGE_TABLE_NAME+" (id integer primary key autoincrement,city_id varchar(64),city_pic varchar(64))";
    private static final int DB_VERSION = 1;
	private static final String DB_NAME ="yqc.db";
	
	/**
	 * 构造函数
	 * 因为使用的是SQLiteOpenHelper的构造函数，所以调用super()
	 * @param context
	 *            环境
	 */
	public ImageOpenHelper(Context context) {
		super(context,DB_NAME, null, DB_VERSION);

	}

	// 表的结构以及内容
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DIR_TABLE_SQL);
	}

	/**
	 * Leaves existing tables untouched when DB_VERSION changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
