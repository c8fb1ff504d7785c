/*
 * Lists the stored push notifications from NotificationService, leaving out those whose JSON map
 * has type "broadcast", and shows an empty hint when none remain. The list is rebuilt in onCreate
 * and each time MsgReceiver gets the UPDATE_LISTVIEW broadcast; the receiver is registered in
 * onCreate and unregistered in onDestroy. PushAdapter binds each row from its notification's JSON
 * map, and the row's type decides whether it shows an avatar and nick and which screen a tap
 * opens. Binding a row also marks its notification as clicked and writes it back through
 * NotificationService. onResume and onPause report the activity's start and stop to XGPushManager.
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

import com.lidroid.xutils.BitmapUtils;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.net.HttpUrl;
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

public class MessageActivity extends BaseActivity {
	private ListView pushListV;
	/**
	 * Rows per page, used only to derive pageSize.
	 */
	private static final int lineSize = 10;
	private NotificationService notificationService;
	private MsgReceiver updateListViewReceiver;
	private LinearLayout hint_ll;// 当没有数据时，显示提示
	private LinearLayout gobackImage;
	private TextView gobackTitle, gobackAction;
	private int currentPage = 1;
	private int allRecorders = 0;
	private int pageSize = 1;
	private String id = "";
	private PushAdapter adapter;
	private SharedPreferences shared;
	Message message=null;
    private Context mContext=this;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XGPushConfig.enableDebug(this, true);
		setContentView(R.layout.message_activity);
		shared = ChatApplication.getUserBInfoShared();
		updateListViewReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts carrying this exact action reach MsgReceiver and trigger a rebuild.
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		registerReceiver(updateListViewReceiver, intentFilter);
		initView();
		initTitle();
		  SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	private void initView() {
		notificationService = NotificationService.getInstance(this);
		pushListV = (ListView) findViewById(R.id.push_list);
		hint_ll = (LinearLayout) findViewById(R.id.messag_empty);

		getNotifications(id);
	}

	/**
	 * Configures a custom notification builder with the alarm ringtone, default vibration, a
	 * no-clear flag and the layout ids for title, icon and time.
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM))
				.setDefaults(Notification.DEFAULT_VIBRATE).setFlags(Notification.FLAG_NO_CLEAR);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutTimeId(R.id.time);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see it instead of the one that first
		// started the activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null result means the activity was opened by tapping a push, and its text is shown
		// in a toast.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);

		Log.d("TPush", "onResumeXGPushClickedResult:" + click);
		if (click != null) { // 判断是否来自信鸽的打开方式
			Toast.makeText(this, getResources().getString(R.string.broadcast_onclick) + click.toString(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing with the registration in onCreate.
		unregisterReceiver(updateListViewReceiver);// 取消监听推送消息的到来
		super.onDestroy();
	}
	/**
	 * Refreshes the cached record count before rebuilding the list.
	 */
	private void getNotifications(final String id) {

		allRecorders = notificationService.getCount();
		getNotificationswithouthint(id);
	}

	// 更新notification列表
	private void updateNotifications(String id) {

		int nextAllRecorders = allRecorders;
		allRecorders = notificationService.getCount();
		getNotificationswithouthint(id);
	}

	private void getNotificationswithouthint(String id) {
		// Ceiling division: 25 records with 10 per page give (25 + 9) / 10 = 3 pages, and 0
		// records give 0.
		pageSize = (allRecorders + lineSize - 1) / lineSize;
		// A new adapter is created on every rebuild, so the list is replaced as a whole rather
		// than updated in place.
		adapter = new PushAdapter(this);
		
		List<XGNotification> listXG=NotificationService.getInstance(this).getScrollData(1, NotificationService.getInstance(this).getCount(), "");
		List<XGNotification> listYQ=new ArrayList<XGNotification>();
		for (int i = 0; i < listXG.size(); i++) {
			try {
				// An entry whose map is not valid JSON or has no "type" key throws, is logged and
				// left out of the list.
				if(!"broadcast".equals(new JSONObject(listXG.get(i).getMap()).getString("type")))listYQ.add(listXG.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With nothing left the hint is shown and the list hidden; the list keeps whatever adapter
		// it had before.
		if (listYQ.size() > 0) {
			adapter.setData(listYQ);
			pushListV.setAdapter(adapter);
			hint_ll.setVisibility(View.GONE);
			pushListV.setVisibility(View.VISIBLE);
		} else {
			hint_ll.setVisibility(View.VISIBLE);
			pushListV.setVisibility(View.GONE);
		}
	}

	private void initTitle() {

		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("通知");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
	}

	/**
	 * An inner class, so the receiver can reload the activity's list directly.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			allRecorders = notificationService.getCount();
			getNotificationswithouthint(id);
		}
	}

	private class PushAdapter extends BaseAdapter {
		private Activity mActivity;
		private LayoutInflater mInflater;

		List<XGNotification> adapterData;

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

		@Override
		public int getCount() {
			// A null data list yields zero rows, and getItem returns null for it.
			return adapterData == null ? 0 : adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterData == null ? null : adapterData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			pushViewHolder aholder = null;
			try {
				final XGNotification item = adapterData.get(position);
				// The map is parsed on every bind; a JSONException anywhere in this block is
				// logged and the row is returned as far as it was bound.
				final JSONObject js=new JSONObject(item.getMap());
				if (convertView == null) {
					aholder = new pushViewHolder();
					View view = mInflater.inflate(R.layout.item_push, null);
					aholder.push_item_rl = (LinearLayout) view.findViewById(R.id.push_item_rl);
					aholder.msg_idv = (CircleImageView) view.findViewById(R.id.push_msg_id);
					aholder.contentv = (TextView) view.findViewById(R.id.push_content);
					aholder.timev = (TextView) view.findViewById(R.id.push_time);
					aholder.titlev = (TextView) view.findViewById(R.id.push_title);
					
					view.setTag(aholder);
					convertView = view;
				} else {
					aholder = (pushViewHolder) convertView.getTag();
				}
				// 每次绑定当前条目，复用的行也打开自己的页面
				aholder.push_item_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 以下类型的通知点击后不跳转
						try {
							// None of the ten listed review and order types navigates; of the
							// rest, only friendsReply and commentpass0, 1 and 2 open a screen, and
							// other types do nothing.
							if(!"shoppass".equals(js.getString("type"))&&!"shopnotpass".equals(js.getString("type"))&&!"photorules".equals(js.getString("type"))
							&&!"goodspass".equals(js.getString("type"))&&!"goodsnotpass".equals(js.getString("type"))&&!"goodsrules".equals(js.getString("type"))
							&&!"atmsuccess".equals(js.getString("type"))&&!"atmerror".equals(js.getString("type"))&&!"ordernew".equals(js.getString("type"))
							&&!"orderrefund".equals(js.getString("type"))){
							// The detail screen gets an Information built from the map's headId,
							// headtype, title and coverPic.
							if ("friendsReply".equals(js.getString("type"))) {					
							Intent intent = new Intent(MessageActivity.this, AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							Information inf = new Information();
							inf.setHeadId(js.getString("headId"));
							inf.setType(js.getString("headtype"));
							inf.setTitle(js.getString("title"));
							inf.setCoverPic(js.getString("coverPic"));
							bundle.putSerializable("information",inf);
							intent.putExtras(bundle);
							startActivity(intent);
							} else if ("commentpass0".equals(js.getString("type"))) {
								// commentpass0 opens the scenic home screen with the business id
								// and sourceType "2"; commentpass1 and 2 pass only bId to their
								// screens.
								Intent intent = new Intent(MessageActivity.this, ScenicAreaHomeActivity.class);
								intent.putExtra("bId", js.getString("bId"));
								intent.putExtra("sourceType", "2");
								startActivity(intent);
							}else if ("commentpass1".equals(js.getString("type"))) {
									Intent intent = new Intent(MessageActivity.this.mContext, ScenicspotActivity.class);
									intent.putExtra("bId", js.getString("bId"));
									startActivity(intent);
							}else if ("commentpass2".equals(js.getString("type"))) {
									Intent intent = new Intent(MessageActivity.this.mContext, CommodityMainActivity.class);
									intent.putExtra("bId", js.getString("bId"));
									startActivity(intent);
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				// Marks the notification as clicked as soon as its row is bound and saves it, not
				// when the row is tapped.
				item.setClick(1);
				NotificationService.getInstance(MessageActivity.this).update(item);
				// Only the three comment types show the sender's avatar and nick; other types
				// clear both so a reused row does not keep another item's values.
				if("commentpass0".equals(js.getString("type"))||"commentpass1".equals(js.getString("type"))||"commentpass2".equals(js.getString("type"))){
				// Avatar URL is PIC_TEST, the map's headPic value, then PIC_SIZE_90.
				String url = HttpUrl.PIC_TEST + js.getString("headPic") + HttpUrl.PIC_SIZE_90;
				System.out.println(url+"    "+js.getString("headPic"));
				// A new BitmapUtils is built on each bind, with the default head image both while
				// loading and on failure.
				BitmapUtils bm = new BitmapUtils(MessageActivity.this);
				bm.configDefaultLoadingImage(R.drawable.head);
				bm.configDefaultLoadFailedImage(R.drawable.head);
				bm.display(aholder.msg_idv, url);
				aholder.titlev.setText(js.getString("userNick"));
				} else {
				aholder.msg_idv.setImageDrawable(null);
				aholder.titlev.setText("");
				}
				aholder.contentv.setText(item.getContent());

				if (item.getUpdate_time() != null) {
					try {
						@SuppressLint("SimpleDateFormat")
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long millionSeconds = sdf.parse(item.getUpdate_time()).getTime();
						aholder.timev.setText(DateUtils.getTime(new Date(millionSeconds), false));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					// Without a stored time the row shows a fixed placeholder label.
					aholder.timev.setText("未知");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

	}
	/**
	 * Holds one row's views, cached on the row through setTag so that reused rows skip the
	 * findViewById calls.
	 */
	private class pushViewHolder {
		LinearLayout push_item_rl;
		CircleImageView msg_idv;
		TextView contentv, timev , titlev;
	}

}
