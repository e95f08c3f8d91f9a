/*
 * setPictures rebuilds all children each time: picture cells in horizontal rows, then one red
 * packet button, then a visibility check. The bean and the button are kept, so
 * setOnRedPacketClickListener, which may be called later, can redo that check with the same
 * picture cap. Whether anything shows depends on the picture count, the listener and the topic's
 * author together, all worked out in updateVisibility.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.awen.photo.photopick.ui.PhotoPagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.latin100.bean.TopicBean;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.ReadBigImageUtil;

import java.util.ArrayList;
import java.util.List;

import onez.latin100.R;

/**
 * The pictures of a topic: one picture as a large cell, four as two rows of two, otherwise up to
 * nine cells three a row. A tap opens the pictures full size. When the screen listens for red
 * packets, a red packet button follows the pictures of other members' topics.
 */
public class PictureGridLayout extends LinearLayout {

    private static final int MAX_PICTURES = 9;

    private RedPacketClickListener onRedPacketClickListener;

    private TopicBean topicBean;

    private ImageView redPacketView;

    public PictureGridLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public PictureGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPictures(final Context context, List<TopicBean.PictureBean> pictures, TopicBean bean,
                            DisplayImageOptions options) {
        this.topicBean = bean;
        removeAllViews();

        // Null counts as no pictures, and more than nine are cut to nine; twelve pictures give
        // nine cells and nine viewer addresses.
        int count = pictures == null ? 0 : Math.min(pictures.size(), MAX_PICTURES);
        if (count > 0) {
            // Full size addresses, handed to the viewer in order.
            final ArrayList<String> bigUrls = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                bigUrls.add(ValueUtil.getQiniuUrlByFileName(pictures.get(i).getRealFilename(), false));
            }

            int gap = DensityUtils.dip2px(context, 4);
            // The usable width is the screen width less 30 dp of margins.
            int width = DensityUtils.getWidthInPx(context) - DensityUtils.dip2px(context, 30);
            // Four pictures make a two-by-two block; every other count fills rows of three, so
            // five pictures give a row of three and a row of two.
            int columns = count == 4 ? 2 : 3;
            // One picture takes two thirds of the width, e.g. 1050 px wide gives a 697 px cell.
            int cell = count == 1 ? (width - gap) * 2 / 3 : (width - gap * 2) / 3;

            LinearLayout row = null;
            for (int i = 0; i < count; i++) {
                // A new row starts at each multiple of columns, so row is never null when a cell
                // is added.
                if (i % columns == 0) {
                    row = new LinearLayout(context);
                    row.setOrientation(HORIZONTAL);
                    LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Gaps go only between rows and between cells, never before the first one.
                    rowParams.topMargin = i == 0 ? 0 : gap;
                    addView(row, rowParams);
                }
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams cellParams = new LayoutParams(cell, cell);
                cellParams.leftMargin = i % columns == 0 ? 0 : gap;
                row.addView(imageView, cellParams);
                ImageLoader.getInstance().displayImage(pictures.get(i).findSmallUrl(), imageView, options);

                // Each cell keeps its position, so the viewer opens on the tapped picture within
                // bigUrls.
                final int index = i;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting the viewer needs an Activity; from any other context the tap
                        // does nothing.
                        if (context instanceof Activity) {
                            ReadBigImageUtil.readingBigImage((Activity) context, bigUrls, index, PhotoPagerActivity.class);
                        }
                    }
                });
            }
        }

        // The button is added even when there are no pictures; updateVisibility decides whether it
        // shows.
        redPacketView = new ImageView(context);
        redPacketView.setImageResource(R.drawable.red_packet);
        LayoutParams redParams = new LayoutParams(DensityUtils.dip2px(context, 36), DensityUtils.dip2px(context, 36));
        redParams.gravity = Gravity.END;
        // With no pictures, the button sits at the top with no margin.
        redParams.topMargin = count > 0 ? DensityUtils.dip2px(context, 6) : 0;
        addView(redPacketView, redParams);
        redPacketView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRedPacketClickListener != null && topicBean != null) {
                    onRedPacketClickListener.onRedPacketClick(topicBean.getTopicId(), topicBean.getMemberId());
                }
            }
        });
        updateVisibility(count);
    }

    /**
     * Set after setPictures by the list adapters; null hides the red packet button.
     */
    public void setOnRedPacketClickListener(RedPacketClickListener onRedPacketClickListener) {
        this.onRedPacketClickListener = onRedPacketClickListener;
        // Recounts with the same nine-picture cap as setPictures, using the stored bean; without a
        // bean the count is 0.
        int count = topicBean == null || topicBean.getPicture() == null ? 0
                : Math.min(topicBean.getPicture().size(), MAX_PICTURES);
        updateVisibility(count);
    }

    private void updateVisibility(int pictureCount) {
        // A member does not send a red packet to their own topic.
        boolean showRedPacket = onRedPacketClickListener != null && topicBean != null
                && !Constant.getUserID().equals(topicBean.getMemberId());
        // Null before the first setPictures call; in that case only the layout's own visibility is
        // set.
        if (redPacketView != null) {
            redPacketView.setVisibility(showRedPacket ? VISIBLE : GONE);
        }
        // The whole layout hides only when there are no pictures and no button; another member's
        // topic without pictures but with a listener still shows, holding just the button.
        setVisibility(pictureCount > 0 || showRedPacket ? VISIBLE : GONE);
    }

    /**
     * Implemented by the screens that handle red packet taps; the layout only passes the ids on.
     */
    public interface RedPacketClickListener {
        /**
         * @param topicId  the topic
         * @param funderId the member who receives the red packet (the topic's author)
         */
        void onRedPacketClick(String topicId, String funderId);
    }
}
