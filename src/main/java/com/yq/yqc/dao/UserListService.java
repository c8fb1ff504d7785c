/*
 * Keeps a local user_list table of users keyed by user_id, each with a name, a head image and a
 * u_id field, opened through UserOpenHelper. Both save paths call find first. save refuses an
 * existing user_id and returns -1, while initSave deletes the old row and inserts a fresh one. The
 * read methods turn rows into User beans, and find also parses u_id into an unread count.
 * getInstance hands out one shared instance built from the first context passed.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yq.yqc.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户表
 * 
 */
public class UserListService {

	private static UserListService instance = null;
	private UserOpenHelper dbOpenHelper;

	public UserListService(Context context) {
		dbOpenHelper = new UserOpenHelper(context);
	}

	public static synchronized UserListService getInstance(Context mContext) {
		if (instance == null) {
			instance = new UserListService(mContext);
		}
		return instance;
	}

	/**
	 * 保存数据
	 */

	public long save(String user_id, String user_name, String user_head,
			String u_id) {
		// An existing user_id returns -1; otherwise the result is the new row id from insert,
		// which is itself -1 if the insert fails.
		if (find(user_id) != null) {
			return -1;
		} else {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("user_id", user_id);
			values.put("user_name", user_name);
			values.put("user_head", user_head);
			values.put("u_id", u_id);
			long id = db.insert("user_list", null, values);
			db.close();
			return id;
		}

	}

	public void initSave(String user_id, String user_name, String user_head,
			String u_id) {
		// This path replaces rather than refuses: the existing row is removed and a new row is
		// inserted in its place.
		if (find(user_id) != null) {
			delete(user_id);
		}
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("user_name", user_name);
		values.put("user_head", user_head);
		values.put("u_id", u_id);
		db.insert("user_list", null, values);
		db.close();
	}

	/**
	 * 删除数据
	 * 
	 * @param user_id
	 */
	public void delete(String user_id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete("user_list", "user_id" + "=?",
				new String[] { user_id });
		db.close();
	}

	/**
	 * Only the name and head are changed; u_id stays as it was, and an unknown user_id updates
	 * nothing.
	 */
	public void update(String user_id, String user_name, String user_head) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("user_name", user_name);
		values.put("user_head", user_head);
		db.update("user_list", values,
				"user_id" + "=?", new String[] { user_id });
		db.close();
	}

	/**
	 * 查询所有数据
	 */
	public List<User> getScrollData() {

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Rows are ordered by the id column.
			cursor = db.query("user_list", new String[] {
					"user_id", "user_name",
					"user_head", "u_id" }, null,
					null, null, null, "id", null);

			List<User> notificationList = new ArrayList<User>();

			while (cursor.moveToNext()) {
				User notiifcation = new User();
				// The user_name value is passed to setAvatar and user_head to setHeader; u_id is
				// selected but not read here.
				notiifcation.setAvatar(cursor.getString(cursor
						.getColumnIndex("user_name")));
				notiifcation.setHeader(cursor.getString(cursor
						.getColumnIndex("user_head")));
				notificationList.add(notiifcation);
			}
			return notificationList;
		} catch (Exception e) {
			// Any failure returns null rather than an empty list.
			return null;

		} finally {
			if (cursor != null) cursor.close();

		}
	}

	/**
	 * 查找是否存在
	 */
	public User find(String user_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("user_list", new String[] {
				"user_id", "user_name",
				"user_head", "u_id" },
				"user_id" + "=?", new String[] { user_id }, null,
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				User notiifcation = new User();
				notiifcation.setAvatar(cursor.getString(cursor
						.getColumnIndex("user_name")));
				notiifcation.setHeader(cursor.getString(cursor
						.getColumnIndex("user_head")));
				// u_id 列的值作为未读数
				if (cursor.getColumnIndex("u_id") != -1) {
					String uid = cursor.getString(cursor
							.getColumnIndex("u_id"));
					// An empty u_id leaves the unread count unset; a null or non-numeric value
					// such as "abc" makes Integer.valueOf throw NumberFormatException out of find.
					if (!"".equals(uid)) {
						notiifcation.setUnreadMsgCount(Integer.valueOf(uid));
					}

				}
				return notiifcation;
			}

			return null;
		} finally {
			cursor.close();
		}
	}
}
