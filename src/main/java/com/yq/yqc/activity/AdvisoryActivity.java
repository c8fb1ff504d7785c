/*
 * Shows a paged list of news items for the scenic spot whose id arrives in the launching intent,
 * using a pull-to-refresh list fed by a POST request. onCreate wires up the list and requests page
 * 1. onRefresh goes back to page 1, and onLoadMore asks for the page after the last one loaded.
 * Each response either replaces or extends the shared infos list that backs the adapter. The
 * loadFinish flag is cleared when a request starts and set again by onLoadFinish, so refresh and
 * load-more do not start a second request while one is pending. When nothing has loaded, an error
 * panel replaces the list, and tapping it retries the current page.
 */
package com.yq.yqc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ManyLayoutAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.MPHeadlinesPage;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class AdvisoryActivity extends BaseActivity implements XListView.IXListViewListener,ScrollableHelper.ScrollableContainer,View.OnClickListener {

	private ImageView zixun_back;
	private TextView zixun_title;
	private XListView zixun_lv;
	private ManyLayoutAdapter adapter;
	List<Information> infos;
	private String scenicId;
	/**
	 * Last page number that came back with flag 1; a failed load-more leaves it unchanged, so the
	 * next attempt asks for the same page again.
	 */
	private int pageNumber = 1;
	MPHeadlinesPage mpls;
	/**
	 * True while no request is pending; onRefresh and onLoadMore check it before posting.
	 */
	boolean loadFinish = true;
	LinearLayout data_error_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advisory);
		SetWindow.statusBarColor(this, getResources().getColor(
				R.color.transparent2));
		// getExtras() must be non-null here, so the launching intent has to carry a "scenicId"
		// extra.
		scenicId = getIntent().getExtras().getString("scenicId");
		zixun_back = (ImageView) findViewById(R.id.zixun_back);
		zixun_back.setOnClickListener(this);
		zixun_title = (TextView) findViewById(R.id.zixun_title);
		zixun_lv = (XListView) findViewById(R.id.zixun_lv);
		zixun_lv.setPullRefreshEnable(true);
		zixun_lv.setPullLoadEnable(true);
		zixun_lv.setXListViewListener(this);
		infos = new ArrayList<Information>();
		adapter = new ManyLayoutAdapter(this, infos, true);
		zixun_lv.setAdapter(adapter);
		data_error_ll=(LinearLayout)findViewById(R.id.data_error_ll);
		data_error_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postData(scenicId, pageNumber);
			}
		});
		postData(scenicId, pageNumber);

	}

	
	@SuppressWarnings("deprecation")
	private void postData(String scenicId, final int pageNumber) {

		// Cleared before the network check; the offline branch sets it back through onLoadFinish,
		// so the flag never stays false without a request in flight.
		loadFinish = false;
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient requestTitle = new AsyncHttpClient();
			requestTitle.setTimeout(20 * 1000);
			RequestParams params = ParamsUtil.getParams();
			params.put("isMain", 0);
			params.put("pageNumber", pageNumber);
			params.put("scenicId", scenicId);
			requestTitle.post(HttpUrl.P_GET_JQMP_LIST, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String result = new String(arg2);
							System.out.println(result + "  更多资讯");
							// Called before parsing, so the refresh and load-more indicators stop
							// whatever the body contains.
							onLoadFinish();

							if (!TextUtils.isEmpty(result)) {
								try {
									data_error_ll.setVisibility(View.GONE);
									zixun_lv.setVisibility(View.VISIBLE);
									JSONObject json = new JSONObject(result);
									int flag = json.getInt("flag");
									if (flag == 1) {
										Gson gn = new Gson();
										mpls = gn.fromJson(
												json.getString("mpHeadlinesPage"),
												MPHeadlinesPage.class);
										// Page 1 replaces the list and later pages append to it;
										// the page field is updated only after a response with
										// flag 1.
										if (pageNumber == 1) {
											infos.clear();
										}
										AdvisoryActivity.this.pageNumber = pageNumber;
										for (int i = 0; i < mpls.getList()
												.size(); i++) {
											infos.add(mpls.getList().get(i));
										}
										adapter.notifyDataSetChanged();
										// The last setPullLoadEnable call wins: for example, a
										// first page of 5 items with isLastPage false still
										// disables load-more, because the list holds fewer than 6
										// items.
										if (mpls.getList().size() <= 0) {
											zixun_lv.setPullLoadEnable(false);
										}
										// 是否是最后一页，true 不允许加载
										zixun_lv.setPullLoadEnable(!mpls
												.isLastPage());
										if(infos.size()<6){
											zixun_lv.setPullLoadEnable(false);;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									// A parse error shows the error panel only when the list is
									// empty; items already shown stay visible.
									if (infos.size() <= 0) {
										data_error_ll.setVisibility(View.VISIBLE);
										zixun_lv.setVisibility(View.GONE);
									}
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// A failed request only stops the indicators; the list and the error
							// panel are left as they were.
							onLoadFinish();
						}
					});
		} else {
			onLoadFinish();
			if(infos==null||infos.size()<=0){
				data_error_ll.setVisibility(View.VISIBLE);
				zixun_lv.setVisibility(View.GONE);
			}
			ToastUtils.showToast(this, this.getResources().getString(
					R.string.network_connect_error));
		}
	}
	
	@Override
	public View getScrollableView() {
		return zixun_lv;
	}
	  
	@Override
	public void onRefresh() {
		if(loadFinish){
			pageNumber = 1;	
			postData(scenicId, pageNumber);
		}

	}

	@Override
	public void onLoadMore() {
		// mpls is null until the first successful response, so load-more before then just shows
		// the end-of-list footer.
		if (mpls != null && !mpls.isLastPage()&&loadFinish) {
			postData(scenicId, pageNumber + 1);
		} else {
			zixun_lv.stopLoadMore();
			zixun_lv.setFooterHint("到底了", false);
		}
	}

	private void onLoadFinish() {
		loadFinish = true;
		if (zixun_lv != null) {
			zixun_lv.stopLoadMore();
			zixun_lv.stopRefresh();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixun_back:
			AdvisoryActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
