/*
 * Shows a user's profile: a head image, text fields, an authentication badge and a set of tag
 * labels. The layout is inflated in onCreateView, and the child views are looked up in
 * onActivityCreated. The host then fills them through the getters, showUserTags and
 * setAuthentication. showUserTags puts one label per tag into a WordWrapView, while showUserTags1
 * builds horizontal rows itself, breaking them by measured text width. An empty-info image appears
 * when there is neither authentication text nor any tag.
 */
package com.yq.yqc.fragment;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.view.WordWrapView;

import java.util.List;

public class FragmentUserHomeInfo extends Fragment {
	private ImageView head,empty_info;
	private TextView name,sex,age,residence,home,work,authentication;
	private WordWrapView wordWrapView;
	private View view=null;
	
	/**
	 * 内容间间隔
	 */
	final int itemMargins = 20;
	/**
	 * 行间间隔
	 */
	final int lineMargins = 30;
	//父视图	
	private LinearLayout viewGroup = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_user_home_info, null);
		// Container for the tags: showUserTags toggles its visibility, and showUserTags1 fills it
		// with rows.
		viewGroup = (LinearLayout) view.findViewById(R.id.container);
		wordWrapView = (WordWrapView) view.findViewById(R.id.view_wordwrap);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up only here, so the getters return null until the activity has been
		// created.
		initView(view);
	}
	private void initView(View view) {
		head=(ImageView) view.findViewById(R.id.head);
		name=(TextView) view.findViewById(R.id.name);
		sex=(TextView) view.findViewById(R.id.sex);
		age=(TextView) view.findViewById(R.id.age);
		residence=(TextView) view.findViewById(R.id.residence);
		home=(TextView) view.findViewById(R.id.home);
		work=(TextView) view.findViewById(R.id.work);
		authentication = (TextView) view.findViewById(R.id.authentication);
		empty_info=(ImageView) view.findViewById(R.id.empty_info);
		view.findViewById(R.id.div_top).setVisibility(View.GONE);
	}
	private void setEmptyShow(List<String> userTags){
		// The empty image shows only when the trimmed authentication text is blank and the tags
		// are null or empty. Only showUserTags calls this method, so it reads the badge text as
		// set by the latest setAuthentication.
		if (TextUtils.isEmpty(authentication.getText().toString().trim())&&(userTags==null||userTags.size()<=0)) {
			empty_info.setVisibility(View.VISIBLE);
		}else {
			empty_info.setVisibility(View.GONE);
		}
	}
	public void showUserTags(List<String> userTags) {
		Log.e("TAG", "showUserTags==");
		// For a non-empty list, old labels are removed and one inflated TextView is added per tag.
		// A null or empty list hides the container.
		if(userTags != null && userTags.size() > 0){
			viewGroup.setVisibility(View.VISIBLE);
			if (wordWrapView != null) {
				wordWrapView.removeAllViews();
			}
			TextView textview;
			for(int i = 0; i < userTags.size(); i++){
				textview = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_user_home_info_textview, null);
				textview.setText(userTags.get(i));
				wordWrapView.addView(textview);
			}
		}else{
			viewGroup.setVisibility(View.GONE);
		}
		setEmptyShow(userTags);
	}
	public void setAuthentication(int identityIconResId, String identityMsg){
		Log.e("TAG", "setAuthentication==");
	    // -1 means no badge, so the icon and text are cleared and the view is hidden. Otherwise
	    // the drawable is bounded to its minimum size, because setCompoundDrawables draws nothing
	    // without bounds, and it is placed left of the message.
	    if(-1 == identityIconResId){
	    	authentication.setCompoundDrawables(null, null, null, null);
	    	authentication.setText("");
	    	authentication.setVisibility(View.GONE);
	    }else{
			Drawable drawable = getResources().getDrawable(identityIconResId);
			if(drawable != null){
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				authentication.setCompoundDrawables(drawable, null, null, null);
				authentication.setText(identityMsg);
				authentication.setVisibility(View.VISIBLE);
			}
	    }
	    
	}
	public void showUserTags1(List<String> userTags) { 						
		viewGroup.removeAllViews();	
		// 获取父组件的可用宽度
		int rightMargins = 0;
		int leftMargins = 0;

		// The usable width is the measured width minus horizontal padding. Before the container
		// has been measured this is 0, and then every tag starts a new row.
		int containerWidth = viewGroup.getMeasuredWidth()
				- viewGroup.getPaddingRight() - viewGroup.getPaddingLeft();

		LayoutInflater inflater = getActivity().getLayoutInflater();
		Paint paint = new Paint();

		// A sample label is inflated only to read its compound padding and text size, so
		// measureText plus padding gives each tag's on-screen width.
		TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_homeinfo_text,
				null);
		// 获取TextView内部预留的宽度
		int padding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lp.setMargins(0, 0, itemMargins, 0);
		
		paint.setTextSize(textView.getTextSize());

		LinearLayout ll = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lineParams);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		// The first row has no top margin; rows created later use lineLayoutParams with a
		// lineMargins top margin.
		viewGroup.addView(ll);
		//行
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineLayoutParams.setMargins(leftMargins, lineMargins, rightMargins, 0);

		int sumWidth = containerWidth;
		
		for (int i = 0; i < userTags.size(); i++) {
			String title = userTags.get(i);
			float tagWidth = paint.measureText(title) + padding;
			
			// A tag fits while the remaining width exceeds its own width. Otherwise the current
			// row's last tag loses its right margin, a new row starts and the remaining width
			// resets.
			if (sumWidth > tagWidth) {
				addItemView(inflater, ll, lp, title);
			} else {
				//重新设置textview的margins
				resetTextViewMarginsRight(ll);
				
				ll = new LinearLayout(getActivity());
				ll.setLayoutParams(lineLayoutParams);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				
				addItemView(inflater, ll, lp, title);
				viewGroup.addView(ll);
				
				sumWidth = containerWidth;
			}
			 
			// The tag width is rounded to the nearest int and subtracted along with itemMargins.
			// For example, with 600 px available and a tag of 100.4 px, (int)(500.1) = 500, minus
			// 20 leaves 480.
			sumWidth = (int) (sumWidth - tagWidth + 0.5f) - itemMargins;
		}
		
		// The last row's final tag also loses its trailing margin.
		resetTextViewMarginsRight(ll);
	}
	/**
	 * 重新设置textview的margins
	 * @param ll
	 */
	private void resetTextViewMarginsRight(ViewGroup ll){
		// getChildAt returns null for an empty row (index -1), which the check below covers.
		TextView tempTextView = (TextView) ll.getChildAt(ll
				.getChildCount() - 1);
		if(tempTextView != null){
			// Replacing the params with plain WRAP_CONTENT removes the itemMargins right margin
			// from the row's last tag.
			LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tempTextView.setLayoutParams(lpp);
		}
	}
	/**
	 * 添加一个viewItem
	 * @param inflater
	 * @param ll
	 * @param lp
	 * @param text
	 */
	private void addItemView(LayoutInflater inflater, final ViewGroup ll, ViewGroup.LayoutParams lp, String text){
		TextView tv = (TextView) inflater.inflate(R.layout.fragment_user_homeinfo_text,
				null);
		tv.setText(text);
		// Every tag shares lp, so each carries the itemMargins right margin until
		// resetTextViewMarginsRight replaces the params on the row's last tag.
		ll.addView(tv, lp);
	}
	public ImageView getHead() {
		return head;
	}

	public TextView getName() {
		return name;
	}
	
	public TextView getSex() {
		return sex;
	}

	public TextView getAge() {
		return age;
	}

	public TextView getResidence() {
		return residence;
	}

	public TextView getHome() {
		return home;
	}

	public TextView getWork() {
		return work;
	}
	public ViewGroup getViewGroup() {
		return viewGroup;
	}
	public int getItemMargins() {
		return itemMargins;
	}
	public int getLineMargins() {
		return lineMargins;
	}
	
}
