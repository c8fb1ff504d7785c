/*
 * Keeps at most one loading dialog in a static field. Each show call first drops a held dialog
 * whose owner activity is finishing, then builds, registers and shows a new dialog only when the
 * field is empty. The dismiss listener and hideDialogForLoading both clear the field, so the next
 * show call creates a fresh dialog; isShow reports whether the held dialog is on screen.
 */
package com.yq.yqc.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yq.yqc.R;

/**
 * Only one loading dialog exists at a time. While it is held, further show calls do nothing until
 * hideDialogForLoading clears it, it is dismissed, or the activity that showed it finishes.
 */
public class DiversityProgressDialog {
	
	private static Dialog mLoadingDialog = null;

	/**
	 * Forgets, without dismissing, a dialog whose owner activity is finishing, so it no longer
	 * blocks the next show call; a dialog shown from a non-activity context has no owner and is
	 * never dropped here.
	 */
	private static void dropStaleDialog(){
		if(mLoadingDialog != null){
			Activity owner = mLoadingDialog.getOwnerActivity();
			if(owner != null && owner.isFinishing()){
				mLoadingDialog = null;
			}
		}
	}

	/**
	 * The identity check stops a late dismiss of an older dialog from clearing a newer one that
	 * has replaced it.
	 */
	private static void clearOnDismiss(final Dialog dialog){
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if(mLoadingDialog == dialog){
					mLoadingDialog = null;
				}
			}
		});
	}

	/**
	 * A null or empty msg falls back to the default text.
	 */
	public static void showDialogForLoading(Context context, String msg, boolean canceledOnTouchOutside){
		dropStaleDialog();
		if(mLoadingDialog == null){
			View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
			TextView loadingText = (TextView)view.findViewById(R.id.id_tv_loading_dialog_text);
			loadingText.setText(TextUtils.isEmpty(msg) ? "正在处理, 请等待..." : msg);
			
			mLoadingDialog = new AlertDialog
								.Builder(context)
								.setView(view)
								.create();
			mLoadingDialog.setCanceledOnTouchOutside(false);
			if(context instanceof Activity){
				mLoadingDialog.setOwnerActivity((Activity)context);
			}
			clearOnDismiss(mLoadingDialog);
			mLoadingDialog.show();
		}
	}
	
	/**
	 * Applies both flags as given; cancelable false also stops the back key from closing the
	 * dialog.
	 */
	public static void showDialogForLoading(Context context, String msg, boolean canceledOnTouchOutside, boolean cancelable){
		dropStaleDialog();
		if(mLoadingDialog == null){
			View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
			TextView loadingText = (TextView)view.findViewById(R.id.id_tv_loading_dialog_text);
			loadingText.setText(TextUtils.isEmpty(msg) ? "正在处理, 请等待..." : msg);
			
			mLoadingDialog = new AlertDialog
								.Builder(context)
								.setView(view)
								.create();
			mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			mLoadingDialog.setCancelable(cancelable);
			if(context instanceof Activity){
				mLoadingDialog.setOwnerActivity((Activity)context);
			}
			clearOnDismiss(mLoadingDialog);
			mLoadingDialog.show();
		}
	}
	
	public static void hideDialogForLoading(){
		if(mLoadingDialog != null){
			// Cancelling also dismisses, so the dismiss listener runs, but clearing the field here
			// empties it at once, so a show call right after builds a new dialog.
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}
	
	public static boolean isShow() {
		if (mLoadingDialog != null) {
			return mLoadingDialog.isShowing();
		} else
			return false;
	}
}
