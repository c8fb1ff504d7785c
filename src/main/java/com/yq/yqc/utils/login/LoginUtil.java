/*
 * Reacts to the flag in a server response and handles logout. A flag of 0 shows the message as a
 * toast. A flag of 2 blanks the stored user fields, signs out of chat and push, and opens
 * MainCActivity2. A flag of 3 shows a dialog whose close button finishes the activity. A flag of
 * 1, or any other value, does nothing. logout instead clears the whole preference store and
 * finishes the current and home activities.
 */
package com.yq.yqc.utils.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.tencent.android.tpush.XGPushManager;
import com.yq.chat.ChatApplication;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.activity.UserInfoActivity;
import com.yq.yqc.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关
 *
 */
public class LoginUtil {

	
	/**
	 * 验证身份
	 * @param jsonObject
	 * @throws JSONException 
	 */
	public static void valiIntfPermission(final Context context,JSONObject jsonObject) throws JSONException
	{
		String msg="";
		// msg stays empty for flag 1, which then takes none of the branches below.
		if(1 != jsonObject.getInt("flag"))
		{
			msg=jsonObject.optString("msg");
		}
		if(jsonObject.getInt("flag")==0)
		{
			ToastUtils.showToast(context, msg);
		}
		else if(2 == jsonObject.getInt("flag"))
		{
			redirectLogin(context,msg);
		}
		else if(3 == jsonObject.getInt("flag"))
		{
			// When the response has no msg key, a fixed text is shown instead. The close button
			// casts context to Activity, so callers must pass an Activity for flag 3.
			AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setMessage(jsonObject.has("msg")?msg:"该店铺已停业整顿").setNegativeButton("关闭", new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((Activity)context).finish();
				}
			})
			.create();
			alertDialog.show();
		}
	}
	
	/**
	 * 重定向登录
	 */
	private static void redirectLogin(Context context,String msg) throws JSONException {
		ToastUtils.showToast(context, msg);
		SharedPreferences userBInfoShared = ChatApplication.getUserBInfoShared();
		SharedPreferences.Editor edit = userBInfoShared.edit();
		// Blanks each login field with an empty string rather than removing it, and leaves the
		// other keys in place.
		edit.putString("headPic", "");
		edit.putString("impassword", "");
		edit.putString("token", "");
		edit.putString("usercode", "");
		edit.putString("userId", "");
		edit.putString("userNick", "");
		edit.putString("xgUserNick", "");
		edit.commit();
		logoutChatAndXg(context);
		
		Intent intent = new Intent(context,MainCActivity2.class);
		context.startActivity(intent);
	}
	/**
	 * 跳入登录
	 * @param context
	 */
	public static void gotoLogin(final Context context) {
		Intent intent = new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 用户注销
	 * @param context
	 */
	public static void logout(Context context) {
		SharedPreferences sp=ChatApplication.getUserBInfoShared();
		SharedPreferences.Editor editor=sp.edit();
		// Clears every key, then writes startNum back as 2.
		editor.clear();
		editor.putInt("startNum",2);
		editor.commit();
		UserInfoActivity.userInfo=null;
		logoutChatAndXg(context);
		((Activity)context).finish();
		if(UserHomeActivity.activity!=null){
			UserHomeActivity.activity.finish();
		}
	}
	
	public static void logoutChatAndXg(Context context)
	{
		EMChatManager.getInstance().logout();
		// 反注册信鸽
		XGPushManager.unregisterPush(context);
		
	}
}
