/*
 * Stand-in for Youth Banner 1.4.x: Banner as a working view. The pictures are shown in a
 * ViewPager, each page made and filled by the given ImageLoaderInterface; dot indicators, an
 * optional title line, page clicks and timed auto-play. Only the members this app calls.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub wraps from the last page back to page 0 by scrolling across every page between. The
 * library's Banner instead loops forward, through an extra copy of the first and last picture.
 */
public class Banner extends FrameLayout {

    private static final int DEFAULT_DELAY_MS = 2000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final TextView titleView;

    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int delayTime = DEFAULT_DELAY_MS;
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private List<View> pages = new ArrayList<>();
    private boolean started;
    private boolean attached;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        titleView.setBackgroundColor(0x66000000);
        titleView.setPadding(dp(10), dp(4), dp(10), dp(4));
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicator, indicatorParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelection(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        if (started) {
            showSelection(viewPager.getCurrentItem());
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Replaces the pictures and shows them from the first one. */
    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    /** Builds one page per picture through the image loader and starts auto-play. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        removeCallbacks(autoPlay);
        List<View> newPages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            View page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (page instanceof ImageView) {
                ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), page);
            }
            newPages.add(page);
        }
        pages = newPages;
        viewPager.setAdapter(new PagesAdapter(newPages));
        buildIndicator();
        started = true;
        viewPager.setCurrentItem(0, false);
        showSelection(0);
        scheduleAutoPlay();
        return this;
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // Any style other than CIRCLE_INDICATOR hides the indicator in this stub. The library's
        // Banner shows a page-number text for its NUM_INDICATOR styles.
        if (bannerStyle != BannerConfig.CIRCLE_INDICATOR || pages.size() < 2) {
            indicator.setVisibility(GONE);
            return;
        }
        indicator.setVisibility(VISIBLE);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicator.addView(dot, params);
        }
    }

    private void showSelection(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
        // The title line shows whenever the page has a non-empty title, whatever the banner style.
        // The library's Banner shows titles only in its title styles, such as
        // CIRCLE_INDICATOR_TITLE.
        String title = position < titles.size() ? titles.get(position) : null;
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    private void scheduleAutoPlay() {
        removeCallbacks(autoPlay);
        if (attached && started && pages.size() > 1) {
            postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlay);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static class PagesAdapter extends PagerAdapter {
        private final List<View> views;

        PagesAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = views.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
