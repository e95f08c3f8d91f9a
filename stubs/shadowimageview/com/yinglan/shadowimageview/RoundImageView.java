/*
 * Stand-in for ShadowImageView's RoundImageView (com.yinglan.shadowimageview): an ImageView
 * whose picture is clipped to a rounded rectangle.
 */
package com.yinglan.shadowimageview;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    private int radius;

    public RoundImageView(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }
}
