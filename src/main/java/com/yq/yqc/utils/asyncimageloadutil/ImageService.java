/*
 * Stores and reads city-to-picture records in the table that ImageOpenHelper creates. Callers
 * usually go through getInstance, which returns one shared object built from the first context
 * passed in. Each write method opens the database, runs one statement and closes it again, while
 * the read methods close only their cursors.
 */
package com.yq.yqc.utils.asyncimageloadutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ImageService {

	private ImageOpenHelper dbOpenHelper;
	
	private static ImageService instance = null;

	
	/**
	 * Synchronized so that two threads calling it first at the same time cannot build two
	 * instances. Later calls ignore their context argument.
	 */
	public synchronized static ImageService getInstance(Context ctx) {
		if(instance==null)
		{
			instance = new ImageService(ctx);
		}
		return instance;
	}

	/**
	 * 图片记录的数据库访问服务
	 * 
	 * @param context
	 */
	public ImageService(Context context) {
		dbOpenHelper = new ImageOpenHelper(context);
	}
	
	/**
	 * 保存圖片
	 * @param id
	 * @param pic
	 */ 
	public void save(String id,String pic) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("city_id", id);
		values.put("city_pic", pic);
		// Inserts a new row on every call, so saving the same id twice leaves two rows, and
		// findPicById then returns whichever row the query yields first.
		db.insert(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, null, values);
		db.close();
	}
	
	/**
	 * 刪除
	 * @param city_id
	 */
	public void delete(String city_id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, "city_id=?", new String[] { city_id });
		db.close();
	}
	
	/**
	 * 刪除全部
	 */
	public void deleteAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// An empty where clause makes the delete remove every row in the table.
		db.delete(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, "", null);
		db.close();
	}
	
	public void update(String id,String pic) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("city_id", id);
		values.put("city_pic", pic);
				
		// Rewrites only rows whose city_id already equals id. If no row matches, nothing is
		// inserted.
		db.update(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, values, "city_id=?", new String[]{id});
		db.close();
	}
	
	public List<PicBean> getScrollData() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Rows come back newest first, ordered by the autoincrement id.
			cursor = db.query(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, new String[] { "city_id,city_pic"}, null, null, null, null, "id DESC", null);
			List<PicBean> notifications = new ArrayList<PicBean>();
			while (cursor.moveToNext()) {
				PicBean picBean = new PicBean();
				picBean.setCityId(cursor.getString(cursor.getColumnIndex("city_id")));
				picBean.setCityPic(cursor.getString(cursor.getColumnIndex("city_pic")));
				notifications.add(picBean);
			}

			return notifications;
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return null;
	}
	
	/**
	 * 按id查找图片
	 * @param city_id
	 * @return 图片，未找到时为null
	 */
	public String findPicById(String city_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query(ImageOpenHelper.YQC_IMAGE_TABLE_NAME, new String[] { 
				"city_pic"}, "city_id=?", new String[] { city_id }, null, null, null, null);
		try 
		{
			if (cursor.moveToFirst())
			{
				return cursor.getString(cursor.getColumnIndex("city_pic"));
			}
		}
		finally
		{
			cursor.close();
		}
		return null;
	}

	
	
}
