/*
 * Stores title entries, each an MpTypeBean id, name and type plus an integer isshow flag, in the
 * title table defined by TitleOpenHelper. getInstance gives a shared instance, though the public
 * constructor can build others over the same database file. save inserts without a duplicate
 * check, so callers pair it with find, which returns the stored flag or -1, and with update, which
 * rewrites the rows matched by title_id.
 */
package com.yq.yqc.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yq.yqc.bean.MpTypeBean;

import java.util.ArrayList;
import java.util.List;

public class TuiJianTitleService {

	private static TuiJianTitleService instance = null;
	private TitleOpenHelper titleHelper;

	public TuiJianTitleService(Context context) {
		titleHelper = new TitleOpenHelper(context);
	}

	/**
	 * The first context passed is kept for the life of the instance; contexts passed on later
	 * calls are ignored.
	 */
	public static synchronized TuiJianTitleService getInstance(Context mContext) {
		if (instance == null) {
			instance = new TuiJianTitleService(mContext);
		}
		return instance;
	}

	/**
	 * 保存数据
	 * 
	 * @param mpTitle
	 * @param isOld
	 */

	public void save(MpTypeBean mpTitle, int isOld) {
		SQLiteDatabase db = titleHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(TitleOpenHelper.NAME, mpTitle.getName());
		values.put(TitleOpenHelper.TITLE_ID, mpTitle.getId());
		values.put(TitleOpenHelper.TYPE, mpTitle.getType());
		values.put(TitleOpenHelper.ISSHOW, isOld);
		// There is no existence check here, so saving the same id twice gives two rows, and delete
		// and update later match both of them.
		db.insert(TitleOpenHelper.TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * 删除数据
	 * 
	 * @param mpTitle
	 */
	public void delete(MpTypeBean mpTitle) {
		SQLiteDatabase db = titleHelper.getWritableDatabase();
		db.delete(TitleOpenHelper.TABLE_NAME, TitleOpenHelper.TITLE_ID
				+ "=?", new String[] { mpTitle.getId() });
		db.close();
	}

	/**
	 * 删除所有
	 */
	public void deleteAll() {
		SQLiteDatabase db = titleHelper.getWritableDatabase();
		db.delete(TitleOpenHelper.TABLE_NAME, "", null);
		db.close();
	}

	/**
	 * 更新数据
	 * 
	 * @param mpTitle
	 * @param isOld
	 */
	public void update(MpTypeBean mpTitle, int isOld) {
		SQLiteDatabase db = titleHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TitleOpenHelper.TITLE_ID, mpTitle.getId());
		values.put(TitleOpenHelper.NAME, mpTitle.getName());
		values.put(TitleOpenHelper.TYPE, mpTitle.getType());
		values.put(TitleOpenHelper.ISSHOW, isOld);
		// ds is the number of rows whose title_id matched; it is 0 when the title was never saved,
		// and no row is inserted in that case.
		int ds = db.update(TitleOpenHelper.TABLE_NAME, values,
				TitleOpenHelper.TITLE_ID + "=?",
				new String[] { mpTitle.getId() });
		db.close();
		System.out.println(ds + "   更新成功");
	}

	/**
	 * 查询所有数据
	 */
	public List<MpTypeBean> getScrollData() {
		SQLiteDatabase db = titleHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The isshow column is not selected, so the returned beans carry no flag; find is the
			// way to read it.
			cursor = db.query(TitleOpenHelper.TABLE_NAME, new String[] {
					TitleOpenHelper.TITLE_ID, TitleOpenHelper.NAME,
					TitleOpenHelper.TYPE }, null, null, null, null, null, null);
			List<MpTypeBean> notificationList = new ArrayList<MpTypeBean>();
			while (cursor.moveToNext()) {
				MpTypeBean notiifcation = new MpTypeBean();
				notiifcation.setId(cursor.getString(cursor
						.getColumnIndex(TitleOpenHelper.TITLE_ID)));
				notiifcation.setName(cursor.getString(cursor
						.getColumnIndex(TitleOpenHelper.NAME)));
				notiifcation.setType(cursor.getString(cursor
						.getColumnIndex(TitleOpenHelper.TYPE)));
				notificationList.add(notiifcation);
			}
			return notificationList;
		} catch (Exception e) {
			// A failure returns null instead of a partial list.
			return null;
		} finally {
			if (cursor != null) cursor.close();

		}
	}

	/**
	 * 查找是否存在
	 */
	public int find(MpTypeBean mpTitle) {
		SQLiteDatabase db = titleHelper.getReadableDatabase();
		Cursor cursor = db.query(TitleOpenHelper.TABLE_NAME,
				new String[] { TitleOpenHelper.ISSHOW },
				TitleOpenHelper.TITLE_ID + "=?",
				new String[] { mpTitle.getId() }, null, null, null, null);
		try {
			// When title_ids are duplicated, the flag of the first row the cursor yields is
			// returned.
			if (cursor.moveToFirst()) {
				int old = cursor.getInt(cursor
						.getColumnIndex(TitleOpenHelper.ISSHOW));
				return old;
			}
			// -1 means that no row has this title_id.
			return -1;
		} finally {
			cursor.close();
		}
	}
}
