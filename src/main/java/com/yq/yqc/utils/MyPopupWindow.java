/*
 * Shows a full-screen popup that pages through a list of shop pictures, with a title bar, a page
 * counter, an optional description panel and up to two links built from a comma-separated string.
 * The constructor splits that string, wires the links and the close button, builds every page up
 * front through initAllItems, and then attaches an adapter and a page listener. Those share
 * mCurrentItem to drive the counter and the description. Tapping a picture runs toggleListener,
 * which flips isHide and slides the title and description out or in together. The context must be
 * an Activity, since page building casts it to one.
 */
package com.yq.yqc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.activity.HeadlinesListActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.view.DragImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义弹出框
 *
 */
public class MyPopupWindow extends PopupWindow {

    /**
     * Root view inflated from the popup layout; every other view here is looked up inside it.
     */
    private View mMenuView;
    ScrollView desc_scrol;
    RelativeLayout titleLayout;
    TextView photoDes, gobackTitle, whither_more_headline, pic_num;//photoDes是图片描述
    LinearLayout gobackImage;//代表关闭弹窗
    TextView gobackAction;//代表查看头条
    private ViewPager pager;
    /**
     * One inflated page per image, in list order; the adapter indexes this list, and initAllItems
     * adds exactly one page per entry, so its size equals imgLists.size().
     */
    private ArrayList<View> items = new ArrayList<View>();
    /**
     * Index of the last selected page; it starts at 0, so the popup opens on the first picture and
     * the counter first reads 1/N.
     */
    private int mCurrentItem = 0;
    private int mItem;
    private boolean isFrist = true;
    LayoutInflater inflater;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Screen size in pixels, overwritten by each initPagerItem call and read by every page's
     * layout listener.
     */
    private int window_height, window_width;
    /**
     * state_height is the status bar height, 0 until the first layout pass measures it, then
     * shared by all pages.
     */
    private int state_height, picNum;
    private Runnable runnable;
    /**
     * True while the title and description are slid out; one flag for all pages, so the state
     * carries across swipes.
     */
    boolean isHide = false;
    Context context;
    /**
     * Comma-separated fields of lag, or null when lag is empty or the literal text "null".
     */
    String[] parts = null;
    /**
     * Each map is read only under the key "shopPic".
     */
    public List<Map<String, ScenicHomeBean.ShopPicList>> imgLists;

    public MyPopupWindow(Context context,
                         List<Map<String, ScenicHomeBean.ShopPicList>> imgList,
                         String lag, int picNum,
                         View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.imgLists = imgList;
        this.picNum = picNum;
        // A null or empty lag, or the text "null", leaves parts null; that takes the else branch
        // below and hides both links.
        if (!TextUtils.isEmpty(lag) && !TextUtils.equals(lag, "null")) {
            parts = lag.split(",");
        }

        inflater = (LayoutInflater) this.context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow, null);
        // 设置弹出框的View
        this.setContentView(mMenuView);
        titleLayout = (RelativeLayout) mMenuView.findViewById(R.id.title);
        desc_scrol = (ScrollView) mMenuView.findViewById(R.id.desc_scrol);
        photoDes = (TextView) mMenuView.findViewById(R.id.tvpop);

        gobackTitle = (TextView) mMenuView.findViewById(R.id.gobackTitle);
        if (null != parts && parts.length > 1) {
            // With at least two fields, the second becomes the title after
            // StringUtil.getStringWithMaxLen with a limit of 10; otherwise the layout's own title
            // text stays.
            gobackTitle.setText(StringUtil.getStringWithMaxLen(parts[1], 10));
        }
        pic_num = (TextView) mMenuView.findViewById(R.id.pic_num);
        gobackImage = (LinearLayout) mMenuView.findViewById(R.id.gobackImage);
        gobackAction = (TextView) mMenuView.findViewById(R.id.gobackAction);
        whither_more_headline = (TextView) mMenuView.findViewById(R.id.whither_more_headline);

