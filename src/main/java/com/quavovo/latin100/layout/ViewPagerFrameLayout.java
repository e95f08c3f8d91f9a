/*
 * Auto-scrolling banner. initViewPager builds one image page per ADBean, and tapping a page opens
 * WebViewActivity with that ad's weburl. It also adds one dot per page and shows the first title.
 * A single-thread scheduler runs ScrollTask every DELAYTIME seconds, which advances currentItem
 * cyclically and posts message 2 to the Handler that moves the pager. PageChangeListener then
 * updates the title and dot colors for every selection, whether from a swipe or an auto-advance.
 * onRestart and onStop start and stop the timer. initViewPager must run first, because ScrollTask
 * reads viewPager and imageViews.
 */
package com.quavovo.latin100.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.activity.common.WebViewActivity;
import com.quavovo.latin100.bean.ADBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import onez.latin100.R;

public class ViewPagerFrameLayout extends FrameLayout {

    /**
     * Recreated on every onRestart, because a shut-down executor cannot schedule new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private List<ImageView> imageViews;
    private List<View> dots;
    private List<String> titles;
    private HeaderViewPager viewPager;
    /**
     * Seconds between auto-advances. The first advance comes 1 second after scheduling.
     */
    private final int DELAYTIME = 4;
    /**
     * Index of the page to show. ScrollTask writes it on the scheduler thread, and
     * PageChangeListener writes it on selection.
     */
    private int currentItem = 0;
    /**
     * Bound to the looper of the thread that constructs the view. ScrollTask sends what=2 here so
     * that setCurrentItem runs on that thread instead of the scheduler thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only message 2 is handled; any other message is ignored.
                case 2:
                    viewPager.setCurrentItem(currentItem);
                    break;
            }
        }
    };
    private TextView tv_title;

    public ViewPagerFrameLayout(Context context) {
        super(context);
        initView(context);
    }

    public ViewPagerFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    /**
     * Any running executor is shut down before a new one is made, so repeated calls leave a single
     * timer. Calling onRestart twice still gives one 4-second cycle.
     */
    public void onRestart() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, DELAYTIME, TimeUnit.SECONDS);
    }

    /**
     * Shutdown cancels the periodic ScrollTask, so the banner stops advancing until onRestart runs
     * again.
     */
    public void onStop() {
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    private void initView(Context context) {
        // Inflates into this frame with attach set to true, so the findViewById calls in
        // initViewPager find vp, dotLayout and tv_title.
        LayoutInflater.from(context).inflate(R.layout.viewpager_framelayout, this, true);
    }

    public void initViewPager(final BaseActivity context, final List<ADBean> projectList) {
        // A null activity returns early, leaving every list and view field unset.
        if (context == null) {
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageViews = new ArrayList<>();
        dots = new ArrayList<>();
        titles = new ArrayList<>();
        viewPager = (HeaderViewPager) findViewById(R.id.vp);
        LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // A null or empty list hides the whole banner and never starts the timer.
        if (projectList != null && projectList.size() != 0) {
            for (int i = 0; i < projectList.size(); i++) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(projectList.get(i).findOriginalUrl(), iv, context.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
                titles.add(projectList.get(i).getTitle());
                // pos captures the loop index so each page opens its own ad's url.
                final int pos = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", projectList.get(pos).getWeburl());
                        context.startActivity(intent);
                    }
                });
                imageViews.add(iv);
            }

            // The dp5 dimension sets the dot's width, its height, and its left and right margins.
            int with = (int) getResources().getDimension(R.dimen.dp5);
            getResources().getDimension(R.dimen.dp12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with, with);
            layoutParams.setMargins(with, 0, with, 0);
            // One dot per page; all dots share the same LayoutParams instance.
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView dot = new ImageView(context);
                dot.setBackgroundColor(getResources().getColor(R.color.white_color));
                dotLayout.addView(dot, layoutParams);
                dots.add(dot);
            }
            viewPager.setAdapter(new ViewAdapter());
            viewPager.setOnPageChangeListener(new PageChangeListener());
            // Page 0's title and dot are set here directly, because PageChangeListener only acts
            // on later selections.
            tv_title.setText(titles.get(0));
            dots.get(0).setBackgroundColor(getResources().getColor(R.color.green_color));
            // The timer starts only after the pages exist, since ScrollTask takes the modulo of
            // imageViews.size().
            onRestart();
        } else {
            setVisibility(View.GONE);
        }
    }


    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Remembers the last selected page so only its dot is reset to white. It starts at 0 to
         * match the dot highlighted in initViewPager.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int newPosition) {
            // Keeps currentItem in step with swipes, so the next auto-advance continues from the
            // page the user chose.
            currentItem = newPosition;
            tv_title.setText(titles.get(newPosition));
            dots.get(oldPosition).setBackgroundColor(getResources().getColor(R.color.white_color));
            dots.get(newPosition).setBackgroundColor(getResources().getColor(R.color.blue_color));
            oldPosition = newPosition;
        }
    }

    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // Wraps back to page 0 after the last page: with 3 images and currentItem 2,
                // (2+1)%3 = 0.
                currentItem = (currentItem + 1) % imageViews.size();
                // Only sends a message; the pager moves later, on the Handler's thread.
                handler.sendEmptyMessage(2);
            }
        }
    }

    private class ViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the number of images added in initViewPager.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity check matches a page to its
            // view.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            // Returns the same ImageView it added, which is the key that isViewFromObject later
            // checks.
            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved or restored; the pages are rebuilt from imageViews.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }
}
