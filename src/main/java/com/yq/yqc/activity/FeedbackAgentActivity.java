/*
 * Shows a chat-style feedback thread backed by the feedback library's default Conversation, and
 * lets the user post new messages into it. onCreate loads the two avatar bitmaps, binds
 * ReplyAdapter to the conversation's reply list, and calls sync. sync is also run after each send
 * and on pull-to-refresh. The adapter reads the reply list and both bitmaps directly, so every
 * change to them is followed by notifyDataSetChanged. Touching the list hides the soft keyboard.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.RoundHeadImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FeedbackAgentActivity extends BaseActivity{
	TextView gobackAction;
	/**
	 * Default conversation shared by the adapter, the send button and sync; it is assigned before
	 * the adapter is bound because getCount reads its reply list.
	 */
	Conversation mComversation = null;
	ListView mListView;
	EditText inputEdit;
	TextView sendBtn;
	InputMethodManager manager;
	TextView pagTitle;
	LinearLayout goback_mgView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	ReplyAdapter adapter;
	BitmapUtils bitmapUtils = null;
	/**
	 * Read by getView on every bind: devHeadImg for dev_reply rows, userHeadImg for every other
	 * row, which may still be null while a remote picture is loading.
	 */
	Bitmap devHeadImg = null;
	Bitmap userHeadImg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_agent);
		SetWindow.statusBarColor(FeedbackAgentActivity.this, getResources().getColor(R.color.transparent2));
		bitmapUtils = new BitmapUtils(this);
		// Runs before the adapter exists. When a head picture is stored, userHeadImg is filled
		// only later by the load callback, which then refreshes the rows already bound.
		getHeadImg();
		mListView = (ListView) findViewById(R.id.fb_reply_list);
		sendBtn = (TextView) findViewById(R.id.fb_send_btn);
		inputEdit = (EditText) findViewById(R.id.fb_send_content);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
		initTopView();
		FeedbackAgent fba = new FeedbackAgent(this);
		mComversation = fba.getDefaultConversation();
		adapter = new ReplyAdapter();
		mListView.setAdapter(adapter);
		sync();
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Returning false after hiding the keyboard leaves the touch unconsumed, so the list still
		// scrolls.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				return false;
			}
		});
		
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = inputEdit.getText().toString();
				// The box is cleared before the check, so whitespace-only input is discarded as
				// well; "  " trims to empty, shows the toast and leaves an empty box.
				inputEdit.getEditableText().clear();
				if(TextUtils.isEmpty(content.trim())){
					ToastUtils.showToast(FeedbackAgentActivity.this, "输入内容不能为空");
				}else if(!TextUtils.isEmpty(content)){
					mComversation.addUserReply(content);
					// The new row is shown before the network round trip, then the list jumps to
					// the end and sync pushes it.
					adapter.notifyDataSetChanged();
					mListView.setSelection(mComversation.getReplyList().size());
					sync();
				}
			}
		});
		
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				sync();
			}
		});
	}
	
	private void getHeadImg() {
		BitmapFactory bitmapFactory = new BitmapFactory();
		devHeadImg = RoundHeadImageView.getRoundBitmap(bitmapFactory.decodeResource(getResources(), R.drawable.default_avatar));
		// An empty or missing headPic preference means no uploaded picture, so the bundled image
		// is used unrounded, while the dev avatar is always the rounded default.
		if(TextUtils.isEmpty(ChatApplication.getUserBInfoShared().getString("headPic", ""))){
			BitmapFactory bitmapFactory1 = new BitmapFactory();
			userHeadImg = bitmapFactory1.decodeResource(getResources(), R.drawable.info_head_img);
		}else{
			// The picture is loaded into a throwaway ImageView only to reach the callback; the URL
			// is PIC_TEST, then the stored name, then PIC_SIZE_90.
			bitmapUtils.display(new ImageView(FeedbackAgentActivity.this), HttpUrl.PIC_TEST + ChatApplication.getUserBInfoShared().getString("headPic", "") + HttpUrl.PIC_SIZE_90, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri,
						Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					userHeadImg = RoundHeadImageView.getRoundBitmap(bitmap);
					// The adapter is created after this method runs, so a callback arriving that
					// early must not touch it.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					BitmapFactory bitmapFactory = new BitmapFactory();
					userHeadImg = bitmapFactory.decodeResource(getResources(), R.drawable.info_head_img);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	private void initTopView() {
		pagTitle = (TextView) findViewById(R.id.gobackTitle);
		pagTitle.setText("意见反馈");

		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		goback_mgView = (LinearLayout) findViewById(R.id.gobackImage);
		goback_mgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Only onReceiveDevReply reacts to the sync: it stops the refresh spinner, rebinds the rows
	 * and scrolls to the newest one, while onSendUserReply does nothing.
	 */
	private void sync(){
		mComversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> arg0) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> arg0) {
				mSwipeRefreshLayout.setRefreshing(false);
				adapter.notifyDataSetChanged();
				mListView.setSelection(mComversation.getReplyList().size());
			}
		});
	}
	
	class ReplyAdapter extends BaseAdapter{
		
		class ViewHolder{
			TextView replyContent;
			TextView timestamp;
			ImageView replyHead;
		}
		
		@Override
		public int getCount() {
			return mComversation.getReplyList().size();
		}
		@Override
		public Object getItem(int position) {
			return mComversation.getReplyList().get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = mComversation.getReplyList().get(position);
			// Each call inflates a fresh row and picks the layout by type, so convertView is not
			// reused and the holder only groups three views; the avatar is R.id.name in dev rows
			// and R.id.name_2 in user rows.
			ViewHolder mViewHolder = new ViewHolder();
			if ("dev_reply".equals(reply.type)) {
				convertView = LayoutInflater.from(FeedbackAgentActivity.this).inflate(
						R.layout.feedback_agent_activity_dev, null);
				mViewHolder.replyContent = (TextView) convertView
						.findViewById(R.id.messagetext);
				mViewHolder.replyHead = (ImageView) convertView
						.findViewById(R.id.name);
			} else {
				convertView = LayoutInflater.from(FeedbackAgentActivity.this).inflate(
						R.layout.feedback_agent_activity_user, null);
				mViewHolder.replyContent = (TextView) convertView
						.findViewById(R.id.messagetext);
				mViewHolder.replyHead = (ImageView) convertView
						.findViewById(R.id.name_2);
			}
			mViewHolder.timestamp = (TextView) convertView
					.findViewById(R.id.timestamp);
			mViewHolder.timestamp.setVisibility(View.GONE);
			mViewHolder.replyContent.setText(reply.content);
			if ("dev_reply".equals(reply.type)) {
				mViewHolder.replyHead.setImageBitmap(devHeadImg);
			} else {
				mViewHolder.replyHead.setImageBitmap(userHeadImg);
			}
			
			// show the time only when the next reply is far enough apart
			if(position+1 < mComversation.getReplyList().size()){
				Reply next = mComversation.getReplyList().get(position+1);
				// created_at is passed to Date as milliseconds, so 100000 is 100 seconds: a reply
				// at 1,000,000 followed by one at 1,150,000 has a gap of 150,000 and shows its
				// time, a 60,000 gap does not, and the last row never does.
				if(next.created_at - reply.created_at > 100000){
					Date date = new Date(reply.created_at);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
					mViewHolder.timestamp.setText(sdf.format(date));
					mViewHolder.timestamp.setVisibility(View.VISIBLE);
				}
			}
			
			return convertView;
		}
	}
	
	private void hideKeyboard(){
		// Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view
		// has focus, because hiding needs that view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
			 if(getCurrentFocus()!=null) {
				 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			 }
		 }
	}
	
}
