/*
 * Binds comment entries to rows showing the commenter's avatar, nickname, relative publish time,
 * text and, when there is one, a reply line. Tapping the user area opens that commenter's
 * UserHomeActivity unless it is the logged-in user. addClickablePart splits the reply line into
 * spans so the reply author's name is coloured and opens that author's home page. The Handler
 * passed in is stored alongside the list.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.bean.MPHeadlinesCommentList;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.view.JustifyTextView;

import java.util.List;

/**
 * 资讯详情 评论列表	
 */
public class AdvisoryCommentAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, and click handlers read from it by position at click time, so later
	 * changes to the list change what a tap opens.
	 */
	List<MPHeadlinesCommentList.CommentOrReplay> simple;
	Context context;
	Handler handler;
	BitmapUtils bitmapUtils;
	public AdvisoryCommentAdapter(List<MPHeadlinesCommentList.CommentOrReplay>simple, Context context, Handler handler) {
		this.simple = simple;
		this.context = context;
		this.handler = handler;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head); // 设置显示在imageview上的默认图片 
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
	}

	//返回列表的所有数据项的个数
	@Override
	public int getCount() {
		return simple.size();
	}

	//返回列表的一个数据项，position指定所返回项的下标
	@Override
	public Object getItem(int position) {
		return simple.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//用于填充好数据项，返回要显示的视图
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh ;
		// Child views are looked up only for new rows. Texts and listeners are set again on every
		// call because rows are recycled.
		if (convertView == null) {
			vh = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.advisory_details_comments, null);
			vh.userGroup = (LinearLayout)convertView.findViewById(R.id.userGroup);
			vh.headPic = (RoundImageView)convertView.findViewById(R.id.commentHead);
			vh.userNick = (TextView) convertView.findViewById(R.id.commentNick);
			vh.commentPubdate = (TextView)convertView.findViewById(R.id.commentPubdate);
			vh.commentContent = (JustifyTextView) convertView.findViewById(R.id.commentContent);
			vh.rlycomm = (TextView)convertView.findViewById(R.id.rlycomm);

			convertView.setTag(vh);  
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		//昵称跳转到用户主页
		vh.userGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
				// getUserId is converted to a String before being compared with the stored userId,
				// so tapping one's own comment does nothing.
				if (!TextUtils.equals(userId, String.valueOf(simple.get(position).getUserId()))) {
					Intent intent = new Intent(context, UserHomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userId", String.valueOf(simple.get(position).getUserId()));
					context.startActivity(intent);
				}
				
			}
		});
		vh.userNick.setText(simple.get(position).getUserNick());
		// The createtime string is parsed to a long, then turned into a display string by
		// DateUtils.
		vh.commentPubdate.setText(DateUtils.converTime((DateUtils.stringTimeToLong(simple.get(position).getCreatetime()))));//时差转换
		vh.commentContent.setText(TextUtils.isEmpty(simple.get(position).getComment()) ? "" : simple.get(position).getComment());

		// The avatar URL is built from headPic on every call; load failures fall back to the head
		// drawable set in the constructor.
		bitmapUtils.display(vh.headPic, HttpUrl.PIC_TEST + simple.get(position).getHeadPic()+HttpUrl.PIC_SIZE_90);

		// A reply exists only when rlyuid is non-empty and not "null", and its text has the form
		// nick + ":  " + reply. LinkMovementMethod is needed for taps on a ClickableSpan to reach
		// onClick.
		if(!TextUtils.isEmpty(simple.get(position).getRlyuid()) && !TextUtils.equals("null", simple.get(position).getRlyuid())){
			vh.rlycomm.setMovementMethod(LinkMovementMethod.getInstance());
			vh.rlycomm.setText(addClickablePart(simple.get(position).getRlyunick() + ":  " + simple.get(position).getRlycomm(),position), TextView.BufferType.SPANNABLE);
			vh.rlycomm.setVisibility(View.VISIBLE);
		}else {
			vh.rlycomm.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	private SpannableStringBuilder addClickablePart(String str,final int position) {
		SpannableStringBuilder ssb = new SpannableStringBuilder("");
		ssb.append(str);
		// Example: "Amy:  hi" splits on ":" into "Amy" and "  hi". indexOf gives starts 0 and 4,
		// so the spans cover [0,3) and [4,8) and the colon stays plain. indexOf returns the first
		// occurrence, so a repeated piece is spanned at its first position.
		String[] likeUsers=str.split(":");
		if(likeUsers.length >0){
			for(int i=0;i<likeUsers.length;i++){
				final String name=likeUsers[i];
				final int start = str.indexOf(name);
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						if(!TextUtils.isEmpty(simple.get(position).getRlyuid())
								&& !TextUtils.equals("null", simple.get(position).getRlyuid())){
							String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
							if(!TextUtils.equals(userId, simple.get(position).getRlyuid())){
								// Only the span starting at 0, the reply author's name, opens a
								// profile, and only when that author is not the logged-in user;
								// taps on other spans do nothing.
								if(start == 0){
									Intent intent = new Intent(context, UserHomeActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("userId", simple.get(position).getRlyuid());
									context.startActivity(intent);
								}
							}
						}
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// The name span is coloured cl_info_text and the other spans
						// cl_login_sign_text; underlines are removed from all of them.
						if(start == 0){
							ds.setColor(context.getResources().getColor(R.color.cl_info_text)); 
						}
						if(start != 0){
							ds.setColor(context.getResources().getColor(R.color.cl_login_sign_text));
						}
						ds.setUnderlineText(false);
					}
				}, start, start+name.length(), 0);
			}
		} 
		return ssb;
	}

	class ViewHolder{
		LinearLayout userGroup;
		RoundImageView headPic;
		TextView userNick;
		TextView rlycomm;
		TextView commentPubdate;
		JustifyTextView commentContent;
	}
	
}
