/*
 * Decides whether a speed SeekBar's reset label shows. The label is hidden when the bar sits at
 * its midpoint or has no width yet. Otherwise it is hidden only while the thumb overlaps the
 * label, measured against the horizontal center of the label's parent.
 */
package com.quavovo.latin100.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class SpeedControlUi {

    private SpeedControlUi() {
    }

    public static void updateResetVisibility(SeekBar seekBar, TextView resetText) {
        if (seekBar.getProgress() == seekBar.getMax() / 2 || seekBar.getWidth() == 0) {
            resetText.setVisibility(View.GONE);
            return;
        }

        int trackWidth = Math.max(0, seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        Drawable thumb = seekBar.getThumb();
        int thumbWidth = thumb == null ? 0 : Math.max(thumb.getIntrinsicWidth(), thumb.getBounds().width());
        int thumbOffset = seekBar.getThumbOffset();
        float progressFraction = seekBar.getMax() > 0 ? (float) seekBar.getProgress() / seekBar.getMax() : 0f;
        // This is the thumb center in parent coordinates: the thumb's start position plus the
        // progress fraction of the thumb's travel width.
        float thumbCenter = seekBar.getLeft()
                + seekBar.getPaddingLeft()
                - thumbOffset
                + thumbWidth / 2f
                + progressFraction * Math.max(0, trackWidth - thumbWidth + thumbOffset * 2);
        float centerlineX = ((View) resetText.getParent()).getWidth() / 2f;
        // For the overlap test, the thumb is treated as 4dp narrower than its drawable.
        float thumbVisualHalfWidth = Math.max(0f, thumbWidth - 4f * seekBar.getResources().getDisplayMetrics().density) / 2f;
        float textHalfWidth = resetText.getPaint().measureText(resetText.getText().toString()) / 2f;
        boolean visualThumbOverlapsText = Math.abs(thumbCenter - centerlineX) < thumbVisualHalfWidth + textHalfWidth;
        resetText.setVisibility(visualThumbOverlapsText ? View.GONE : View.VISIBLE);
    }
}
