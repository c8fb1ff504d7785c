package com.yq.yqc.utils.asyncimageloadutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsynImageLoader {
	private static final String TAG = "AsynImageLoader";
	/**
	 * 存储所有要下载任务的队列
	 */
	private List<Task> taskQueue;

	/**
	 * 获取使用过的图片的软引用对象
	 */
	private Map<String, SoftReference<Bitmap>> caches;
	/**
	 * 标记下载任务运行状态
	 */
	private boolean isRunning = false;
	private Activity mContext;

	/**
	 * Field initializers have already created runnable and handler, so the worker can start here.
	 * The worker never reads mContext.
	 */
	public AsynImageLoader(Activity context) {
		this.taskQueue = Collections.synchronizedList(new ArrayList<Task>());
		this.caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		this.isRunning = true;
		new Thread(runnable).start();
		this.mContext = context;
	}
	/**
	 * 展示图片
	 * @param iv
	 * @param path 网络地址
	 * @param pic 本地地址
	 * @param defRid 默认图片
	 */
	public void showImageAsyn(ImageView iv,String path,String pic,int defRid){
		loadImageAsyn(iv,path,pic, getImageCallback(defRid));
	}
	
	/**
	 * 异步加载图片，依次从缓存、SD卡中查找，都没有时新建下载任务
	 * @param iv
	 * @param path
	 * @param name
	 * @param callback 下载完成后在ui线程上执行的回调
	 */
	public Bitmap loadImageAsyn(ImageView iv,String path,String name,ImageCallback callback) {
		// The lookup order is the memory cache first, then the file on SD by name, then a download
		// task.
		Bitmap bitmap = null;
		
		//软引用图片
		if (caches.containsKey(path)) {
			SoftReference<Bitmap> rf = caches.get(path);
			bitmap = rf.get();
			//看是否被回收
			if (bitmap != null) {
				Log.i(TAG, "return image in cache=="+path);
				iv.setImageBitmap(bitmap);
				
				return bitmap;
			}
		}
		//sd卡图片
		if (!(bitmap != null && caches.containsKey(path)))
		{
			// A cache entry whose bitmap was reclaimed is dropped before the SD lookup.
			caches.remove(path);
			try {
				bitmap = PicUtil.getBitmapFromSD(name);
				if(bitmap != null)
				{
					Log.i(TAG, "return image in sd=="+path);
					iv.setImageBitmap(bitmap);
					return bitmap;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//新建下载图片任务
		if(bitmap == null){
 			Task task = new Task();
			task.path = path;
			task.name = name;
			task.callback = callback;
			// The view is tagged with this task's hash. The default callback applies the result
			// only if the tag still matches when it arrives.
			iv.setTag(task.hashCode());//防止回调出错
			task.iv = iv;
			Log.i(TAG, "new Task=="+path);
			// contains() uses Task.equals, which compares paths and views, so a path that is already
			// waiting for the same view is not queued again.
			if (!taskQueue.contains(task)) {
				taskQueue.add(task);
				// 唤醒任务执行队列，准备执行新任务
				synchronized (runnable) {
					
					runnable.notify();
					
				}
			}
		}
		
		// Returns null when a download is queued. The image arrives later through the callback.
		return null;
	}

	/**
	 * 回调接口
	 * 
	 */
	public interface ImageCallback {
		/**
		 * 任務执行完成时调用
		 * @param path 网络图片地址
		 * @param bitmap
		 * @param iv
		 */
		public void loadImage(String path, Bitmap bitmap,ImageView iv);
	}

	/**
	 * 下载图片的任务对象
	 *
	 */
	class Task {
		/**
		 * 下载任务的下载路径
		 */
		String path;
		String name;
		ImageView iv;
		/**
		 * 任务执行完成后获取到的Bitmap对象
		 */
		Bitmap bitmap;
		/**
		 * 任务完成后的回调
		 */
		ImageCallback callback;

		public boolean equals(Object o) {
			// Two tasks are equal when their paths and views match. Name and callback are ignored.
			Task task = (Task) o;
			return task.path.equals(this.path) && task.iv == this.iv;
		}
	}

	/**
	 * 图片下载任务线程执行体
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// Each pass drains the whole queue, then, if the queue is still empty, waits until
			// loadImageAsyn calls notify on this runnable.
			while (isRunning) {
				//TaskList中有未完成的下载任务
				//一次执行完所有任务
				while (taskQueue.size() > 0) {
					// 从任务队列中取出排在第一位的任务
					Task task = taskQueue.remove(0);
					// 获取任务中的图片
					task.bitmap = PicUtil.getbitmapAndwrite(task.path,task.name);
					// 将下载好的图片的软引用对象放入到缓存中
					caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
					// 发送完成消息给handler，让handler执行回调方法
					if (handler != null) {
						// The message carries the whole task, so handleMessage has the view,
						// bitmap and callback.
						Message msg = handler.obtainMessage();
						msg.obj = task;
						handler.sendMessage(msg);
					}
				}

				synchronized (this) {
					try {
						// 让任务执行对象处于等待状态
						if (taskQueue.isEmpty()) {
							this.wait();
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/** 定义了一个 Handler对象 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			Task task = (Task) msg.obj;
			task.callback.loadImage(task.hashCode()+"", task.bitmap,task.iv);
		};
	};
	
	private ImageCallback getImageCallback(final int resId){
		return new ImageCallback() {
			
			@Override
			public void loadImage(String path, Bitmap bitmap, ImageView iv) {
				// handleMessage passes the task hash as path. A view reused for a newer request
				// carries the newer tag, so the stale result shows resId instead.
				String asTag=iv.getTag().toString();	
				if(asTag.endsWith(path)){
					iv.setImageBitmap(bitmap);
				}
				else{
					iv.setImageResource(resId);
				}
			}
		};
	}
}
