/*
 * Lists stored push notifications of type broadcast and opens a row's link in AdActivity when the
 * row is tapped. The first load from initView and every UPDATE_LISTVIEW_BROADCAST caught by
 * MsgReceiver recount the rows through NotificationService and rebuild the list in
 * getNotificationswithouthint. That method reads every stored notification, keeps those whose JSON
 * map has type "broadcast", and either binds them to a new PushAdapter or shows the empty hint.
 * The receiver is registered in onCreate and released in onDestroy; the push SDK is notified in
 * onResume and onPause.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.view.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastActivity extends BaseActivity{
	/**
	 * Rows per page, used only to derive pageSize.
	 */
	private static final int lineSize = 10;
	private int currentPage = 1;
	private int allRecorders = 0;
	private int pageSize = 1;
	private String id = "";
	private SharedPreferences shared;
	private NotificationService notificationService;
	private MsgReceiver updateListViewReceiver;
	Message m = null;
	private Context mContext = this;
	private PushAdapter adapter;
	
	
	private LinearLayout hint_ll,cancel_tv;
	
	private LinearLayout gobackImage;
	private TextView gobackAction;
	private TextView gobackTitle;
	

	private ListView pushListV;
	
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XGPushConfig.enableDebug(this, true);
		setContentView(R.layout.message_activity);
		
		
		shared = ChatApplication.getUserBInfoShared();
		
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW_BROADCAST");
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(updateListViewReceiver, intentFilter);
		initView();
		initTitle();

		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}
	
	private void initView(){
		notificationService = NotificationService.getInstance(this);
		
		pushListV = (ListView) findViewById(R.id.push_list);
		
		hint_ll = (LinearLayout) findViewById(R.id.broadcast_empty);
		
		
		// This must run after notificationService is set and after both views are found, because
		// the list build uses all three.
		getNotifications(id);
	}
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		// 设置自定义通知的提示音
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(
				getApplicationContext(), RingtoneManager.TYPE_ALARM));
		// 设置自定义通知为振动提醒
		build.setDefaults(Notification.DEFAULT_VIBRATE);
		// 设置自定义通知为不可清除
		build.setFlags(Notification.FLAG_NO_CLEAR);
		// 设置自定义通知布局
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutTimeId(R.id.time);
		
	}
	 protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	        // Replacing the stored intent makes later getIntent calls see the launch data that
	        // reused this activity, not the first one.
	        setIntent(intent);
	    }
	 
	 protected void onResume() {
		 super.onResume();
		 // The click result is logged under the TPush tag every time and is shown in a toast only
		 // when it is non-null.
		 XGPushClickedResult click = XGPushManager.onActivityStarted(this);
	        Log.d("TPush", "onResumeXGPushClickedResult:" + click);
	        if (click != null) { // 判断是否来自信鸽的打开方式
	            Toast.makeText(this, getResources().getString(R.string.broadcast_onclick) + click.toString(), Toast.LENGTH_SHORT).show();
	        }
	    }
	    
    @Override
    protected void onPause() {
    	super.onPause();
       // This pairs with XGPushManager.onActivityStarted in onResume, so the SDK sees each
       // foreground period start and end.
       XGPushManager.onActivityStoped(this);
    }
    
    @Override
	protected void onDestroy() {
		
		unregisterReceiver(updateListViewReceiver);
		super.onDestroy();
	}
	private void getNotifications(String id){
		allRecorders = notificationService.getCount();
		getNotificationswithouthint(id);
	}
	private void updateNotifications(String id){
		int tempall = allRecorders;
		allRecorders = notificationService.getCount();
		
		getNotificationswithouthint(id);
	}
	private void getNotificationswithouthint(String id){
		//获取总页数
		pageSize = (allRecorders+lineSize-1)/lineSize;
		
		// A fresh adapter is built on every reload instead of refreshing the old one, so
		// setAdapter below swaps in the new rows.
		adapter = new PushAdapter(this);
		
		

		List<XGNotification> listXG = new ArrayList<XGNotification>(); 
		List<XGNotification> listYQ= new ArrayList<XGNotification>(); 

		
		//获得所有记录
		listXG = NotificationService.getInstance(this).getScrollData(1, NotificationService.getInstance(this).getCount(), "");
		
		//过滤掉只显示广播的消息
		for(int i=0;i<listXG.size();i++){
			try {
							
				// Each notification's map is parsed as JSON, and only type "broadcast" is kept; a
				// map that is not JSON or has no type throws JSONException, which is logged, and
				// that item is skipped.
				if("broadcast".equals(new JSONObject(listXG.get(i).getMap()).getString("type"))){
					listYQ.add(listXG.get(i));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
		}
		
		// With no broadcast items, the empty hint replaces the list and the adapter is never
		// attached.
		if(listYQ.size()>0){
			
		adapter.setData(listYQ);
       
		pushListV.setAdapter(adapter);
		hint_ll.setVisibility(View.GONE);
		pushListV.setVisibility(View.VISIBLE);
		}else{
			hint_ll.setVisibility(View.VISIBLE);
			pushListV.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the filtered notifications to item_push rows; setData replaces the whole list, and a
	 * null list counts as zero rows.
	 */
	private class PushAdapter extends BaseAdapter {

		List<XGNotification> adapterData;
		
		private Activity mActivity;
		private LayoutInflater mInflater;

		public PushAdapter(Activity aActivity) {
			mActivity = aActivity;
			mInflater = LayoutInflater.from(mActivity);
		}
		public List<XGNotification> getData() {
			return adapterData;
		}

		public void setData(List<XGNotification> pushInfoList) {
			adapterData = pushInfoList;
		}
		
		public int getCount() {
			return adapterData == null ? 0 : adapterData.size();
		}

		public Object getItem(int i) {
			return adapterData == null ? null : adapterData.get(i);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat") 
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every bind, including re-binds while scrolling, marks this item clicked and writes
			// it back through NotificationService before the row is filled.
			final XGNotification item = adapterData.get(position);

			pushViewHolder holder;
			// A recycled row keeps its view holder in its tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new pushViewHolder();

				convertView = mInflater.inflate(R.layout.item_push, null);
				holder.push_item_rl = (LinearLayout) convertView.findViewById(R.id.push_item_rl);//框
				holder.msg_idv = (CircleImageView) convertView.findViewById(R.id.push_msg_id);
				holder.contentv = (TextView) convertView.findViewById(R.id.push_content);
				holder.timev = (TextView) convertView.findViewById(R.id.push_time);
				holder.titlev = (TextView) convertView.findViewById(R.id.push_title);
				
				convertView.setTag(holder);
			} else {
				holder = (pushViewHolder) convertView.getTag();
			}

			// 每次绑定当前条目，复用的行也打开正确的链接
			holder.push_item_rl.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					try {
						JSONObject js = new JSONObject(item.getMap());
						// A link opens only when the map's url is non-empty; a map without a url
						// key throws JSONException, which is logged, and nothing opens.
						if(!"".equals(js.getString("url"))){
							Intent intent = new Intent(ChatApplication
									.getInstance(),AdActivity.class);
							intent.putExtra("url", (js).getString("url"));
							intent.putExtra("title", item.getTitle());
							intent.putExtra("keyword", "");
					
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
			
			
			//用CircleImageview设置本地图片
			
			item.setClick(1);
			//标记为已读并更新数据库中的click字段
			NotificationService.getInstance(BroadcastActivity.this).update(item);
			
			holder.msg_idv.setBackgroundResource(R.drawable.broadcast);
			holder.titlev.setText(item.getTitle());
			
			holder.contentv.setText(item.getContent());
			
			// Stored times must match yyyy-MM-dd HH:mm:ss; on ParseException the trace is logged
			// and the time text is not set, while a null time shows "未知".
			if(item.getUpdate_time() != null){
				try {
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long millionSeconds = sdf.parse(item.getUpdate_time()).getTime();//毫秒
					holder.timev.setText(DateUtils.getTime(new Date(millionSeconds),false));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}else{
				holder.timev.setText("未知");
			}
			
			return convertView;
		}

	}
	private class pushViewHolder {
		LinearLayout push_item_rl;
		CircleImageView msg_idv;
		TextView contentv;
		TextView timev;
		TextView titlev;
	}
	
	private void initTitle() {

		
		// go back
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// title
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("广播");

		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);

	}
	
	
	
	/**
	 * Each broadcast reloads the list from the database, so rows saved elsewhere appear while this
	 * screen is open.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			allRecorders = notificationService.getCount();
			getNotificationswithouthint(id);
		}

	}
	
}
