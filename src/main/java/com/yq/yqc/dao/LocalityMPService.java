/*
 * Caches up to twenty Information entries for one user in the LOCAMP_ database, keyed in practice
 * by headId. save skips entries with no usable headId, replaces an existing row with the same
 * headId, evicts one row when the table is full, then inserts. getScrollData and find rebuild
 * Information objects from the twelve stored columns, and getCount reports the row count. Each
 * call opens the database and closes it again.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yq.yqc.bean.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地服务平台信息
 * 
 */

public class LocalityMPService {
	private static LocalityMPService instance = null;
	private LocalityMPOpenHelper openHelper;

	/**
	 * The user id only chooses the database file, so services built with different user ids work
	 * on separate files.
	 */
	public LocalityMPService(Context context, String userId) {
		openHelper = new LocalityMPOpenHelper(context, userId);
	}

	/**
	 * 保存
	 */
	public void save(Information e) {
		// The list is read before the duplicate is deleted, so the size check below sees the table
		// as it was on entry.
		List<Information> ls = getScrollData();
		// A headId that is empty or the literal text "null" is dropped without storing, since
		// headId is what find and delete match on.
		if (!TextUtils.isEmpty(e.getHeadId())
				&& !TextUtils.equals("null", e.getHeadId())) {
			// Example: there are 20 rows and e shares its headId with ls.get(0). The first delete
			// leaves 19, the second finds nothing, and the insert restores 20.
			if (find(e.getHeadId()) != null)
				delete(e.getHeadId());
			// With 20 rows, one is deleted and the insert brings the count back to 20. If the
			// duplicate delete above also ran, the table ends at 19. The query has no ORDER BY, so
			// SQLite's scan order decides which row is first.
			if (ls != null && ls.size() > 19) {
				delete(ls.get(0).getHeadId());
			}
			// 获得SQLiteDatabase实例
			SQLiteDatabase db = openHelper.getWritableDatabase();

			// 实例化常量值
			ContentValues values = new ContentValues();
			values.put("endtime", e.getEndtime());
			values.put("starttime", e.getStarttime());
			values.put("title", e.getTitle());
			values.put("type", e.getType());
			values.put("headPic", e.getHeadPic());
			values.put("url", e.getUrl());
			values.put("headId", e.getHeadId());
			values.put("userNick", e.getUserNick());
			values.put("coverPic", e.getCoverPic());
			values.put("updatetime", e.getUpdatetime());
			values.put("covertype", e.getCovertype());
			values.put("commnum", e.getCommnum());
			// 调用insert()方法插入数据
			db.insert("infos", null, values);
			// 关闭SQLiteDatabase
			db.close();
		}
	}

	/**
	 * 删除
	 */
	public void delete(String headId) {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = openHelper.getWritableDatabase();
		// 调用delete()方法 删除制定的数据
		db.delete("infos", "headId=?", new String[] { headId });

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = openHelper.getWritableDatabase();

		// 调用delete()方法 删除数据
		db.delete("infos", "", null);

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 获取滚动数据
	 * 
	 * @return
	 */
	public List<Information> getScrollData() {
		// 获得SQLiteDatabase实例--->只能读取
		SQLiteDatabase db = openHelper.getReadableDatabase();

		// 定义一个游标
		Cursor cursor = null;

		// 异常捕捉
		try {
			// 调用函数得到符合条件的cursor
			cursor = db.query(
					"infos",
					new String[] { "endtime", "starttime", "title", "type",
							"headPic", "url", "headId", "userNick",
							"coverPic", "updatetime", "covertype", "commnum" },
					null, null, null, null, null, null);

			// 定义一个List用来存放结果
			List<Information> notifications = new ArrayList<Information>();
			// Without an ORDER BY, rows arrive in SQLite's scan order, which decides the ls.get(0)
			// that save evicts.
			while (cursor.moveToNext()) {
				// The five trailing empty strings fill Information constructor parameters that
				// this table does not store.
				notifications.add(new Information(cursor.getString(cursor
						.getColumnIndex("endtime")), cursor.getString(cursor
						.getColumnIndex("starttime")), cursor.getString(cursor
						.getColumnIndex("title")), cursor.getString(cursor
						.getColumnIndex("type")), cursor.getString(cursor
						.getColumnIndex("headPic")), cursor.getString(cursor
						.getColumnIndex("url")), cursor.getString(cursor
						.getColumnIndex("headId")), cursor.getString(cursor
						.getColumnIndex("userNick")), cursor.getString(cursor
						.getColumnIndex("coverPic")), cursor.getString(cursor
						.getColumnIndex("updatetime")), cursor.getString(cursor
						.getColumnIndex("covertype")), cursor.getString(cursor
						.getColumnIndex("commnum")), "", "","","",""));
			}
			db.close();
			return notifications;

		} catch (Exception e) {
			// Any failure during the read gives null; save checks for that and then skips
			// eviction.
			return null;

		} finally {
			// 关闭游标和数据库
			if (cursor != null)
				cursor.close();
			db.close();
		}
	}

	/**
	 * 按headId查找信息
	 */
	public Information find(String headId) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		// The limit "1" returns at most one row even when several share the headId; save's delete
		// still removes all of them.
		Cursor cursor = db.query(
				"infos",
				new String[] { "endtime", "starttime", "title", "type",
						"headPic", "url", "headId", "userNick", "coverPic",
						"updatetime", "covertype", "commnum" }, "headId=?",
				new String[] { headId }, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				return new Information(cursor.getString(cursor
						.getColumnIndex("endtime")), cursor.getString(cursor
						.getColumnIndex("starttime")), cursor.getString(cursor
						.getColumnIndex("title")), cursor.getString(cursor
						.getColumnIndex("type")), cursor.getString(cursor
						.getColumnIndex("headPic")), cursor.getString(cursor
						.getColumnIndex("url")), cursor.getString(cursor
						.getColumnIndex("headId")), cursor.getString(cursor
						.getColumnIndex("userNick")), cursor.getString(cursor
						.getColumnIndex("coverPic")), cursor.getString(cursor
						.getColumnIndex("updatetime")), cursor.getString(cursor
						.getColumnIndex("covertype")), cursor.getString(cursor
						.getColumnIndex("commnum")), "", "","","","");
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 返回mp个数
	 * 
	 * @return
	 */
	public int getCount() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from infos", null);
		try {
			cursor.moveToFirst();
			// count(*) yields exactly one row, so moveToFirst and getInt(0) read the total without
			// checking.
			return cursor.getInt(0);
		} finally {
			db.close();
			cursor.close();
		}
	}
}
