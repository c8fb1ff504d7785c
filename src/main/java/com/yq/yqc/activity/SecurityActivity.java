/*
 * Shows and changes which login identities are linked to the signed-in account: a phone number
 * plus WeChat, QQ and Weibo. onCreate reads the starting bind state from intent extras and the
 * phone from shared preferences, then sets each row's label. Tapping a social checkbox records
 * that row in viewId. If the tap checked the box, the share SDK fetches the platform profile and
 * addOtherBind posts it to the server; otherwise an unbind confirmation opens, and its confirm
 * button leads through jieBangSure to jieBangOther. The phone row hands off to other screens and
 * reads their results in onActivityResult.
 */
package com.yq.yqc.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the title back area, the four account rows and the confirm and cancel
 * buttons of the unbind dialog all route to onClick.
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private Button security_phone_cb;// 绑定手机
	private CheckBox security_weixin_cb;// 微信、新浪、QQ
	private CheckBox security_qq_cb;
	private CheckBox security_sina_cb;
	private String userPhone = "";
	private int phone = 0;// 0无手机。不能解绑其他账号。
	/**
	 * Bind flags from the intent, where 1 means linked. onCreate uses them to set each checkbox,
	 * and jieBangOther sets one back to 0 after a successful unbind.
	 */
	private int weixin = 0;
	private int qq = 0;
	private int weibo = 0;
	private TextView nickname_weixin_tv, nickname_qq_tv, nickname_weibo_tv;// 显示微信，QQ，微博的昵称
	private String qqNick = "";
	private String weixinNick = "";
	private String weiboNick = "";
	/**
	 * Obtained in onCreate and used for every third-party authorization and profile request.
	 */
	private UMShareAPI mShareAPI = null;
	private TextView security_phonenum;
	/**
	 * Created as an activity field, so it belongs to the main thread. Authorization callbacks
	 * raise toasts through toastMag and this handler. Only what 10001 is handled; other codes are
	 * dropped.
	 */
	private final Handler msgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 10001:// toast
				ToastUtils.showToast(ChatApplication.getContext(), (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security);
		SetWindow.statusBarColor(this,this.getResources().getColor(R.color.transparent2));//状态栏颜色
		mShareAPI = UMShareAPI.get(this);
		
		// The stored phone is only used for display; when it is empty, the bound label below is
		// shown instead.
		userPhone = ChatApplication.getUserBInfoShared().getString("userPhone", "");

		Intent intent = getIntent();
		// Missing int extras default to 0, meaning not bound. Missing nickname extras come back
		// null, which the TextUtils.isEmpty checks below accept.
		phone = intent.getIntExtra("phone", 0);
		weixin = intent.getIntExtra("weixin", 0);
		weixinNick = intent.getStringExtra("weixinNick");
		qq = intent.getIntExtra("qq", 0);
		qqNick = intent.getStringExtra("qqNick");
		weibo = intent.getIntExtra("weibo", 0);
		weiboNick = intent.getStringExtra("weiboNick");
		// Both init methods must run before the rows are filled in, because they look up the views
		// used next.
		initTitleTop();
		initView();
		// A bound phone shows its number in brackets, e.g. "(12345)", or "(已绑定)" (bound) when
		// preferences hold none. The button text "变更" (change) or "绑定" (bind) is what onClick
		// later tests to pick the next screen.
		if (phone == 1)
		{
			security_phone_cb.setText("变更");
			security_phonenum.setText(!TextUtils.isEmpty(userPhone) ? ("(" + userPhone + ")") : "(已绑定)");
		} else
		{
			security_phone_cb.setText("绑定");
			security_phonenum.setText("");
		}
		// Each social row mirrors its flag. When bound, it is checked with "解绑" (unbind) and a
		// bracketed nickname shortened by StringUtil; otherwise it is unchecked with "绑定". The
		// checked state matters because the tap handlers read it after the CheckBox has toggled
		// itself.
		if (weixin == 1)
		{
			security_weixin_cb.setChecked(true);
			security_weixin_cb.setText("解绑");
			nickname_weixin_tv.setText(!TextUtils.isEmpty(weixinNick) ? ("(" + StringUtil.getStringWithMaxLenNormal(weixinNick, 12) + ")") : "");
		} else
		{
			security_weixin_cb.setChecked(false);
			security_weixin_cb.setText("绑定");
		}
		if (qq == 1)
		{
			security_qq_cb.setChecked(true);
			security_qq_cb.setText("解绑");
			nickname_qq_tv.setText(!TextUtils.isEmpty(qqNick) ? ("(" + StringUtil.getStringWithMaxLenNormal(qqNick, 12) + ")") : "");
		} else
		{
			security_qq_cb.setChecked(false);
			security_qq_cb.setText("绑定");
		}
		if (weibo == 1)
		{
			security_sina_cb.setChecked(true);
			security_sina_cb.setText("解绑");
			nickname_weibo_tv.setText(!TextUtils.isEmpty(weiboNick) ? ("(" + StringUtil.getStringWithMaxLenNormal(weiboNick, 12) + ")") : "");
		} else
		{
			security_sina_cb.setChecked(false);
			security_sina_cb.setText("绑定");
		}
	}

	/**
	 * Wires all four rows to this activity's onClick and caches the nickname and phone labels that
	 * later callbacks update.
	 */
	private void initView()
	{
		security_phone_cb = (Button) findViewById(R.id.security_phone_cb);
		security_weixin_cb = (CheckBox) findViewById(R.id.security_weixin_cb);
		security_qq_cb = (CheckBox) findViewById(R.id.security_qq_cb);
		security_sina_cb = (CheckBox) findViewById(R.id.security_sina_cb);
		security_phone_cb.setOnClickListener(this);
		security_weixin_cb.setOnClickListener(this);
		security_qq_cb.setOnClickListener(this);
		security_sina_cb.setOnClickListener(this);
		nickname_weixin_tv = (TextView) findViewById(R.id.nickname_weixin_tv);
		nickname_qq_tv = (TextView) findViewById(R.id.nickname_qq_tv);
		nickname_weibo_tv = (TextView) findViewById(R.id.nickname_weibo_tv);
		security_phonenum = (TextView) findViewById(R.id.security_phonenum);
	}

	/**
	 * 初始化标题顶部信息
	 */
	private void initTitleTop()
	{
		// Only the back area is clickable; the right-hand action text is hidden.
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackImage.setOnClickListener(this);
		gobackAction.setVisibility(View.GONE);
		gobackTitle.setText("账号与安全");
	}

	/**
	 * For the social rows, Android has already flipped the CheckBox when this runs. So isChecked
	 * in the binding methods reports the state the user just asked for.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.gobackImage:
			this.onBackPressed();
			break;
		case R.id.security_phone_cb://绑定手机
			// The button label set in onCreate or onActivityResult decides the path: "绑定" opens
			// phone binding, and anything else opens the change flow. Both paths use request code
			// 103, which onActivityResult checks.
			if (TextUtils.equals("绑定", security_phone_cb.getText().toString().trim()))
			{
				// 绑定
				Intent in = new Intent(this, BindingPhoneActivity.class);
				startActivityForResult(in, 103);
			} else
			{
				// 变更原手机号
				Intent in = new Intent(this, BindingPhoneChangeFirstActivity.class);
				// Strips the display brackets, e.g. "(12345)" becomes "12345". If no number was
				// stored, the label "(已绑定)" becomes "已绑定" and is passed on as is.
				String nnn = security_phonenum.getText().toString().trim();
				if (!TextUtils.isEmpty(nnn))
				{
					nnn = nnn.replaceFirst("\\(", "");
					if (nnn.endsWith(")"))
					{
						nnn = nnn.substring(0, nnn.length() - 1);
					}
				}
				in.putExtra("phone", nnn);
				startActivityForResult(in, 103);
			}
			break;
		// viewId must be set before the binding call, because the dialog buttons and jieBangCancel
		// read it to know which row to act on or restore.
		case R.id.security_weixin_cb:
			viewId = R.id.security_weixin_cb;
			bindingWeiXin();
			break;
		case R.id.security_qq_cb:
			viewId = R.id.security_qq_cb;
			bindingQQ();
			break;
		case R.id.security_sina_cb:
			viewId = R.id.security_sina_cb;
			bindingWeiBo();
			break;
		// Confirm button of jieBangDialog: closes the dialog, then unbinds the row recorded in
		// viewId.
		case R.id.clearSure:
			jieBangDialog.dismiss();
			jieBangSure();
			break;
		// Cancel button of jieBangDialog; jieBangCancel restores the row and closes the dialog.
		case R.id.clearCancel:
			jieBangCancel();
			break;
		default:
			break;
		}
	}

	/**
	 * Id of the row whose bind or unbind is in progress, or -1 when none. The outcome paths of
	 * both flows reset it.
	 */
	int viewId = -1;

	/**
	 * 绑定微博
	 * */
	private void bindingWeiBo()
	{
		// Checked here means the tap just checked an unbound row, so this binds. An unchecked row
		// means the user wants to unbind, so the confirmation dialog opens.
		if (security_sina_cb.isChecked())
		{
			// Drops any authorization the SDK holds for Sina first. Its callbacks are empty, and
			// the profile request below is issued right away without waiting for them.
			mShareAPI.deleteOauth(SecurityActivity.this, SHARE_MEDIA.SINA, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
				}
			});
			// Fetches the Weibo profile. Each failing branch toasts through toastMag, clears
			// viewId and unchecks the row back to "绑定".
			mShareAPI.getPlatformInfo(SecurityActivity.this, SHARE_MEDIA.SINA, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
					toastMag(10001, "微博绑定失败");
					viewId = -1;
					security_sina_cb.setChecked(false);
					security_sina_cb.setText("绑定");
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
					// Maps gender to the server's codes: "女" gives "2", "男" gives "1", and
					// anything else or missing gives an empty string.
					String sex = "";
					if ("女".equals(arg2.get("gender")))
					{
						sex = "2";
					} else if ("男".equals(arg2.get("gender")))
					{
						sex = "1";
					}
					String location = arg2.get("location");
					// Splits location on a space into province and city, e.g. "A B" gives province
					// A and city B. A null location or a single word leaves the missing parts
					// empty.
					String[] s = location != null ? location.split(" ") : new String[0];
					String prvinice = s.length > 0 ? s[0] : "";
					String city = s.length > 1 ? s[1] : "";
					// A non-empty uid is required; it is sent as the third-party id with type 3.
					if (!TextUtils.isEmpty(arg2.get("uid")))
					{
						addOtherBind(3, arg2.get("uid"), arg2.get("iconurl"), arg2.get("name"), sex, prvinice, city);
					} else
					{
						toastMag(10001, "微博绑定失败");
						viewId = -1;
						security_sina_cb.setChecked(false);
						security_sina_cb.setText("绑定");
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
					toastMag(10001, "微博绑定取消");
					viewId = -1;
					security_sina_cb.setChecked(false);
					security_sina_cb.setText("绑定");
				}
			});

		} else
		{
			jieBangDialog();
		}
	}

	/**
	 * 绑定QQ
	 * */
	private void bindingQQ()
	{
		// Unlike the other two rows, a QQ bind attempt first returns the row to unchecked "绑定".
		// The success branch of addOtherBind checks it again, and the error and cancel callbacks
		// here leave it unchecked.
		if (security_qq_cb.isChecked())
		{
			security_qq_cb.setChecked(false);
			security_qq_cb.setText("绑定");
			mShareAPI.deleteOauth(SecurityActivity.this, SHARE_MEDIA.QQ, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
				}
			});
			mShareAPI.getPlatformInfo(SecurityActivity.this, SHARE_MEDIA.QQ, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
					// Splits the error text on spaces and full-width colons and compares the third
					// token with "2008". That choice selects the not-installed toast or the
					// generic failure toast.
					String qq = arg2.toString().split(" |：")[2];
					if (qq.equals("2008"))
					{
						toastMag(10001, "未安装QQ");
					} else
					{
						toastMag(10001, "QQ绑定失败");
					}
					viewId = -1;
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
					String sex = "";
					if ("女".equals(arg2.get("gender")))
					{
						sex = "2";
					} else if ("男".equals(arg2.get("gender")))
					{
						sex = "1";
					}
					// QQ sends uid as the id with type 2 and takes province and city straight from
					// the profile map.
					if (!TextUtils.isEmpty(arg2.get("uid")))
					{
						addOtherBind(2, arg2.get("uid"), arg2.get("iconurl"), arg2.get("name"), sex, arg2.get("province"), arg2.get("city"));
					} else
					{
						toastMag(10001, "QQ绑定失败");
						viewId = -1;
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
					toastMag(10001, "QQ绑定取消");
					viewId = -1;
				}
			});

		} else
		{
			jieBangDialog();
		}
	}

	/**
	 * 绑定微信
	 * */
	private void bindingWeiXin()
	{
		if (security_weixin_cb.isChecked())
		{
			mShareAPI.deleteOauth(SecurityActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
				}
			});
			// Same flow as Weibo, with the same not-installed check used for QQ; every failure
			// also unchecks the row.
			mShareAPI.getPlatformInfo(SecurityActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener(){

				@Override
				public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2)
				{
					String qq = arg2.toString().split(" |：")[2];
					if (qq.equals("2008"))
					{
						toastMag(10001, "未安装微信");
					} else
					{
						toastMag(10001, "微信绑定失败");
					}
					viewId = -1;
					security_weixin_cb.setChecked(false);
					security_weixin_cb.setText("绑定");
				}

				@Override
				public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2)
				{
					String sex = "";
					if ("女".equals(arg2.get("gender")))
					{
						sex = "2";
					} else if ("男".equals(arg2.get("gender")))
					{
						sex = "1";
					}
					// WeChat is identified by openid rather than uid, and is sent with type 1.
					if (!TextUtils.isEmpty(arg2.get("openid")))
					{
						addOtherBind(1, arg2.get("openid"), arg2.get("iconurl"), arg2.get("name"), sex, arg2.get("province"), arg2.get("city"));
					} else
					{
						toastMag(10001, "微信绑定失败");
						viewId = -1;
						security_weixin_cb.setChecked(false);
						security_weixin_cb.setText("绑定");
					}
				}

				@Override
				public void onCancel(SHARE_MEDIA arg0, int arg1)
				{
					toastMag(10001, "微信绑定取消");
					viewId = -1;
					security_weixin_cb.setChecked(false);
					security_weixin_cb.setText("绑定");
				}
			});

		} else
		{
			jieBangDialog();
		}
	}

	/**
	 * Posts the text through msgHandler, so the toast is shown on the handler's thread whichever
	 * thread calls this.
	 */
	private void toastMag(int what, String msgObj)
	{
		Message msg = msgHandler.obtainMessage();
		msg.obj = msgObj;
		msg.what = what;
		msgHandler.sendMessage(msg);
	}

	/**
	 * pType参数说明
	 * 
	 * 1-微信绑定 2-QQ绑定 3-微博绑定
	 * 
	 * @param pValue
	 *            第三方ID
	 */
	private void addOtherBind(final int pType, String pValue, String headPic, final String userNick, String sex, String provinceName, String cityName)
	{
		// When NetworkUtil.isPingInternet is false, no request is made: an error toast shows and
		// the row for pType is reset to unchecked "绑定".
		if (NetworkUtil.isPingInternet())
		{
			AsyncHttpClient httpc = new AsyncHttpClient();
			// userId, token, pType, pValue 第三方ID, pNick第三方昵称
			RequestParams params = ParamsUtil.getParams();
			// Credentials come from the shared user preferences, as empty strings if absent. The
			// request carries token, userId, pType, pValue and pNick.
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("pType", pType);// 账号类型
			params.put("pValue", pValue);// 第三方ID
			params.put("pNick", userNick);// 第三方昵称
			// Sets a 20-second timeout; a failed or timed-out request goes to onFailure, which
			// shows the time-out text and resets the row.
			httpc.setTimeout(20 * 1000);
			// The loading dialog is hidden as the first step of both onSuccess and onFailure.
			DiversityProgressDialog.showDialogForLoading(SecurityActivity.this, "绑定中...", false);
			httpc.post(HttpUrl.P_ADD_BIND_V210, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
				{
					JSONObject result;
					try
					{
						DiversityProgressDialog.hideDialogForLoading();
						result = new JSONObject(new String(arg2));
						// flag 1 is success, 2 is a refusal whose optional msg is shown, and any
						// other value is a generic failure. A body that is not JSON or lacks flag
						// goes to the catch, which resets the row.
						int flag = result.getInt("flag");
						if (1 == flag)
						{
							// On success, the matching weixin, qq or weibo BindStatus key is set
							// to 1 with its Nick key, and both are committed after the branch.
							// WeChat and Weibo rows stay checked from the tap, while QQ is checked
							// here because bindingQQ unchecked it.
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							viewId = -1;
							// 1-微信绑定 2-QQ绑定 3-微博绑定
							if (pType == 1)
							{
								security_weixin_cb.setText("解绑");
								nickname_weixin_tv.setText("(" + StringUtil.getStringWithMaxLenNormal(userNick, 12) + ")");
								ToastUtils.showToast(SecurityActivity.this, "微信绑定成功");
								editor.putInt("weixinBindStatus", 1);
								editor.putString("weixinNick", userNick);
							} else if (pType == 2)
							{
								security_qq_cb.setChecked(true);
								security_qq_cb.setText("解绑");
								nickname_qq_tv.setText("(" + StringUtil.getStringWithMaxLenNormal(userNick, 12) + ")");
								ToastUtils.showToast(SecurityActivity.this, "QQ绑定成功");
								editor.putInt("qqBindStatus", 1);
								editor.putString("qqNick", userNick);
							} else if (pType == 3)
							{
								security_sina_cb.setText("解绑");
								nickname_weibo_tv.setText("(" + StringUtil.getStringWithMaxLenNormal(userNick, 12) + ")");
								ToastUtils.showToast(SecurityActivity.this, "微博绑定成功");
								editor.putInt("weiboBindStatus", 1);
								editor.putString("weiboNick", userNick);
							}
							editor.commit();
						} else if (2 == flag)
						{
							if (result.has("msg"))
							{
								ToastUtils.showToast(SecurityActivity.this, result.getString("msg"));
							}
							// 1-微信绑定 2-QQ绑定 3-微博绑定
							if (pType == 1)
							{
								security_weixin_cb.setChecked(false);
								security_weixin_cb.setText("绑定");
							} else if (pType == 2)
							{
								security_qq_cb.setChecked(false);
								security_qq_cb.setText("绑定");
							} else if (pType == 3)
							{
								security_sina_cb.setChecked(false);
								security_sina_cb.setText("绑定");
							}
							viewId = -1;
						} else
						{
							ToastUtils.showToast(SecurityActivity.this, "绑定失败");
							if (pType == 1)
							{
								security_weixin_cb.setChecked(false);
								security_weixin_cb.setText("绑定");
							} else if (pType == 2)
							{
								security_qq_cb.setChecked(false);
								security_qq_cb.setText("绑定");
							} else if (pType == 3)
							{
								security_sina_cb.setChecked(false);
								security_sina_cb.setText("绑定");
							}
							viewId = -1;
						}
					} catch (JSONException e)
					{
						if (pType == 1)
						{
							security_weixin_cb.setChecked(false);
							security_weixin_cb.setText("绑定");
						} else if (pType == 2)
						{
							security_qq_cb.setChecked(false);
							security_qq_cb.setText("绑定");
						} else if (pType == 3)
						{
							security_sina_cb.setChecked(false);
							security_sina_cb.setText("绑定");
						}
						viewId = -1;
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
				{
					// Cancel Dialog
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(SecurityActivity.this, getResources().getString(R.string.time_out));
					if (pType == 1)
					{
						security_weixin_cb.setChecked(false);
						security_weixin_cb.setText("绑定");
					} else if (pType == 2)
					{
						security_qq_cb.setChecked(false);
						security_qq_cb.setText("绑定");
					} else if (pType == 3)
					{
						security_sina_cb.setChecked(false);
						security_sina_cb.setText("绑定");
					}
					viewId = -1;
				}

			});
		} else
		{
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
			if (pType == 1)
			{
				security_weixin_cb.setChecked(false);
				security_weixin_cb.setText("绑定");
			} else if (pType == 2)
			{
				security_qq_cb.setChecked(false);
				security_qq_cb.setText("绑定");
			} else if (pType == 3)
			{
				security_sina_cb.setChecked(false);
				security_sina_cb.setText("绑定");
			}
			viewId = -1;
		}
	}

	/**
	 * Passes every result on to the share SDK, then handles the phone screens started with request
	 * 103. Result 103 means a phone was bound, so phone becomes 1 and unbinding is allowed. Result
	 * 104 means the number changed, so it is saved as userPhone with a success toast. Both show
	 * the returned phoneNum in brackets with "变更"; results without data are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == 103 && resultCode == 103 && data != null)
		{
			phone = 1;
			security_phone_cb.setText("变更");
			security_phonenum.setText("(" + data.getStringExtra("phoneNum") + ")");
			security_phonenum.setVisibility(View.VISIBLE);
		} else if (requestCode == 103 && resultCode == 104 && data != null)
		{
			security_phone_cb.setText("变更");
			security_phonenum.setText("(" + data.getStringExtra("phoneNum") + ")");
			security_phonenum.setVisibility(View.VISIBLE);
			ChatApplication.getUserBInfoShared().edit().putString("userPhone", data.getStringExtra("phoneNum")).commit();
			ToastUtils.showToast(this, "更改手机号成功");
		}
	}

	/**
	 * Both dialogs are built on first use and kept for reuse; jieBangCancel closes whichever is
	 * showing.
	 */
	private AlertDialog jieBangDialog;
	private AlertDialog jieBangNoPhoneDialog;

	/**
	 * Opens the unbind confirmation, or the phone-required dialog when phone is 0, because
	 * unbinding a third-party account needs a bound phone.
	 */
	private void jieBangDialog()
	{
		if (phone == 0)
		{// 用户没有手机号
			jieBangNoPhoneDialog();
		} else
		{
			int width = (int) getResources().getDimension(R.dimen.dimen_650px);// 定义Dialog布局的宽度
			if (jieBangDialog == null)
			{
				// Reuses a generic two-button layout with its title replaced. Its buttons go to
				// this activity's onClick, where clearSure and clearCancel are handled.
				View view = LayoutInflater.from(this).inflate(R.layout.fragment_setting_clear_cache, null);
				((TextView) view.findViewById(R.id.dialog_title)).setText("确定要解除绑定？");
				TextView clearSure = (TextView) view.findViewById(R.id.clearSure);
				TextView clearCancel = (TextView) view.findViewById(R.id.clearCancel);
				clearSure.setOnClickListener(this);
				clearCancel.setOnClickListener(this);
				jieBangDialog = new AlertDialog.Builder(this).setView(view).create();
				// Touches outside cannot close it, and the back key is intercepted, so closing the
				// dialog restores the row through jieBangCancel.
				jieBangDialog.setCanceledOnTouchOutside(false);
				jieBangDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						// Acts only on the first back event (repeat count 0) and consumes it, so
						// the dialog's own back handling does not run for it.
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
						{
							jieBangCancel();
							return true;
						}
						return false;
					}

				});
			}
			// Width and height are applied to the dialog window after show(), each time it is
			// shown.
			jieBangDialog.show();
			WindowManager.LayoutParams params = jieBangDialog.getWindow().getAttributes();
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			jieBangDialog.getWindow().setAttributes(params);
		}

	}

	/**
	 * 没有电话号码
	 */
	private void jieBangNoPhoneDialog()
	{
		int width = (int) getResources().getDimension(R.dimen.dimen_650px);// 定义Dialog布局的宽度
		if (jieBangNoPhoneDialog == null)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.fragment_setting_clear_cache, null);
			((TextView) view.findViewById(R.id.dialog_title)).setText("尚未绑定手机，暂不支持第三方账号解绑");
			TextView clearSure = (TextView) view.findViewById(R.id.clearSure);
			TextView clearCancel = (TextView) view.findViewById(R.id.clearCancel);
			// The confirm button becomes "绑定手机" (bind phone). It closes the dialog, restores the
			// row through jieBangCancel, and opens phone binding with request 103 so
			// onActivityResult sees the result.
			clearSure.setText("绑定手机");
			clearSure.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					jieBangNoPhoneDialog.dismiss();
					jieBangCancel();
					Intent in = new Intent(SecurityActivity.this, BindingPhoneActivity.class);
					startActivityForResult(in, 103);
				}
			});
			// Cancel only restores the row; jieBangCancel closes this dialog too.
			clearCancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					jieBangCancel();

				}
			});
			jieBangNoPhoneDialog = new AlertDialog.Builder(this).setView(view).create();
			jieBangNoPhoneDialog.setCanceledOnTouchOutside(false);
			jieBangNoPhoneDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						jieBangCancel();
						return true;
					}
					return false;
				}

			});
		}
		jieBangNoPhoneDialog.show();
		WindowManager.LayoutParams params = jieBangNoPhoneDialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		jieBangNoPhoneDialog.getWindow().setAttributes(params);
	}

	/**
	 * 解除绑定
	 */
	private void jieBangSure()
	{
		// Maps the row in viewId to the server type: WeChat 1, QQ 2, Weibo 3. The phone row and -1
		// do nothing.
		switch (viewId)
		{
		case R.id.security_phone_cb:
			break;
		case R.id.security_weixin_cb:
			jieBangOther(1);
			break;
		case R.id.security_qq_cb:
			jieBangOther(2);
			break;
		case R.id.security_sina_cb:
			jieBangOther(3);
			break;
		default:
			break;
		}
	}

	/**
	 * pType参数说明
	 * 
	 * 1-微信绑定 2-QQ绑定 3-微博绑定
	 */
	private void jieBangOther(final int pType)
	{
		// Same network check as addOtherBind. Every failure path calls jieBangCancel, which checks
		// the row again and clears viewId.
		if (NetworkUtil.isPingInternet())
		{
			AsyncHttpClient httpc = new AsyncHttpClient();
			// userId, token, pType
			RequestParams params = ParamsUtil.getParams();
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			// Along with the token and user id, only pType identifies what to unlink.
			params.put("pType", pType);// 账号类型
			httpc.setTimeout(20 * 1000);
			DiversityProgressDialog.showDialogForLoading(SecurityActivity.this, "解绑中...", false);
			httpc.post(HttpUrl.P_REMOVE_BIND_V210, params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
				{
					JSONObject result;
					try
					{
						DiversityProgressDialog.hideDialogForLoading();
						result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						// On success the row stays unchecked from the tap and its label returns to
						// "绑定". The in-memory flag is cleared, and the preferences get BindStatus
						// 0 and an empty nickname.
						if (1 == flag)
						{
							viewId = -1;
							// 1-微信绑定 2-QQ绑定 3-微博绑定
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							if (pType == 1)
							{
								security_weixin_cb.setText("绑定");
								weixin = 0;
								nickname_weixin_tv.setText("");
								ToastUtils.showToast(SecurityActivity.this, "微信解绑成功");
								editor.putInt("weixinBindStatus", 0);
								editor.putString("weixinNick", "");
							} else if (pType == 2)
							{
								security_qq_cb.setText("绑定");
								qq = 0;
								nickname_qq_tv.setText("");
								ToastUtils.showToast(SecurityActivity.this, "QQ解绑成功");
								editor.putInt("qqBindStatus", 0);
								editor.putString("qqNick", "");
							} else if (pType == 3)
							{
								security_sina_cb.setText("绑定");
								weibo = 0;
								nickname_weibo_tv.setText("");
								ToastUtils.showToast(SecurityActivity.this, "微博解绑成功");
								editor.putInt("weiboBindStatus", 0);
								editor.putString("weiboNick", "");
							}
							editor.commit();
						} else if (2 == flag)
						{
							if (result.has("msg"))
							{
								ToastUtils.showToast(SecurityActivity.this, result.getString("msg"));
							}
							jieBangCancel();

						} else
						{
							ToastUtils.showToast(SecurityActivity.this, "解绑失败");
							jieBangCancel();
						}
					} catch (JSONException e)
					{
						jieBangCancel();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
				{
					// Cancel Dialog
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(SecurityActivity.this, getResources().getString(R.string.time_out));
					jieBangCancel();
				}

			});
		} else
		{
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
			jieBangCancel();
		}
	}

	// 恢复被点击复选框的状态并关闭解绑对话框
	private void jieBangCancel()
	{
		// Because the tap already toggled the CheckBox, restoring means flipping it back. Example:
		// WeChat unbind is cancelled, the box is unchecked, so its text becomes "解绑" and it is
		// checked again. A box that is checked here becomes unchecked with no text change.
		switch (viewId)
		{
		case R.id.security_phone_cb:

			break;
		case R.id.security_weixin_cb:
			if (!security_weixin_cb.isChecked())
			{
				security_weixin_cb.setText("解绑");
			}
			security_weixin_cb.setChecked(security_weixin_cb.isChecked() ? false : true);
			break;
		case R.id.security_qq_cb:
			if (!security_qq_cb.isChecked())
			{
				security_qq_cb.setText("解绑");
			}
			security_qq_cb.setChecked(security_qq_cb.isChecked() ? false : true);
			break;
		case R.id.security_sina_cb:
			if (!security_sina_cb.isChecked())
			{
				security_sina_cb.setText("解绑");
			}
			security_sina_cb.setChecked(security_sina_cb.isChecked() ? false : true);
			break;
		default:
			break;
		}
		// Either dialog may be the one open, and each is dismissed only if showing. So calling
		// this after a dialog has already closed does nothing more to it.
		if (jieBangDialog != null && jieBangDialog.isShowing())
		{
			jieBangDialog.dismiss();
		}
		if (jieBangNoPhoneDialog != null && jieBangNoPhoneDialog.isShowing())
		{
			jieBangNoPhoneDialog.dismiss();
		}
		// Cleared last, after the switch above has used it.
		viewId = -1;
	}
}