        // From here the fourth field is read when present, and a fifth when the headline is tapped.
        // String.split drops trailing empty strings, so an empty fourth field is only present when
        // a fifth follows it.
        if (null != parts && parts.length > 0) {
            // The first field is the text of the headlines link.
            gobackAction.setText(parts[0]);
            // A missing, blank or whitespace-only fourth field hides the headline link.
            if (parts.length < 4 || TextUtils.isEmpty(parts[3].trim())) {
                whither_more_headline.setVisibility(View.GONE);
            } else {
                whither_more_headline.setText(parts[3]);
                whither_more_headline.setVisibility(View.VISIBLE);
            }
            gobackAction.setVisibility(View.VISIBLE);
            // On tap, opens HeadlinesListActivity with the second and third fields as scenicName
            // and scenicId; parts is read at tap time.
            gobackAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyPopupWindow.this.context,
                            HeadlinesListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("scenicName", parts[1]);
                    bundle.putString("scenicId", parts[2]);
                    intent.putExtras(bundle);
                    MyPopupWindow.this.context.startActivity(intent);
                }
            });
            // On tap, opens NoticeActivity with a Headliens bean whose headId is the fifth field,
            // plus sourceType "1".
            whither_more_headline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TuiJianBean_N.Headliens headline = new TuiJianBean_N.Headliens();
                    headline.setHeadId(parts[4]);
                    Intent intent = new Intent(MyPopupWindow.this.context,
                            NoticeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("headline", headline);
                    intent.putExtras(bundle);
                    intent.putExtra("sourceType", "1");
                    MyPopupWindow.this.context.startActivity(intent);
                }
            });
        } else {
            gobackAction.setVisibility(View.GONE);
            whither_more_headline.setVisibility(View.GONE);
        }

        pager = (ViewPager) mMenuView.findViewById(R.id.tuijian_pager);

        // 设置PopWindow的宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopWindow的高度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置PopWindow弹出窗体是否可点击
        this.setFocusable(true);
        // 设置PopWindow弹出窗体的动画和背景
        this.setAnimationStyle(R.style.AnimBottomRight);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        gobackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyPopupWindow.this.dismiss();
            }
        });

        // Pages must exist before the adapter is set, because the adapter reads items as soon as
        // the pager lays out.
        initAllItems();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // getCount equals items.size(), so position is already in range and the modulo
                // leaves it unchanged; position 3 of 5 pages gives 3.
                int pos = position % items.size();
                View layout = items.get(pos);
                container.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the same cached view; pages are reused, never re-inflated.
                View layout = items.get(position % items.size());
                container.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {

                // With an empty list the pager has no pages, and the counter reads 1/0.
                return imgLists.size();
            }

        });

        // The counter is mCurrentItem plus one over the total, e.g. "1/5".
        pic_num.setText((mCurrentItem + 1) + "/" + imgLists.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The counter refreshes on each scroll-state change, after onPageSelected has set
                // mCurrentItem; selecting index 2 of 5 shows "3/5".
                pic_num.setText((mCurrentItem + 1) + "/" + imgLists.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentItem = (position % items.size());
                pager.setCurrentItem(mCurrentItem);
                // The description panel is shown only when the picture's photoDesc is non-empty
                // and not the literal "null"; it is updated only here, on page selection.
                if (!TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc())
                        && !TextUtils.equals(imgLists
                        .get(mCurrentItem).get("shopPic").getPhotoDesc(), "null")) {
                    desc_scrol.setVisibility(View.VISIBLE);
                    photoDes.setText(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc());
                } else {
                    desc_scrol.setVisibility(View.GONE);
                }
                items.get(position).findViewById(R.id.tuijian_header_img)
                        .setOnClickListener(toggleListener);
            }
        });
    }

    /**
     * Builds one page per entry, in list order, from the "shopPic" value's picture name; mItem
     * ends as the number of pages built.
     */
    private void initAllItems() {
        for (int i = 0; i < imgLists.size(); i++) {
            View view = initPagerItem(imgLists.get(i).get("shopPic").getShopPic(),
                    imgLists.get(i).get("shopPic").getPhotoDesc());
            items.add(view);
            mItem = i + 1;
        }
    }

    /**
     * Inflates a page and starts a BitmapUtils load of PIC_TEST + name + PIC_SIZE_1280 into its
     * DragImageView, with one placeholder shown while loading and on failure.
     */
    private View initPagerItem(String imgString, String photoDesc) {
        View layout = inflater.inflate(R.layout.tuijian_header, null);
        // DragImageView是一个重写了的ImageView
        DragImageView imageView = (DragImageView) layout
                .findViewById(R.id.tuijian_header_img);
        // toggleListener is a field initializer, which Java runs before the constructor body, so
        // it is already set when initAllItems calls this.
        imageView.setOnClickListener(toggleListener);
        // 获取屏幕信息
        WindowManager manager = ((Activity) context).getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        // 设置正在加载和加载失败背景图-需要在display方法前调用
        bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);//设置默认加载图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);//设置默然加载失败的图片
        bitmapUtils.display(imageView, HttpUrl.PIC_TEST + imgString + HttpUrl.PIC_SIZE_1280);
        imageView.setmActivity((Activity) context);
        viewTreeObserver = imageView.getViewTreeObserver();
        // The listener stays registered and runs on each layout pass; only a pass that finds
        // state_height at 0 measures the status bar, and every later pass on any page reuses that
        // value.
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (state_height == 0) {
                            // 获取状况栏高度
                            Rect frame = new Rect();
                            ((Activity) context).getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(frame);
                            // The top of the window's visible frame is taken as the status bar
                            // height.
                            state_height = frame.top;
                        }
                        // The image gets the screen height minus the status bar, e.g. 1920 - 72 =
                        // 1848.
                        imageView.setScreen_H(window_height - state_height);
                        imageView.setScreen_W(window_width);
                    }
                });
        return layout;
    }

    /**
     * 清除所有动画
     */
    private void clearAnimation() {
        // Stops any running slide so the next animation starts from the views' current state.
        titleLayout.clearAnimation();
        desc_scrol.clearAnimation();
    }

    /**
     * 渐入动画
     */
    private void initLayoutAnimationIn() {
        // The title slides in from the top while the description slides in from the bottom.
        titleLayout.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_in_top));
        desc_scrol.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom));
    }

    /**
     * 渐出动画
     */
    private void initLayoutAnimationOut() {
        titleLayout.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_out_top));
        desc_scrol.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_out_bottom));
    }

    /**
     * Each tap on any page's picture alternates between hiding and showing the overlays, clearing
     * old animations first.
     */
    View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearAnimation();
            if (!isHide) {
                initLayoutAnimationOut();
                setVisibility(View.GONE);
                isHide = true;
            } else if (isHide) {
                initLayoutAnimationIn();
                setVisibility(View.VISIBLE);
                isHide = false;
            }
        }
    };

    /**
     * 控制显隐藏
     */
    private void setVisibility(int visibility) {
        // The title and description follow the given visibility. The headline link follows only
        // when the fourth field is non-blank, the same test the constructor uses, so a link hidden
        // there stays hidden.
        desc_scrol.setVisibility(visibility);
        titleLayout.setVisibility(visibility);
        if (null != parts && parts.length > 0) {
            if (parts.length > 3 && !TextUtils.isEmpty(parts[3].trim())) {
                whither_more_headline.setVisibility(visibility);
            }
        }
    }
}
