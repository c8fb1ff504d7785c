/*
 * Records read headId values as rows of a one-column read table opened through ReadMPOpenHelper.
 * save checks find before inserting, so ids saved here stay unique. The other methods delete, list
 * or count those rows, and each one opens its own database handle.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadMPService {

	private static ReadMPService instance = null;
	private ReadMPOpenHelper openHelper;

	public ReadMPService(Context context) {
		openHelper = new ReadMPOpenHelper(context);
	}

	/**
	 * 保存数据
	 * 
	 * @param h_Id
	 */

	public void save(String h_Id) {
		// Empty ids and the literal text "null" are dropped without writing anything.
		if (!TextUtils.isEmpty(h_Id) && !TextUtils.equals("null", h_Id)) { // 有效id
			// A headId that is already present leaves one row: saving "42" twice stores it once.
			if (find(h_Id) == null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("headId", h_Id);
				db.insert("read", null, values);
				db.close();
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param h_id
	 */
	public void delete(String h_id) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.delete("read", "headId"
				+ "=?", new String[] { h_id });
		db.close();
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// An empty where clause makes SQLite delete every row of the table.
		db.delete("read", "", null);
		db.close();
	}

	/**
	 * 查询所有数据
	 */
	public List<String> getScrollData() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("read", new String[] { "headId" }, null, null, null,
					null, null, null);
			List<String> hList = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String notiifcation = cursor.getString(cursor.getColumnIndex("headId"));
				hList.add(notiifcation);
			}
			db.close();
			return hList;
		} catch (Exception e) {
			// Any failure yields null rather than an empty list.
			return null;
		} finally {
			if (cursor != null) cursor.close();
			db.close();
		}
	}

	/**
	 * 查找是否存在
	 */
	public String find(String h_id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// The limit "1" stops at the first match; the result equals h_id when a row is found and
		// is null otherwise.
		Cursor cursor = db.query("read",
				new String[] { "headId" },
				"headId" + "=?", new String[] { h_id }, null,
				null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				String id = cursor.getString(cursor
						.getColumnIndex("headId"));
				return id;
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public int getCount() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from "
				+ "read", null);
		try {
			// count(*) always returns exactly one row, so an empty table yields 0.
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			db.close();
			cursor.close();
		}
	}
}
