/*
 * Shows a grid of square comment pictures, one per map in the list, each read from the map's
 * "shopPic" entry. getView reuses rows through the holder stored in each view's tag. It loads each
 * picture from a URL that ends with the 180 size suffix.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.net.HttpUrl;

import java.util.List;
import java.util.Map;

/**
 * 景点详情----景点点评Adapter
 * 
 */
public class GridItemCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<Map<String, ScenicHomeBean.ShopPicList>> itemList;// 系统配置的标签字段
	Context context;
	/**
	 * A single field reused across getView calls; at any moment it holds only the holder of the
	 * row being bound.
	 */
	ViewHolder viewHolder;

	public GridItemCommentAdapter(List<Map<String, ScenicHomeBean.ShopPicList>> list, Context context) {
		this.context=context;
		itemList=list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of failing.
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then reused, with the holder carried in the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gredlist, null);
			viewHolder = new ViewHolder();
			viewHolder.tagName = (TextView) convertView.findViewById(R.id.tagName);// 标签名称
			viewHolder.tagPic = (ImageView) convertView.findViewById(R.id.tagPic);// 标签图片
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The label is always hidden, so each cell shows only its picture.
		viewHolder.tagName.setVisibility(View.GONE);
		// Every map must have a "shopPic" key. Backslashes are stripped from the path, so an
		// escaped a\/b.jpg becomes a/b.jpg, before the prefix and 180 size suffix are added.
		String pic=itemList.get(position).get("shopPic").getShopPic();
		pic=pic.replace("\\", "");
		String url = HttpUrl.PIC_TEST + pic + HttpUrl.PIC_SIZE_180;
		// 加载图片
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		bitmapUtils.display(viewHolder.tagPic, url);
		ViewGroup.LayoutParams tagPicParams = viewHolder.tagPic.getLayoutParams();// 得到控件的布局属性
		// Width and height both come from dimen_200px, which makes every picture square.
		tagPicParams.width = (int) context.getResources().getDimension(R.dimen.dimen_200px);// 设置宽
		tagPicParams.height = (int) context.getResources().getDimension(R.dimen.dimen_200px);// 设置高
		viewHolder.tagPic.setScaleType(ImageView.ScaleType.CENTER_CROP);// 视图自适应
		viewHolder.tagPic.setLayoutParams(tagPicParams);// 将设置好的属性set会imageView
		viewHolder.tagPic.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		public TextView tagName;// 标签名称
		public ImageView tagPic;// 标签图片
	}

}
