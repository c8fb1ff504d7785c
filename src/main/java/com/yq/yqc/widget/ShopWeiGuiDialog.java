/*
 * Alert dialog that shows a violation reason with a cancel action and a call action. The public
 * constructor inflates the layout, fills in the reason text and registers the dialog as click
 * listener for both buttons. onClick either cancels, or, once the call-phone permission is
 * granted, opens the dialer with the stored number and closes.
 */
package com.yq.yqc.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yq.yqc.R;

public class ShopWeiGuiDialog extends AlertDialog implements View.OnClickListener {
    Context context;
    String phone="4000000000";

    protected ShopWeiGuiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected ShopWeiGuiDialog(Context context, int theme) {
        super(context, theme);
    }

    public ShopWeiGuiDialog(Context context,String weigui) {
        super(context);
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shop_weigui, null);
        TextView weigui1=(TextView)view.findViewById(R.id.weigui);
        TextView cancel=(TextView)view.findViewById(R.id.cancel);
        TextView call=(TextView)view.findViewById(R.id.call);
        weigui1.setText("违规原因："+weigui+",如有问题请联系客服 ");
        cancel.setOnClickListener(this);
        call.setOnClickListener(this);
        setView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancel();
                break;
            case R.id.call:
                // Without the permission, it is requested with request code 1 and the dialog stays
                // open; the cast requires the context to be an Activity.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions((Activity)context,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }else {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call, then the dialog closes.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                    context.startActivity(intent);
                    cancel();
                }
                break;
            default:
                break;

        }
    }


}
