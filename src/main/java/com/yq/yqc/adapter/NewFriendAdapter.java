/*
 * Binds NewFriend entries to rows showing nick, contact name, head picture and a follow button.
 * The button's state comes from the entry's id: an empty id or the text "null" means not yet
 * followed. A click posts a follow request with the stored userId and token. On flag 1 the entry
 * is marked followed, and the button is updated only if it still shows that entry. Tapping the row
 * itself opens UserHomeActivity for that user.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.bean.NewFriend;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Holder of the row bound most recently. The click listeners capture fansView and n as finals
     * instead, because this field changes on every bind.
     */
    ItemHolder itemHolder = null;
    /**
     * Held as given. getCount and getView index into it directly.
     */
    private List<NewFriend> nf;

    public NewFriendAdapter(Context context, List<NewFriend> nf)
    {
        this.context = context;
        this.nf = nf;
    }

    @Override
    public int getCount()
    {
        return nf.size();
    }

    @Override
    public Object getItem(int i)
    {
        return nf.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null)
        {

            // Inflated without a parent, and the holder is stored in the row's tag for reuse.
            view = LayoutInflater.from(context).inflate(R.layout.new_friend_item, null);
            itemHolder = new ItemHolder();
            itemHolder.div_fan = view.findViewById(R.id.div_fan);
            itemHolder.user_head = (CircleImageView) view.findViewById(R.id.user_head);
            itemHolder.user_name = (TextView) view.findViewById(R.id.user_name);
            itemHolder.user_address = (TextView) view.findViewById(R.id.user_address);
            itemHolder.user_fans = (ImageView) view.findViewById(R.id.user_fans);
            view.setTag(itemHolder);
        } else
        {

            itemHolder = (ItemHolder) view.getTag();
        }
        final NewFriend n = nf.get(i);
        itemHolder.user_name.setText(n.getUserNick());
        itemHolder.user_address.setText("通讯录：" + n.getName());

        String url = HttpUrl.PIC_TEST + n.getHeadPic()+ HttpUrl.PIC_SIZE_90;
        Picasso.with(context).load(url).placeholder(R.drawable.head).error(R.drawable.head).into(itemHolder.user_head);
        // Not yet followed: the button shows user_fansing and accepts clicks. Any other id shows
        // user_fansed and disables the button, so no second request can be sent from it.
        if (TextUtils.isEmpty(n.getId()) || TextUtils.equals("null", n.getId()))
        {
            itemHolder.user_fans.setImageResource(R.drawable.user_fansing);
            itemHolder.user_fans.setEnabled(true);
        } else
        {
            itemHolder.user_fans.setImageResource(R.drawable.user_fansed);
            itemHolder.user_fans.setEnabled(false);
        }

        // 本行的关注按钮，请求返回后更新它而不是最后绑定的那一行
        final ImageView fansView = itemHolder.user_fans;
        fansView.setTag(n);
        // A new listener is set on each bind, so a recycled button always acts for the entry bound
        // last.
        itemHolder.user_fans.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (NetworkUtil.isPingInternet())
                {

                    // Read from shared preferences at click time. Both default to empty strings
                    // when absent.
                    String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
                    String token = ChatApplication.getUserBInfoShared().getString("token", "");
                    AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();
                    RequestParams params = ParamsUtil.getParams();
                    params.put("userId",userId);
                    params.put("token", token);
                    // The current user is the follower and the row's user is the one followed.
                    params.put("cFollow.noticedId", userId);
                    params.put("cFollow.beNoticedId", n.getUserId());
                    // 20 * 1000 gives a 20000 ms timeout.
                    setUserFollow_httpc.setTimeout(20 * 1000);
                    setUserFollow_httpc.post(HttpUrl.P_LOGIN_SAVE_C_FOLLOW, params, new AsyncHttpResponseHandler()
                    {

                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes)
                        {
                            try
                            {
                                JSONObject result = new JSONObject(new String(bytes));
                                // Flag 1 means the follow succeeded. Any other flag passes the
                                // whole response to LoginUtil.valiIntfPermission.
                                if (result.getInt("flag") == 1)
                                {
                                    // Kept on the item, so the row shows followed when bound again.
                                    n.setId(n.getUserId());
                                    // While the request was pending the button may have been
                                    // rebound to another entry. In that case only the entry
                                    // changes, and its next bind shows it as followed through the
                                    // id check.
                                    if (fansView.getTag() == n)
                                    {
                                        fansView.setImageResource(R.drawable.user_fansed);
                                        fansView.setEnabled(false);
                                    }
                                } else
                                {
                                    LoginUtil.valiIntfPermission(context, result);
                                }
                            } catch (JSONException e)
                            {
                                // A body that is not JSON or has no flag leaves the button
                                // unchanged.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
                        {
                            // Every failure, not only timeouts, shows the time-out message.
                            ToastUtils.showToast(context, context.getResources().getString(R.string.time_out));
                        }
                    });
                }else{
                    ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
                }
            }
        });

        // This listener is set on the whole row and is separate from the follow button's listener.
        // It opens the user's home page with isChat set to true.
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {

                Intent intent = new Intent(context, UserHomeActivity.class);
                intent.putExtra("userId", n.getUserId());
                intent.putExtra("isChat", true);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ItemHolder
    {
        View div_fan;
        CircleImageView user_head;
        TextView user_name;
        TextView user_address;
        ImageView user_fans;

    }
}
