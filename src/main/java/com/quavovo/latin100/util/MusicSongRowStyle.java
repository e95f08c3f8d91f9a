/*
 * Styles one row of a song list. bind checks the row's id against the music manager's current play
 * id; the playing row shows the playing icon instead of its 1-based number and gets the active
 * title colour. bind then sizes the number column and sets the dance tag image. Text size and
 * column width both come from the digit count of the number, so a row keeps its layout whether or
 * not it is playing. Pixel widths are cached per width and screen density in one static map,
 * guarded by its own lock.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavovo.latin100.manager.ITopicApplication;

import onez.latin100.R;

public final class MusicSongRowStyle {

    /**
     * Maps a dp width combined with densityDpi to the pixel width already computed for that pair,
     * shared by every row.
     */
    private static final SparseIntArray INDEX_WIDTHS = new SparseIntArray();

    private MusicSongRowStyle() {
    }

    /**
     * A null songId never matches, even when nothing is playing.
     */
    public static boolean isCurrentSong(String songId) {
        String playingId = ITopicApplication.getInstance().getMusicManager().getPlayIndexHashID();
        return songId != null && songId.equals(playingId);
    }

    public static void bind(Context context,
                            TextView titleView,
                            TextView timeView,
                            ImageView playingIcon,
                            ImageView danceTagView,
                            String songId,
                            String danceName,
                            int danceId,
                            int position,
                            boolean showDanceTag) {
        boolean active = isCurrentSong(songId);
        String indexText = String.valueOf(position + 1);
        // The playing row hides its number, but indexText is still passed below for size and
        // width, so the column does not change width when playback moves to or from this row.
        String rowNumberText = active ? "" : indexText;
        playingIcon.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
        timeView.setText(rowNumberText);
        applyIndexTextSize(timeView, indexText);
        applyIndexWidth(timeView, indexText);
        titleView.setTextColor(ContextCompat.getColor(context,
                active ? R.color.music_song_active : R.color.music_song_normal_text));
        applyDanceTag(danceTagView, danceName, danceId);
    }

    private static void applyIndexTextSize(TextView tvIndex, String indexText) {
        // For example, position 999 gives "1000", four digits and 14sp; five or more digits give
        // 12sp; shorter numbers give 16sp.
        int length = indexText == null ? 0 : indexText.length();
        float sp;
        if (length >= 5) {
            sp = 12f;
        } else if (length >= 4) {
            sp = 14f;
        } else {
            sp = 16f;
        }
        tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private static void applyIndexWidth(TextView tvIndex, String indexText) {
        int length = indexText == null ? 0 : indexText.length();
        final int widthDp;
        if (length >= 5) {
            widthDp = 44;
        } else if (length >= 4) {
            widthDp = 38;
        } else if (length >= 3) {
            widthDp = 34;
        } else {
            widthDp = 26;
        }
        int densityDpi = tvIndex.getResources().getDisplayMetrics().densityDpi;
        // widthDp is at most 44, below 100, so each width and densityDpi pair gets its own key;
        // 26dp at 420 dpi gives 42026.
        int cacheKey = widthDp + densityDpi * 100;
        int widthPx;
        synchronized (INDEX_WIDTHS) {
            widthPx = INDEX_WIDTHS.get(cacheKey, 0);
            if (widthPx == 0) {
                // At 420 dpi the density is 2.625, so 26dp becomes 68.25 and truncates to 68 px.
                widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        widthDp,
                        tvIndex.getResources().getDisplayMetrics());
                INDEX_WIDTHS.put(cacheKey, widthPx);
            }
        }

        // When the number sits inside a container with id row_leading, that container is resized
        // instead of the text view; a view without layout params is left unchanged.
        View target = tvIndex;
        if (tvIndex.getParent() instanceof View) {
            View parent = (View) tvIndex.getParent();
            if (parent.getId() == R.id.row_leading) {
                target = parent;
            }
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // Skipping an equal width avoids requesting a new layout on every rebind.
        if (lp != null && lp.width != widthPx) {
            lp.width = widthPx;
            target.setLayoutParams(lp);
        }
    }

    public static void applyDanceTag(ImageView view, String danceName, int danceId) {
        if (view == null) {
            return;
        }
        final int resId;
        // Branches are tried in order and each matches by name or by id, so an earlier id wins: a
        // name that matches the second branch, paired with danceId 1, still gets the first tag.
        // Input that matches nothing gets the generic tag, and the view is made visible in every
        // case.
        if ("恰恰".equals(danceName) || danceId == 1) {
            resId = R.mipmap.qiaqia_tag;
        } else if ("伦巴".equals(danceName) || danceId == 2) {
            resId = R.mipmap.lunba_tag;
        } else if ("牛仔".equals(danceName) || danceId == 3) {
            resId = R.mipmap.niuz_tag;
        } else if ("桑巴".equals(danceName) || danceId == 4) {
            resId = R.mipmap.sb_tag;
        } else if ("斗牛".equals(danceName) || danceId == 5) {
            resId = R.mipmap.douniu_tag;
        } else {
            resId = R.mipmap.qita_tag;
        }
        view.setImageResource(resId);
        view.setVisibility(View.VISIBLE);
    }

    public static int parseCategoryId(String dic) {
        // Returns 0 for null, empty or non-numeric input such as "12a", so callers cannot tell a
        // parse failure from a real 0.
        try {
            return Integer.parseInt(dic);
        } catch (Exception e) {
            return 0;
        }
    }
}
