/*
 * Lets the user pick pictures from the device's media store in a three-column grid, and appends
 * them to the shared ChatApplication.tempSelectBitmap when done is pressed. room, the number of
 * free slots, is fixed in onCreate from ChatApplication.num and the pictures already chosen. It
 * limits how many paths the grid can toggle into selected. Cancel leaves the shared list
 * unchanged.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.photo.util.ImageItem;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's pictures, newest first. The picked ones are added to
 * ChatApplication.tempSelectBitmap, up to ChatApplication.num pictures in all.
 */
public class AlbumActivity extends Activity {
	private List<String> paths = new ArrayList<String>();
	private List<String> selected = new ArrayList<String>();
	private TextView done;
	private int room;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity);
		if (ChatApplication.tempSelectBitmap == null) {
			ChatApplication.tempSelectBitmap = new ArrayList<ImageItem>();
		}
		// Free slots: e.g. num 9 with 3 pictures already chosen leaves 6.
		room = ChatApplication.num - ChatApplication.tempSelectBitmap.size();
		done = (TextView) findViewById(R.id.album_done);
		findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paths are added in the order they were tapped. Each bitmap is loaded and
				// compressed on the UI thread when done is pressed.
				for (String path : selected) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					item.setBitmap(Base64Util.compressImage2M(Base64Util.getBitmapByPath(path)));
					ChatApplication.tempSelectBitmap.add(item);
				}
				finish();
			}
		});
		loadPaths();
		findViewById(R.id.album_empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		final AlbumAdapter adapter = new AlbumAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// A second tap on a picked picture unpicks it. A new pick is refused once room
				// paths are picked.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < room) {
					selected.add(path);
				} else {
					ToastUtils.showToast(AlbumActivity.this, "最多选择" + ChatApplication.num + "张图片");
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	private void showCount() {
		// num - room is the count chosen before this screen, so with 3 earlier and 2 here it shows
		// "完成(5/9)".
		done.setText("完成(" + (ChatApplication.num - room + selected.size()) + "/" + ChatApplication.num + ")");
	}

	private void loadPaths() {
		Cursor cursor = null;
		try {
			// Only the file path column is read, newest added first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} catch (Exception e) {
			// no readable media store: the album stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		/**
		 * Side of each cell: a third of the screen width.
		 */
		private int size = getResources().getDisplayMetrics().widthPixels / 3;

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = (ImageView) convertView;
			if (image == null) {
				image = new ImageView(AlbumActivity.this);
				image.setLayoutParams(new AbsListView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setPadding(6, 6, 6, 6);
			}
			String path = paths.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// Samples down by the ratio of the longer side to the cell. E.g. a 3000 px photo in a
			// 360 px cell gives 8. The decoder may round this down to a power of two.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
			options.inJustDecodeBounds = false;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			// The green background shows through the 6 px padding as a frame around picked
			// pictures.
			image.setBackgroundColor(selected.contains(path) ? Color.parseColor("#02cc7a") : Color.TRANSPARENT);
			return image;
		}
	}
}
