/*
 * Keeps a short, newest-first history of visited cities in the city_history table of city.db. save
 * removes any earlier rows with the same city name, drops the oldest row once ten are stored, then
 * inserts, so a revisited city moves to the top without duplicates. Every method opens the
 * database through the shared helper and closes it before returning. getScrollData reads rows back
 * into City objects, ordered by id descending.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yq.yqc.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史访问城市
 * 
 */

public class HistoryCityService {
	private static HistoryCityService instance = null;
	private HistoryCityOpenHelper dbOpenHelper;
	/**
	 * Cap on stored cities; save trims to one below this before inserting.
	 */
	private static int maxLength = 10;

	public HistoryCityService(Context context) {
		dbOpenHelper = new HistoryCityOpenHelper(context);
	}

	/**
	 * Lazily creates one shared service; later calls ignore their context and reuse the first
	 * instance.
	 */
	public static synchronized HistoryCityService getInstance(Context ctx) {
		if (instance == null) {
			instance = new HistoryCityService(ctx);
		}
		return instance;
	}

	/**
	 * 保存
	 */
	public void save(City city) {
		// A city without a name is never stored, since name is the key for find and delete.
		if (!TextUtils.isEmpty(city.getCityName())) {
			// delete removes every row with that name, so the loop normally ends after one pass.
			while (find(city)) {
				delete(city);
			}
			List<City> cs = getScrollData();
			// Example: ten cities are stored and a new one is saved. The tenth entry, the oldest
			// by id, is deleted, and the insert brings the count back to ten. If the city was
			// already stored, the re-read list has nine entries and nothing is trimmed.
			if (cs != null && cs.size() == maxLength) {
				delete(cs.get(maxLength - 1));
			}
			// 获得SQLiteDatabase实例
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			// 实例化常量值
			ContentValues values = new ContentValues();
			// The city id is kept as text and parsed back with Integer.valueOf in getScrollData.
			values.put("city_id", "" + city.getCity());
			values.put("name", city.getCityName());
			values.put("province", city.getProvince());
			values.put("city", city.getMcity());
			values.put("district", city.getDistrict());
			values.put("coordX", city.getCoordX());
			values.put("coordY", city.getCoordY());

			// 调用insert()方法插入数据
			db.insert("city_history", null, values);

			// 关闭SQLiteDatabase
			db.close();
		}
	}

	/**
	 * 删除
	 */
	public void delete(City city) {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 调用delete()方法 删除制定的数据
		db.delete("city_history", "name=?",
				new String[] { String.valueOf(city.getCityName()) });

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
		db.delete("city_history", "", null);

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 更新
	 */
	public void update(City city) {
		// 获得SQLiteDatabase实例
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		// 实例化常量值
		ContentValues values = new ContentValues();
		values.put("city_id", "" + city.getCity());
		values.put("name", city.getCityName());
		values.put("province", city.getProvince());
		values.put("city", city.getMcity());
		values.put("district", city.getDistrict());
		values.put("coordX", city.getCoordX());
		values.put("coordY", city.getCoordY());

		// 调用update更新数据
		db.update("city_history", values, "city_id=?",
				new String[] { ("" + city.getCity()) });

		// 关闭SQLiteDatabase
		db.close();
	}

	/**
	 * 获取滚动数据
	 * 
	 * @return
	 */
	public List<City> getScrollData() {
		// 获得SQLiteDatabase实例--->只能读取
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();

		// 定义一个游标
		Cursor cursor = null;

		// 异常捕捉
		try {
			// 调用函数得到符合条件的cursor
			cursor = db.query("city_history", new String[] { "id,city_id,name,province,city,district,coordX,coordY" }, null,
					null, null, null, "id DESC", null);

			// 定义一个List用来存放结果
			List<City> notifications = new ArrayList<City>();
			while (cursor.moveToNext()) {
				City city = new City();
				// A city_id that does not parse as an integer throws, and the catch below makes
				// the whole read return null, not a partial list.
				city.setCity(Integer.valueOf(cursor.getString(cursor
						.getColumnIndex("city_id"))));
				city.setCityName(cursor.getString(cursor.getColumnIndex("name")));
				city.setProvince(cursor.getString(cursor
						.getColumnIndex("province")));
				city.setMcity(cursor.getString(cursor
						.getColumnIndex("city")));
				city.setDistrict(cursor.getString(cursor
						.getColumnIndex("district")));
				city.setCoordX(cursor.getString(cursor
						.getColumnIndex("coordX")));
				city.setCoordY(cursor.getString(cursor
						.getColumnIndex("coordY")));
				notifications.add(city);
			}
			return notifications;

		} catch (Exception e) {
			return null;

		} finally {
			// 关闭游标
			if (cursor != null) cursor.close();
		}
	}

	/**
	 * 搜索历史中查找城市
	 */
	public boolean find(City city) {
		System.out.println(city.getCity() + "-------");
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("city_history", new String[] { "city_id,city" },
				"name=?", new String[] { String.valueOf(city.getCityName()) },
				null, null, null, null);
		try {
			// Returns true when at least one row has that name; the selected columns are never
			// read.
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
