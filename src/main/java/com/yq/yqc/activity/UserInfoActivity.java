/*
 * Loads the signed-in user's profile from the server, shows it in an editable form and posts the
 * edited form back. onCreate builds the views and click handlers. The first onResume fetches the
 * profile into the static userInfo, and later resumes only re-render it. Field rows either edit
 * userInfo in place (sex dialog) or open other screens. The head row feeds a camera/album → crop →
 * decode chain that keeps the result in bheadimg. Save posts userInfo, and if bheadimg differs
 * from the loaded picture it also fetches an upload token and uploads the image to Qiniu under a
 * newly generated key.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.common.constant.PublicConstants;
import com.yq.common.util.PrimaryKeyUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.SystemUtils;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;
import com.yq.yqc.view.RoundHeadImageView;
import com.yq.yqc.view.SelectPicPopupWindow;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Evaluated once when the class loads; the camera output, crop output and later decode all
	 * resolve file names against this folder.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
	private RelativeLayout rl_1, rl_2, rl_3, rl_4, rl_5, rl_6, rl_7;
	private CircleImageView head;
	private TextView name_tv, sex_tv, age_tv, residence_tv, home_tv, work_tv;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private Context context = this;

	private SelectPicPopupWindow menuWindow = null;

	/**
	 * Stays true until a fetch succeeds with a non-null profile, so a failed or rejected fetch is
	 * retried on the next onResume.
	 */
	private boolean firstLoad = true;

	/**
	 * Static, so it outlives this activity instance and any code in the process can read or
	 * replace it; the render, sex dialog and save all read this single object.
	 */
	public static UserInfo userInfo;

	/**
	 * The camera, album and crop request codes are distinct, so onActivityResult can tell the
	 * three returns apart.
	 */
	int CAMERE_REQUESTCODE = 0x99; // 相机
	int CROP_REQUESTCODE = 0x55;
	int ALBUM_REQUESTCODE = 0x89; // 相册

	/**
	 * Holds the photo-source dialog opened from rl_1 so itemsOnClick can close it; sexDialog uses
	 * its own local dialog instead.
	 */
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);

		// Placeholder whose 24 empty strings make setUserInfoShow show prompt text until the
		// server profile arrives; an object left by an earlier instance is kept as is.
		if (userInfo == null) {
			userInfo = new UserInfo("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
		}
		init();

		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	/**
	 * Posts userId and token to the profile endpoint with a 20 s timeout, replaces userInfo with
	 * the parsed "datas" object, starts the head image download and re-renders. Without a network
	 * it only shows a toast.
	 */
	private void getUserInfo() {
		if (NetworkUtil.isPingInternet()) {
			DiversityProgressDialog.showDialogForLoading(context, "数据加载中...", false);
			AsyncHttpClient getUserInfo_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));

			String url = HttpUrl.P_LOGIN_USER_INFO;
			getUserInfo_httpc.setTimeout(20000);
			getUserInfo_httpc.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						DiversityProgressDialog.hideDialogForLoading();
						// Any flag other than 1 goes to LoginUtil.valiIntfPermission with the
						// whole response, and userInfo is left unchanged.
						if (flag == 1) {
							String datas = result.getString("datas");
							Gson gson = new Gson();
							UserInfo parsed = gson.fromJson(datas, UserInfo.class);

							// Gson returns null for an empty or "null" datas string; in that case
							// userInfo keeps its old value and firstLoad stays true.
							if (parsed != null) {
								userInfo = parsed;
								if (!TextUtils.isEmpty(userInfo.getHeadPic()) && !TextUtils.equals(userInfo.getHeadPic(), "null")) {
									BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
									bitmapUtils.configDefaultLoadingImage(R.drawable.head); // 默认背景图片
									bitmapUtils.configDefaultLoadFailedImage(R.drawable.head); // 默认显示图片
									// Backslashes are stripped before the URL is built, so headPic
									// "a\/b.jpg" becomes PIC_TEST + "a/b.jpg" + PIC_SIZE_90. Empty
									// or literal "null" values skip the download and leave the
									// default image.
									bitmapUtils.display(head, HttpUrl.PIC_TEST + userInfo.getHeadPic().replace("\\", "") + HttpUrl.PIC_SIZE_90,
											new BitmapLoadCallBack<View>() {

												@Override
												public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3,
														BitmapLoadFrom arg4) {
													// Both fields hold the same bitmap, so the
													// comparison in updateUserInfo finds no change until
													// the user picks a new image.
													bheadimg = arg2;
													oldHeadPic = arg2;
													head.setImageBitmap(bheadimg);
												}

												@Override
												public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
												}
											});// 网络图片

								}
								setUserInfoShow();
								// This is the only place firstLoad turns false; it is set after
								// the render.
								firstLoad = false;
							}
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.time_out));
				}
			});

		} else {
			ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * After the first fetch, returning from the nick or select screens re-renders from the
	 * in-memory userInfo without another request.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (firstLoad) {
			getUserInfo();
		} else {
			setUserInfoShow();
		}
	}

	/**
	 * For each field, a value that is neither empty nor the literal "null" is shown in
	 * cl_radio_text. Otherwise a prompt is shown in cl_login_sign_text. The server can send "null"
	 * as text, so both checks are needed.
	 */
	private void setUserInfoShow() {
		if (!TextUtils.isEmpty(userInfo.getUserNick()) && !TextUtils.equals(userInfo.getUserNick(), "null")) {
			name_tv.setText(userInfo.getUserNick());
			name_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			name_tv.setText("请填写");
			name_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}
		if (!TextUtils.isEmpty(userInfo.getSexName()) && !TextUtils.equals(userInfo.getSexName(), "null")) {
			sex_tv.setText(userInfo.getSexName());
			sex_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			sex_tv.setText("请选择");
			sex_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}

		if (!TextUtils.isEmpty(userInfo.getAgeLayerName()) && !TextUtils.equals(userInfo.getAgeLayerName(), "null")) {
			age_tv.setText(userInfo.getAgeLayerName());
			age_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			age_tv.setText("请选择");
			age_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}

		// Residence joins city and county names with no separator: cityName "A" with countyName
		// "B" shows "AB", and county missing shows just "A". County is ignored when city is
		// missing.
		if (!TextUtils.isEmpty(userInfo.getCityName()) && !TextUtils.equals(userInfo.getCityName(), "null")) {
			if (!TextUtils.isEmpty(userInfo.getCountyName()) && !TextUtils.equals(userInfo.getCountyName(), "null")) {
				residence_tv.setText(userInfo.getCityName() + userInfo.getCountyName());
			} else {
				residence_tv.setText(userInfo.getCityName());
			}
			residence_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			residence_tv.setText("请选择");
			residence_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}

		if (!TextUtils.isEmpty(userInfo.getCitydestinationName()) && !TextUtils.equals(userInfo.getCitydestinationName(), "null")) {
			home_tv.setText(userInfo.getCitydestinationName());
			home_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			home_tv.setText("请选择");
			home_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}

		if (!TextUtils.isEmpty(userInfo.getIndustry()) && !TextUtils.equals(userInfo.getIndustry(), "null")) {
			work_tv.setText(userInfo.getIndustry());
			work_tv.setTextColor(getResources().getColor(R.color.cl_radio_text));
		} else {
			work_tv.setText("请填写");
			work_tv.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}
	}

	/**
	 * Binds the views and wires the title bar, then attaches the row handlers; setListener must
	 * run after the rl_ fields are assigned or it would dereference null.
	 */
	private void init() {
		name_tv = (TextView) findViewById(R.id.name);
		sex_tv = (TextView) findViewById(R.id.sex);
		age_tv = (TextView) findViewById(R.id.age);
		residence_tv = (TextView) findViewById(R.id.residence);
		home_tv = (TextView) findViewById(R.id.home);
		work_tv = (TextView) findViewById(R.id.work);

		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same result code 0x0b is returned by the hardware back key in onKeyDown, so
				// the caller sees one result for both exits.
				setResult(0x0b, getIntent());
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("编辑资料");

		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setText("保存");
		gobackAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the progress dialog and disables the button before posting. Every branch
				// of updateUserInfo re-enables the button, which blocks double submits while a
				// request is in flight.
				DiversityProgressDialog.showDialogForLoading(UserInfoActivity.this, getResources().getString(R.string.user_info_commiting), true);
				gobackAction.setEnabled(false);
				updateUserInfo();
			}
		});

		head = (CircleImageView) findViewById(R.id.head);

		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		rl_5 = (RelativeLayout) findViewById(R.id.rl_5);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		rl_7 = (RelativeLayout) findViewById(R.id.rl_7);

		setListener();

	}

	/**
	 * Attaches one handler per row. rl_1 opens the photo-source dialog, rl_3 opens the sex dialog,
	 * and the others start UserNick or UserSelect with bundle values that tell those screens which
	 * field to edit.
	 */
	private void setListener() {

		rl_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The width and row height come from dimension resources, and the dialog is later
				// forced to that same width so the custom view and window line up.
				int width = (int) getResources().getDimension(R.dimen.dimen_650px);

				int heightTextView = (int) getResources().getDimension(R.dimen.dimen_116px);
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_userinfo_headpic, null);
				((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);
				TextView btn_take_photo = (TextView) view.findViewById(R.id.btn_take_photo);
				TextView btn_pick_photo = (TextView) view.findViewById(R.id.btn_pick_photo);
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(width, heightTextView);
				btn_take_photo.setLayoutParams(par);
				btn_take_photo.setGravity(Gravity.CENTER_VERTICAL);
				btn_take_photo.setPadding((int) getResources().getDimension(R.dimen.dimen_40px), 0, 0, 0);
				btn_take_photo.setOnClickListener(itemsOnClick);

				btn_pick_photo.setLayoutParams(par);
				btn_pick_photo.setGravity(Gravity.CENTER_VERTICAL);
				btn_pick_photo.setPadding((int) getResources().getDimension(R.dimen.dimen_40px), 0, 0, 0);
				btn_pick_photo.setOnClickListener(itemsOnClick);

				LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(par1);
				dialog = new Builder(UserInfoActivity.this).setView(view).create();

				// 默认情况下，点击空白区域或者物理返回键，窗口会消失，.
				dialog.setCanceledOnTouchOutside(true);
				// The window attributes are changed after show(), once the dialog window exists;
				// the width set here overrides the default dialog width.
				dialog.show();
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = width;
				params.height = LayoutParams.WRAP_CONTENT;
				dialog.getWindow().setAttributes(params);

			}
		});

		rl_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// type 1 passes the current nick and type 2 (rl_7) passes the current industry,
				// both under the key "userInfo".
				if (userInfo != null) {
					Intent intent = new Intent(getApplicationContext(), UserNick.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 1);
					bundle.putString("userInfo", userInfo.getUserNick());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		rl_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				sexDialog(sex_tv);

			}
		});

		rl_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// selectType 1 is used by rl_4; rl_5 and rl_6 both use selectType 2 and differ
				// only by the ishome value 1 or 2.
				Intent intent = new Intent(getApplicationContext(), UserSelect.class);
				Bundle bundle = new Bundle();
				bundle.putInt("selectType", 1);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		rl_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), UserSelect.class);
				Bundle bundle = new Bundle();
				bundle.putInt("selectType", 2);
				bundle.putInt("ishome", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		rl_6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), UserSelect.class);
				Bundle bundle = new Bundle();
				bundle.putInt("selectType", 2);
				bundle.putInt("ishome", 2);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

		rl_7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (userInfo != null) {
					Intent intent = new Intent(getApplicationContext(), UserNick.class);
					Bundle bundle = new Bundle();
					bundle.putInt("type", 2);
					bundle.putString("userInfo", userInfo.getIndustry());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Opens a two-choice dialog that writes sex code "1" with name "男" or "2" with name "女" into
	 * userInfo and updates the passed TextView. Tapping a row or a radio button both close the
	 * dialog.
	 */
	public Dialog sexDialog(final TextView view) {
		View group = LayoutInflater.from(this).inflate(R.layout.activity_userinfo_dialog_sex, null);
		RelativeLayout sexNv = (RelativeLayout) group.findViewById(R.id.sexNv);
		RelativeLayout sexNan = (RelativeLayout) group.findViewById(R.id.sexNan);
		final RadioButton sexNvBtn = (RadioButton) group.findViewById(R.id.sexNvBtn);
		final RadioButton sexNanBtn = (RadioButton) group.findViewById(R.id.sexNanBtn);
		// The initial check state is set before any listener is attached, so opening the dialog
		// does not trigger the cancel in onCheckedChanged; an unknown code leaves both buttons
		// unchecked.
		if (TextUtils.equals(userInfo.getSex(), "1")) {
			sexNvBtn.setChecked(false);
			sexNanBtn.setChecked(true);
		} else if (TextUtils.equals(userInfo.getSex(), "2")) {
			sexNanBtn.setChecked(false);
			sexNvBtn.setChecked(true);
		}
		final Dialog dialog = new AlertDialog.Builder(this).setView(group).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Calling setChecked here also fires the radio listeners below, which write the same
		// values and cancel again; cancel on an already-cancelled dialog has no further effect.
		sexNv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexNanBtn.setChecked(false);
				sexNvBtn.setChecked(true);
				view.setText("女");
				userInfo.setSexName("女");
				userInfo.setSex("2");
				dialog.cancel();

			}
		});
		sexNan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sexNvBtn.setChecked(false);
				sexNanBtn.setChecked(true);
				view.setText("男");
				userInfo.setSexName("男");
				userInfo.setSex("1");
				dialog.cancel();
			}
		});
		// The cancel runs whether isChecked is true or false, so the uncheck of the other button
		// also closes the dialog.
		sexNvBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sexNanBtn.setChecked(false);
					sexNvBtn.setChecked(true);
					view.setText("女");
					userInfo.setSexName("女");
					userInfo.setSex("2");
				}
				dialog.cancel();

			}

		});
		sexNanBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {

					sexNvBtn.setChecked(false);
					sexNanBtn.setChecked(true);
					view.setText("男");
					userInfo.setSexName("男");
					userInfo.setSex("1");
				}
				dialog.cancel();

			}
		});
		return dialog;
	}

	/**
	 * Without camera permission this requests it with code 6 and does not launch the camera in
	 * that call. With permission it asks the camera app to write a full-size file into PATH rather
	 * than return a thumbnail.
	 */
	private void actionCamera() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 6);
		} else {
			DateFormat df = new DateFormat();
			// The file name is a timestamp; android's DateFormat treats hh as a 12-hour field, so
			// morning and afternoon shots with the same clock digits get the same name.
			name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			Uri imageUri = Uri.fromFile(new File(PATH, name));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("noFaceDetection", false);
			startActivityForResult(intent, CAMERE_REQUESTCODE);
		}
	}

	/**
	 * On MIUI a plain pick returns under ALBUM_REQUESTCODE and is cropped in a second step.
	 * Elsewhere the pick intent itself carries the crop extras and returns directly under
	 * CROP_REQUESTCODE.
	 */
	private void actionPick() {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		if (SystemUtils.isMIUI()) {
			startActivityForResult(i, ALBUM_REQUESTCODE);
		} else {
			setCrop(i, false, CROP_REQUESTCODE);
		}
	}

	/**
	 * The latest file name produced by actionCamera or setCrop; onActivityResult and
	 * updateUserInfo read it back to find the image.
	 */
	public String name; // 回调图片的名字

	// 裁剪图片
	private void setCrop(Intent intent, boolean flag, int resultCode) {

		// Generates a new timestamped name, points the crop output at PATH/name, and sets the crop
		// extras and JPEG output format before starting the intent under resultCode. Because name
		// is overwritten here, callers must read the previous name before calling.
		DateFormat df = new DateFormat();
		name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
		Uri cropUri = Uri.fromFile(new File(PATH, name));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("return-data", flag);
		intent.putExtra("crop", "true");
		// Models whose name contains "HUAWEI" get a different aspect pair; all others get a 1:1
		// crop.
		if (Build.MODEL.contains("HUAWEI")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// With cutWide and cutHigh both 720, the cropped image is requested at 720×720 and may be
		// scaled up if the source is smaller.
		intent.putExtra("outputX", cutWide);
		intent.putExtra("outputY", cutHigh);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, resultCode);

	}

	int cutWide = 720; // 裁剪图片分辨率
	int cutHigh = 720; // 裁剪图片分辨率
	private Bitmap bheadimg; // 从网络、拍照或相册获取的图片

	private Bitmap oldHeadPic; // 从网络加载的头像,用于和最新的图片进行比较,用于判断是否上传图片

	/**
	 * Only RESULT_OK returns are handled; a cancelled camera, album or crop leaves bheadimg and
	 * the displayed head unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERE_REQUESTCODE && resultCode == RESULT_OK) { // 拍照
			// The camera file path is built from name before setCrop replaces name, so the crop
			// reads the photo that was taken and writes to a fresh file.
			Uri imageUri = Uri.fromFile(new File(PATH + "/" + name));
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(imageUri, "image/*");
			setCrop(intent, false, CROP_REQUESTCODE);
		} else if (requestCode == ALBUM_REQUESTCODE && resultCode == RESULT_OK) { // 相册
			if (SystemUtils.isMIUI()) {
				Log.d("TAG", "ALBUM----Is   MIUI");
				setPhotoForMiuiSystem(data);
			} else {
				Log.d("TAG", "ALBUM----No   MIUI");
				setPhotoForNormalSystem(data);
			}
		} else if (requestCode == CROP_REQUESTCODE && resultCode == RESULT_OK) { // 裁剪图片

			// Decodes the crop output named by the latest setCrop call; this bitmap is what
			// updateUserInfo compares and getQiNiuToken uploads.
			bheadimg = BitmapFactory.decodeFile(new File(PATH, name).getAbsolutePath());
			head.setImageBitmap(bheadimg);
		}
	}

	/**
	 * Resolves the picked content URI to a file path through the media store, then starts the crop
	 * with return-data true.
	 */
	private void setPhotoForNormalSystem(Intent data) {
		String filePath = getRealPathFromURI(data.getData());
		Log.d("TAG", "filePath==" + filePath);
		Uri imageUri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		setCrop(intent, true, CROP_REQUESTCODE);

	}

	/**
	 * Handles both URI forms a picker can return. A content URI is resolved through the media
	 * store DATA column, and a file URI uses its path directly. Any other scheme keeps the empty
	 * path.
	 */
	private void setPhotoForMiuiSystem(Intent data) {
		Uri localUri = data.getData();
		String scheme = localUri.getScheme();
		String imagePath = "";
		if ("content".equals(scheme)) {
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(localUri, filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			imagePath = c.getString(columnIndex);
			c.close();
		} else if ("file".equals(scheme)) {
			imagePath = localUri.getPath();
		}

		Log.d("TAG", "imagePath==" + imagePath);
		Uri imageUri = Uri.fromFile(new File(imagePath));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		setCrop(intent, true, CROP_REQUESTCODE);
	}

	/**
	 * managedQuery hands the cursor's lifecycle to the activity, so it is not closed here; the
	 * DATA column of the first row is taken as the file path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Serializable profile model that Gson fills from the "datas" field by matching field names;
	 * every value, counts included, is kept as a String.
	 */
	public static class UserInfo implements Serializable {

		private String userRole;// 用户角色
		/**
		 * Exposed through getUserOrganization and setUserOrganization rather than a getter named
		 * after the field, so Gson maps JSON key "userRoleInf" while callers use the other name.
		 */
		private String userRoleInf;
		private String headBitmap;

		public String getUserRole() {
			return userRole;
		}

		public void setUserRole(String userRole) {
			this.userRole = userRole;
		}

		public String getUserOrganization() {
			return userRoleInf;
		}

		public void setUserOrganization(String userOrganization) {
			this.userRoleInf = userOrganization;
		}

		public String getHeadBitmap() {
			return headBitmap;
		}

		public void setHeadBitmap(String headBitmap) {
			this.headBitmap = headBitmap;
		}

		private String sex;
		private String updatetime;
		private String citydestinationName;
		private String userNick;
		private String cityName;
		private String benoticedNum;
		private String headPic;
		private String noticedNum;
		private String city;
		private String citydestination;
		private String createtime;
		private String ageLayer;
		private String county;
		private String countyName;
		private String ageLayerName;
		private String industry;
		private String sexName;
		private String isNoticed;// 我是否关注
		private String isBlack; // 是否是黑名单
		private String id;
		private String otherusercode;
		private String notPayCount; // 未支付订单
		private String notUseCount;// 未使用订单
		private String commCount; // 评论订单

		public String getOtherusercode() {
			return otherusercode;
		}

		public void setOtherusercode(String otherusercode) {
			this.otherusercode = otherusercode;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getCitydestinationName() {
			return citydestinationName;
		}

		public void setCitydestinationName(String citydestinationName) {
			this.citydestinationName = citydestinationName;
		}

		public String getUserNick() {
			return userNick;
		}

		public void setUserNick(String userNick) {
			this.userNick = userNick;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getBenoticedNum() {
			return benoticedNum;
		}

		public void setBenoticedNum(String benoticedNum) {
			this.benoticedNum = benoticedNum;
		}

		public String getHeadPic() {
			return headPic;
		}

		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

		public String getNoticedNum() {
			return noticedNum;
		}

		public void setNoticedNum(String noticedNum) {
			this.noticedNum = noticedNum;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCitydestination() {
			return citydestination;
		}

		public void setCitydestination(String citydestination) {
			this.citydestination = citydestination;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getAgeLayer() {
			return ageLayer;
		}

		public void setAgeLayer(String ageLayer) {
			this.ageLayer = ageLayer;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getCountyName() {
			return countyName;
		}

		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}

		public String getAgeLayerName() {
			return ageLayerName;
		}

		public void setAgeLayerName(String ageLayerName) {
			this.ageLayerName = ageLayerName;
		}

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getSexName() {
			return sexName;
		}

		public void setSexName(String sexName) {
			this.sexName = sexName;
		}

		public String getIsNoticed() {
			return isNoticed;
		}

		public void setIsNoticed(String isNoticed) {
			this.isNoticed = isNoticed;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * No-argument constructor available to Gson when it builds the object from the response.
		 */
		public UserInfo() {

		}

		public String getIsBlack() {
			return isBlack;
		}

		public void setIsBlack(String isBlack) {
			this.isBlack = isBlack;
		}

		public String getNotPayCount() {

			return notPayCount;
		}

		public void setNotPayCount(String notPayCount) {
			this.notPayCount = notPayCount;
		}

		public String getNotUseCount() {
			return notUseCount;
		}

		public void setNotUseCount(String notUseCount) {
			this.notUseCount = notUseCount;
		}

		public String getCommCount() {
			return commCount;
		}

		public void setCommCount(String commCount) {
			this.commCount = commCount;
		}

		/**
		 * Lists the 24 constructor fields only; userRole, userRoleInf and headBitmap are left out.
		 */
		@Override
		public String toString() {
			return "UserInfo [sex=" + sex + ", updatetime=" + updatetime + ", citydestinationName=" + citydestinationName + ", userNick=" + userNick + ", cityName=" + cityName + ", benoticedNum=" + benoticedNum
					+ ", headPic=" + headPic + ", noticedNum=" + noticedNum + ", city=" + city + ", citydestination=" + citydestination + ", createtime=" + createtime + ", ageLayer=" + ageLayer + ", county="
					+ county + ", countyName=" + countyName + ", ageLayerName=" + ageLayerName + ", industry=" + industry + ", sexName=" + sexName + ", isNoticed=" + isNoticed + ", isBlack=" + isBlack + ", id="
					+ id + ", otherusercode=" + otherusercode + ", notPayCount=" + notPayCount + ", notUseCount=" + notUseCount + ", commCount=" + commCount + "]";
		}

		/**
		 * Assigns the 24 fields in declaration order; userRole, userRoleInf and headBitmap are not
		 * parameters and start as null.
		 */
		public UserInfo(String sex, String updatetime, String citydestinationName, String userNick, String cityName, String benoticedNum, String headPic, String noticedNum, String city, String citydestination,
				String createtime, String ageLayer, String county, String countyName, String ageLayerName, String industry, String sexName, String isNoticed, String isBlack, String id, String otherusercode,
				String notPayCount, String notUseCount, String commCount) {
			super();
			this.sex = sex;
			this.updatetime = updatetime;
			this.citydestinationName = citydestinationName;
			this.userNick = userNick;
			this.cityName = cityName;
			this.benoticedNum = benoticedNum;
			this.headPic = headPic;
			this.noticedNum = noticedNum;
			this.city = city;
			this.citydestination = citydestination;
			this.createtime = createtime;
			this.ageLayer = ageLayer;
			this.county = county;
			this.countyName = countyName;
			this.ageLayerName = ageLayerName;
			this.industry = industry;
			this.sexName = sexName;
			this.isNoticed = isNoticed;
			this.isBlack = isBlack;
			this.id = id;
			this.otherusercode = otherusercode;
			this.notPayCount = notPayCount;
			this.notUseCount = notUseCount;
			this.commCount = commCount;
		}

	}

	/**************************************
	 * 上传资料
	 *************************************/

	private void updateUserInfo() {

		// Result of comparing the bitmap loaded from the server with the current one. When it is
		// false the form sends the new key as headPic and an upload follows a successful save;
		// when it is true the image part is skipped.
		final boolean isHeadUpdate = RoundHeadImageView.isBitmapEquals(oldHeadPic, bheadimg);

		if (NetworkUtil.isPingInternet()) {

			// A new key is generated on every save; it is sent and applied only on the
			// changed-image path.
			final String picKey = PrimaryKeyUtil.getTimeRandStr10(PublicConstants.PIC_HEAD);

			RequestParams rp = ParamsUtil.getParams();
			if (!isHeadUpdate) {
				rp.add("headPic", picKey);
			}
			// The previous headPic is always sent, and the profile fields are sent under yhUserc.*
			// names taken from the in-memory userInfo, including values the user never edited.
			rp.add("oldHeadPic", userInfo.getHeadPic());
			rp.add("yhUserc.id", userInfo.getId());
			rp.add("yhUserc.userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			rp.add("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			rp.add("yhUserc.userNick", userInfo.getUserNick());
			rp.add("yhUserc.sex", userInfo.getSex());
			rp.add("yhUserc.city", userInfo.getCity());
			rp.add("yhUserc.county", userInfo.getCounty());
			rp.add("yhUserc.ageLayer", userInfo.getAgeLayer());
			rp.add("yhUserc.industry", userInfo.getIndustry());
			rp.add("yhUserc.homeCity", userInfo.getCitydestination());
			rp.add("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20 * 1000);
			httpc.post(HttpUrl.P_LOGIN_UPDATE_USER_INFO, rp, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The progress dialog is hidden and the button re-enabled before parsing, so a
					// malformed response still leaves the screen usable.
					DiversityProgressDialog.hideDialogForLoading();
					gobackAction.setEnabled(true);
					try {
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						if (flag == 1) {
							// On the changed-image path the token request is started and userInfo
							// already points at the new key and local file, before the upload has
							// finished.
							if (!isHeadUpdate) {
								getQiNiuToken(ChatApplication.getUserBInfoShared().getString("userId", ""),
										ChatApplication.getUserBInfoShared().getString("token", ""), picKey);
								userInfo.setHeadPic(picKey);
								userInfo.setHeadBitmap(PATH + "/" + name);
							} else {
								userInfo.setHeadPic(userInfo.getHeadPic());
								userInfo.setHeadBitmap(null);
							}
							// Only non-empty nick and headPic values are written to shared
							// preferences, so an empty value never overwrites a stored one.
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							if (!TextUtils.isEmpty(userInfo.getUserNick())) {
								editor.putString("userNick", userInfo.getUserNick());
							}
							if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
								editor.putString("headPic", userInfo.getHeadPic());
							}
							editor.commit();

							// The activity finishes right after starting the token request; the
							// token and upload callbacks run without waiting on this screen.
							finish();
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					gobackAction.setEnabled(true);
					ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.time_out));
				}
			});
		} else {
			DiversityProgressDialog.hideDialogForLoading();
			gobackAction.setEnabled(true);
			ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	/***************************************************
	 * 获取认证token
	 **************************************************/
	private void getQiNiuToken(String userId, String token, final String picKey) {
		// Fetches a Qiniu upload token with the user's credentials and, on flag 1, uploads
		// bheadimg under picKey. A null bitmap skips the upload silently.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getTokenPic_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("token", token);
			params.put("userId", userId);

			getTokenPic_httpc.setTimeout(20000);
			getTokenPic_httpc.post(HttpUrl.P_LOGIN_GET_UPPIC_TOKEN, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						if (flag == 1) {

							// The upload token arrives as the plain "datas" string rather than a
							// nested object.
							String tokenPic = result.getString("datas");
							if (bheadimg != null) {
								upLoad(Base64Util.bitmap2Bytes(bheadimg), picKey, tokenPic);
							}
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(UserInfoActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	/***************************************************
	 * 七牛上传图片
	 **************************************************/
	private void upLoad(byte[] data, String key, String token) {
		// Uploads the bytes with Qiniu's UploadManager and reports the result only to the log
		// through statusCode; nothing on screen changes.
		Log.d("TAG", "data===" + data.length + ",  key==" + key);
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		Recorder recorder = null;
		try {
			// The FileRecorder stores resumable-upload records in the external storage root; if
			// its constructor throws, recorder stays null and the manager is built without one.
			recorder = new FileRecorder(dirPath);
		} catch (IOException e1) {
			Log.d("TAG", e1.getMessage());
		}
		KeyGenerator keyGen = new KeyGenerator() {
			public String gen(String key, File file) {
				// Record key is the upload key, then "_._", then the reversed absolute path: key
				// "k" with file "/a/b" gives "k_._b/a/".
				String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
				return path;
			}
		};
		UploadManager uploadManager = new UploadManager(recorder, keyGen);
		// The final null passes no UploadOptions, so the library defaults apply.
		uploadManager.put(data, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Log.e("TAG", key + ",\r\n " + info + ",\r\n " + res);
				statusCode(info);
			}
		}, null);

	}

	/**
	 * Logs success or failure from ResponseInfo.isOK().
	 */
	private void statusCode(ResponseInfo info) {
		if (info.isOK()) {
			Log.e("TAG", "头像---完成上传");
		} else {
			Log.e("TAG", "头像---上传失败");
		}
	}

	// 点击更改多种情况
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Closes the photo-source dialog first, then routes by the tapped view id to the
			// camera or album flow; any other id does nothing.
			if (dialog != null) {
				dialog.cancel();
			}
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				actionCamera();
				break;
			case R.id.btn_pick_photo:
				// 相册选择图片
				actionPick();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The back key returns the same 0x0b result as the title back button and consumes the event;
	 * all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(0x0b, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
