// Stand-in for the com.bright.uploadphoto library's PhotoPickupActivity: lists the device's pictures (MediaStore) in a grid, lets the user tick up to a maximum and returns the ticked ones (not the vendor's code).
package com.bright.uploadphoto.pickup.view;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bright.uploadphoto.pickup.util.MediaUtils;
import com.bright.uploadphoto.pickup.util.MediaUtils.ImageProperty;
import com.squareup.picasso.Picasso;

/**
 * Extras in: EXTRA_MAX (int, default 9), EXTRA_SELECTED (ArrayList of ImageProperty ticked at the start),
 * EXTRA_PREVIEW (boolean: list only the EXTRA_SELECTED pictures, to untick some). Result: RESULT_OK with
 * EXTRA_RESULT (ArrayList of ImageProperty), read by getSelectedImgPros.
 */
public class PhotoPickupActivity extends Activity {

    public static final String EXTRA_MAX = "pickup_max";
    public static final String EXTRA_SELECTED = "pickup_selected";
    public static final String EXTRA_PREVIEW = "pickup_preview";
    public static final String EXTRA_RESULT = "pickup_result";

    private ArrayList<ImageProperty> images;
    private ArrayList<ImageProperty> selected;
    private int max;
    private TextView done;
    private BaseAdapter adapter;

    /** The pictures chosen in this screen, or null when the Intent carries none. */
    @SuppressWarnings("unchecked")
    public static ArrayList<ImageProperty> getSelectedImgPros(Intent data) {
        if (data == null) {
            return null;
        }
        Serializable s = data.getSerializableExtra(EXTRA_RESULT);
        return s instanceof ArrayList ? (ArrayList<ImageProperty>) s : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        max = getIntent().getIntExtra(EXTRA_MAX, 9);
        Serializable pre = getIntent().getSerializableExtra(EXTRA_SELECTED);
        selected = pre instanceof ArrayList ? new ArrayList<ImageProperty>((ArrayList<ImageProperty>) pre)
                : new ArrayList<ImageProperty>();
        boolean preview = getIntent().getBooleanExtra(EXTRA_PREVIEW, false);
        images = preview ? new ArrayList<ImageProperty>(selected) : MediaUtils.getImages(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFF333333);
        TextView back = barText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView title = barText(preview ? "预览" : "选择图片");
        title.setGravity(Gravity.CENTER);
        done = barText("");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT, new ArrayList<ImageProperty>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        FrameLayout body = new FrameLayout(this);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(dp(4));
        grid.setVerticalSpacing(dp(4));
        grid.setPadding(dp(4), dp(4), dp(4), dp(4));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        body.addView(grid);
        body.addView(empty);
        grid.setEmptyView(empty);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SquareFrame cell = (SquareFrame) convertView;
                if (cell == null) {
                    cell = new SquareFrame(PhotoPickupActivity.this);
                    ImageView iv = new ImageView(PhotoPickupActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv.setBackgroundColor(0xFFEEEEEE);
                    TextView mark = new TextView(PhotoPickupActivity.this);
                    mark.setTextColor(Color.WHITE);
                    mark.setGravity(Gravity.CENTER);
                    mark.setText("✓");
                    cell.addView(iv);
                    cell.addView(mark, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
                }
                ImageProperty image = images.get(position);
                ImageView iv = (ImageView) cell.getChildAt(0);
                Picasso.with(PhotoPickupActivity.this).load(new File(image.getFullPath())).resize(dp(120), dp(120))
                        .centerCrop().into(iv);
                TextView mark = (TextView) cell.getChildAt(1);
                boolean ticked = selected.contains(image);
                mark.setBackgroundColor(ticked ? 0xFF1AAD19 : 0x66000000);
                mark.setText(ticked ? "✓" : "");
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageProperty image = images.get(position);
                if (selected.contains(image)) {
                    selected.remove(image);
                } else if (selected.size() >= max) {
                    Toast.makeText(PhotoPickupActivity.this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selected.add(image);
                }
                adapter.notifyDataSetChanged();
                updateDone();
            }
        });
        updateDone();
        setContentView(root);
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private TextView barText(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setPadding(dp(12), 0, dp(12), 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tv;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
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
