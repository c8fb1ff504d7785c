/*
 * Stores push messages in a one-table SQLite database behind a single shared instance. Every
 * public method is synchronized on that instance and opens the database for one statement, so
 * calls from different threads never overlap. toValues turns a bean into columns for both insert
 * and update, and getScrollData turns rows back into beans in pages ordered by id, newest first.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yq.yqc.bean.XGNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push messages shown to the user, newest first, for the message centre.
 */
public class NotificationService {
	private static final String TABLE = "notification";

	private static NotificationService instance = null;
	private final OpenHelper dbOpenHelper;

	private NotificationService(Context context) {
		// The application context lives as long as the process, so the shared instance keeps no
		// screen alive.
		dbOpenHelper = new OpenHelper(context.getApplicationContext());
	}

	public static synchronized NotificationService getInstance(Context context) {
		// Only the first caller's context is used; later ones are ignored.
		if (instance == null) {
			instance = new NotificationService(context);
		}
		return instance;
	}

	/**
	 * 保存一条通知
	 */
	public synchronized void save(XGNotification notification) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.insert(TABLE, null, toValues(notification));
		db.close();
	}

	/**
	 * Rewrites the stored message that has the same msg_id. Fields left null keep their stored
	 * values.
	 */
	public synchronized void update(XGNotification notification) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Every row with this msg_id is rewritten, since msg_id is not unique. msg_id,
		// notificationActionType and click are ints and always written, so the bean must carry
		// their current values, not just the changed ones.
		db.update(TABLE, toValues(notification), "msg_id=?",
				new String[] { String.valueOf(notification.getMsg_id()) });
		db.close();
	}

	/**
	 * 通知条数
	 */
	public synchronized int getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + TABLE, null);
		try {
			// count(*) always yields exactly one row, so moving to the first is enough.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * One page of messages, newest first. page starts at 1. A non-empty msgId keeps only the
	 * messages with that msg_id.
	 */
	public synchronized List<XGNotification> getScrollData(int page, int count, String msgId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String selection = null;
		String[] args = null;
		if (msgId != null && msgId.length() > 0) {
			selection = "msg_id=?";
			args = new String[] { msgId };
		}
		// Offset and length for LIMIT: page 3 with count 10 gives "20,10", rows 21 to 30; page 0
		// or a negative count is clamped to 0, and count 0 gives "0,0", an empty list.
		String limit = Math.max(0, (page - 1) * count) + "," + Math.max(0, count);
		Cursor cursor = db.query(TABLE, null, selection, args, null, null, "id DESC", limit);
		List<XGNotification> list = new ArrayList<XGNotification>();
		try {
			while (cursor.moveToNext()) {
				XGNotification n = new XGNotification();
				// All columns were selected, so each lookup by name finds its column.
				n.setId(cursor.getLong(cursor.getColumnIndex("id")));
				n.setMsg_id(cursor.getLong(cursor.getColumnIndex("msg_id")));
				n.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				n.setContent(cursor.getString(cursor.getColumnIndex("content")));
				n.setActivity(cursor.getString(cursor.getColumnIndex("activity")));
				n.setNotificationActionType(cursor.getInt(cursor.getColumnIndex("notificationActionType")));
				n.setUpdate_time(cursor.getString(cursor.getColumnIndex("update_time")));
				n.setMap(cursor.getString(cursor.getColumnIndex("map")));
				n.setClick(cursor.getInt(cursor.getColumnIndex("click")));
				list.add(n);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static ContentValues toValues(XGNotification n) {
		ContentValues values = new ContentValues();
		values.put("msg_id", n.getMsg_id());
		putIfSet(values, "title", n.getTitle());
		putIfSet(values, "content", n.getContent());
		putIfSet(values, "activity", n.getActivity());
		values.put("notificationActionType", n.getNotificationActionType());
		putIfSet(values, "update_time", n.getUpdate_time());
		putIfSet(values, "map", n.getMap());
		values.put("click", n.getClick());
		return values;
	}

	/**
	 * Skipping null keeps the stored value on update and leaves the column NULL on insert.
	 */
	private static void putIfSet(ContentValues values, String key, String value) {
		if (value != null) {
			values.put(key, value);
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context context) {
			super(context, "XGNotification.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id integer primary key autoincrement,msg_id integer,"
					+ "title varchar(256),content text,activity varchar(256),notificationActionType integer,"
					+ "update_time varchar(32),map text,click integer default 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
