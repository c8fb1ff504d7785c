// Stand-in for the com.bright.uploadphoto library's PhotoPresenter: shows the picked pictures and an "add" cell in a SimpleGrid and opens PhotoPickupActivity to pick (request 43009) or review (request 289) them (not the vendor's code).
package com.bright.uploadphoto.pickup.presenter;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.util.MediaUtils.ImageProperty;
import com.bright.uploadphoto.pickup.view.PhotoPickupActivity;
import com.bright.uploadphoto.pickup.widget.SimpleGrid;
import com.squareup.picasso.Picasso;

public class PhotoPresenter {

    public static final int REQUEST_PICK = 43009;
    public static final int REQUEST_LOOK = 289;
    /** Most pictures one grid takes. */
    public static final int MAX_PICTURES = 9;

    private final Activity activity;
    private final String tag;
    private final ArrayList<ImageProperty> selected = new ArrayList<ImageProperty>();
    private BaseAdapter adapter;

    public PhotoPresenter(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public void initView(SimpleGrid grid) {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return selected.size() < MAX_PICTURES ? selected.size() + 1 : selected.size();
            }

            @Override
            public Object getItem(int position) {
                return position < selected.size() ? selected.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SquareFrame cell = (SquareFrame) convertView;
                if (cell == null) {
                    cell = new SquareFrame(activity);
                    ImageView iv = new ImageView(activity);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    TextView add = new TextView(activity);
                    add.setText("+");
                    add.setTextSize(32);
                    add.setTextColor(Color.GRAY);
                    add.setGravity(Gravity.CENTER);
                    add.setBackgroundColor(0xFFEEEEEE);
                    cell.addView(iv);
                    cell.addView(add);
                }
                ImageView iv = (ImageView) cell.getChildAt(0);
                View add = cell.getChildAt(1);
                if (position < selected.size()) {
                    int size = Math.round(120 * activity.getResources().getDisplayMetrics().density);
                    Picasso.with(activity).load(new File(selected.get(position).getFullPath())).resize(size, size)
                            .centerCrop().into(iv);
                    iv.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                } else {
                    Picasso.with(activity).cancelRequest(iv);
                    iv.setImageDrawable(null);
                    iv.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                }
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, PhotoPickupActivity.class);
                intent.putExtra(PhotoPickupActivity.EXTRA_MAX, MAX_PICTURES);
                intent.putExtra(PhotoPickupActivity.EXTRA_SELECTED, new ArrayList<ImageProperty>(selected));
                if (position < selected.size()) {
                    intent.putExtra(PhotoPickupActivity.EXTRA_PREVIEW, true);
                    activity.startActivityForResult(intent, REQUEST_LOOK);
                } else {
                    activity.startActivityForResult(intent, REQUEST_PICK);
                }
            }
        });
    }

    public void updateImgGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The picked pictures, or null when none is picked. */
    public ArrayList<ImageProperty> getSelectedList() {
        return selected.isEmpty() ? null : new ArrayList<ImageProperty>(selected);
    }

    /** Takes the pictures chosen in the picker (it starts with the current ones ticked). */
    public void pickPhotoResult(Intent data) {
        replaceSelection(data);
    }

    /** Takes the pictures left ticked in the review screen. */
    public void lookImageResult(Intent data) {
        replaceSelection(data);
    }

    private void replaceSelection(Intent data) {
        ArrayList<ImageProperty> chosen = PhotoPickupActivity.getSelectedImgPros(data);
        if (chosen == null) {
            return;
        }
        selected.clear();
        selected.addAll(chosen.subList(0, Math.min(chosen.size(), MAX_PICTURES)));
        updateImgGrid();
    }

    /** A cell as tall as it is wide. */
    private static class SquareFrame extends FrameLayout {
        SquareFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
