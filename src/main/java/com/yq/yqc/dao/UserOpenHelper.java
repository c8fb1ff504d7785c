package com.yq.yqc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the user_list table of UserListService: the chat users' names and head pictures.
 */
public class UserOpenHelper extends SQLiteOpenHelper {
	public UserOpenHelper(Context context) {
		super(context, "user_list.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user_list (id integer primary key autoincrement,user_id varchar(64),user_name varchar(128),user_head varchar(256),u_id varchar(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
