/*
 * Stores up to eight recent search strings in a search_history table reached through
 * HistoryOpenHelper and returns them newest first. save trims the oldest entry before inserting,
 * and each method opens and closes the database itself.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class HistoryService {
	private static HistoryService instance = null;
	private HistoryOpenHelper dbOpenHelper;

	public HistoryService(Context context) {
		dbOpenHelper = new HistoryOpenHelper(context);
	}

	/**
	 * Returns one lazily created instance shared by all callers; the first caller's context is the
	 * one kept.
	 */
	public static synchronized HistoryService getInstance(Context ctx) {
		if (instance == null) {
			instance = new HistoryService(ctx);
		}
		return instance;
	}

	/**
	 * 保存
	 */
	public void save(String search) {
		List<String> ls = getScrollData();
		// ls is ordered by id descending, so index 7 is the oldest of eight. Deleting it by name
		// also removes any other rows with the same text. Example: with eight stored, a ninth save
		// leaves seven plus the new one.
		if (ls.size() == 8) {
			delete(ls.get(7));
		}
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 实例化常量值
		ContentValues values = new ContentValues();
		// save does not check for an existing equal string, so the same text can be stored twice.
		values.put("name", search);

		// 调用insert()方法插入数据
		db.insert("search_history", null, values);

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 删除
	 */
	public void delete(String search) {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 调用delete()方法 删除制定的数据
		db.delete("search_history", "name=?",
				new String[] { search });

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 调用delete()方法 删除制定的数据
		db.delete("search_history", "", null);

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 更新
	 */
	public void update(String search) {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 实例化常量值
		ContentValues values = new ContentValues();
		values.put("name", search);

		// 调用update更新数据
		db.update("search_history", values, "name=?", new String[] { search });

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 获取滚动数据
	 * 
	 * @return
	 */
	public List<String> getScrollData() {
		// 获得SQLiteDatabase实例--->只能读取
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		// 定义一个游标
		Cursor cursor = null;

		// 异常捕捉
		try {
			// 调用函数得到符合条件的cursor
			cursor = db.query("search_history", new String[] { "id,name" },
					null, null, null, null, "id DESC", null);

			// 定义一个List用来存放结果
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			return list;

		} catch (Exception e) {
			// Any query failure returns null instead of an empty list.
			return null;

		} finally {
			// 关闭游标
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 搜索历史中查找内容
	 */
	public boolean find(String search) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("search_history", new String[] { "name" },
				"name=?", new String[] { search }, null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			cursor.close();
		}
	}
}
