/*
 * Stand-in for the Awen PhotoPicker library: PhotoPagerActivity, a full-screen pager over the
 * pictures handed to PhotoPagerConfig.Builder, loaded with Glide, with an "n/N" indicator.
 * Subclasses can swap in their own layout through setCustomView(int) (its first ViewPager is
 * used; without one a pager is placed under it), hook init(), follow onPageSelected(int), hide
 * the indicator and read the caller's extras with getBundle(). Only the members this app calls.
 */
package com.awen.photo.photopick.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoPagerActivity extends Activity {

    private ArrayList<String> urls;
    private Bundle bundle;
    private ViewPager viewPager;
    private TextView indicator;
    private GestureDetector downSwipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(PhotoPagerConfig.EXTRA_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        bundle = getIntent().getBundleExtra(PhotoPagerConfig.EXTRA_BUNDLE);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (getIntent().getBooleanExtra(PhotoPagerConfig.EXTRA_DOWN_ANIMATE, false)) {
            downSwipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (e1 != null && e2.getY() - e1.getY() > Math.abs(e2.getX() - e1.getX()) && velocityY > 0) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }

        setCustomView(0);
        FrameLayout content = findViewById(android.R.id.content);
        viewPager = findPager(content);
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            viewPager.setBackgroundColor(Color.BLACK);
            content.addView(viewPager, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = Math.round(24 * getResources().getDisplayMetrics().density);
        content.addView(indicator, indicatorParams);

        init();

        int position = getIntent().getIntExtra(PhotoPagerConfig.EXTRA_POSITION, 0);
        position = Math.max(0, Math.min(position, urls.size() - 1));
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
        setIndicatorVisibility(urls.size() > 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PhotoPagerActivity.this.onPageSelected(position);
            }
        });
    }

    /** Sets the screen's layout; 0 means the plain black pager. */
    protected void setCustomView(int layoutRes) {
        if (layoutRes != 0) {
            setContentView(layoutRes);
        } else {
            ViewPager pager = new ViewPager(this);
            pager.setBackgroundColor(Color.BLACK);
            setContentView(pager);
        }
    }

    /** Runs once the layout is set, before the pictures are shown. */
    protected void init() {
    }

    public void onPageSelected(int position) {
        showIndicator(position);
    }

    protected void setIndicatorVisibility(boolean visible) {
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The extras given to PhotoPagerConfig.Builder.setBundle (empty if none). */
    public Bundle getBundle() {
        return bundle;
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + urls.size());
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoPagerActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (downSwipe != null) {
                image.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return downSwipe.onTouchEvent(event);
                    }
                });
            }
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(image).load(urls.get(position)).into(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
