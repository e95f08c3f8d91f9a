/*
 * Builds an ordered code-to-emoji map in the constructor and uses it three ways: covering known
 * codes in a text with image spans, listing codes for a picker, and drawing faces as bitmaps. A
 * bitmap is painted from the emoji glyph on first request and kept for the instance's lifetime,
 * keyed by code and pixel size. extractMention2Link is static, touches none of this state, and
 * colours @names in a text view.
 */
package com.quavovo.latin100.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces (表情) are stored in texts as codes like "[微笑]". This turns the codes into face images for
 * display and provides the face list for the input bar's face panel. Each face is drawn from its
 * emoji, so no image files are needed.
 */
public class FaceManager {
    /**
     * Code and emoji of every face, in panel order.
     */
    private static final String[][] FACES = {
            {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[呲牙]", "\uD83D\uDE01"},
            {"[偷笑]", "\uD83E\uDD2D"}, {"[害羞]", "\uD83D\uDE0A"}, {"[可爱]", "\uD83E\uDD70"},
            {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"},
            {"[调皮]", "\uD83D\uDE1C"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"},
            {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[尴尬]", "\uD83D\uDE05"},
            {"[发怒]", "\uD83D\uDE20"}, {"[睡]", "\uD83D\uDE34"}, {"[晕]", "\uD83D\uDE35"},
            {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"},
            {"[握手]", "\uD83E\uDD1D"}, {"[胜利]", "\u270C\uFE0F"}, {"[抱拳]", "\uD83D\uDE4F"},
            {"[鼓掌]", "\uD83D\uDC4F"}, {"[爱心]", "\u2764\uFE0F"}, {"[心碎]", "\uD83D\uDC94"},
            {"[玫瑰]", "\uD83C\uDF39"}, {"[蛋糕]", "\uD83C\uDF82"}, {"[音乐]", "\uD83C\uDFB5"},
            {"[跳舞]", "\uD83D\uDC83"}, {"[太阳]", "\u2600\uFE0F"}
    };
    /**
     * A candidate is "[", then one to four non-bracket characters, then "]". Longer or nested
     * bracket texts never match, so only codes with one to four inner characters can turn into
     * images.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");
    /**
     * "@" followed by a name; the name ends at whitespace, another "@" or punctuation.
     */
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[^\\s@:：,，。.!！?？]+");
    /**
     * Face size in dp when the caller gives none.
     */
    private static final int DEFAULT_FACE_SIZE_DP = 18;

    private final Context context;
    /**
     * Insertion order follows FACES, which getFaceCodes, and so the grid, relies on.
     */
    private final Map<String, String> faces = new LinkedHashMap<>();
    /**
     * Keyed by the code followed by the size, e.g. a code at 56 px is stored under the code plus
     * "56"; entries are never removed.
     */
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();

    public FaceManager(Context context) {
        // Only the application context is kept, so the manager does not hold on to the activity
        // that made it.
        this.context = context.getApplicationContext();
        for (String[] face : FACES) {
            faces.put(face[0], face[1]);
        }
    }

    public SpannableString convertNormalStringToSpannableString(Context context, String text) {
        // Example: 18 dp at density 3.0 gives 54 pixels.
        int size = Math.round(DEFAULT_FACE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        return convertNormalStringToSpannableString(context, text, size);
    }

    /**
     * Known face codes become images of size x size pixels; the code text stays underneath, so
     * copying the text gives the codes back. Unknown bracket texts stay as they are.
     */
    public SpannableString convertNormalStringToSpannableString(Context context, String text, int size) {
        // Null text becomes an empty spannable, so callers always get a result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE_PATTERN.matcher(spannable);
        while (matcher.find()) {
            String code = matcher.group();
            if (faces.containsKey(code)) {
                // Exclusive-exclusive spans do not grow to cover text typed right beside a face.
                spannable.setSpan(new ImageSpan(getFaceDrawable(code, size), ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Colours every "@name" in the view's text with the view's link colour, keeping the spans
     * already there (face images, clickable names).
     */
    public static void extractMention2Link(TextView textView) {
        // Copying the current text into a SpannableString keeps its spans, and the view is set
        // again only when a mention was found. Example: in "hi @Ann, ok" only "@Ann" is coloured,
        // because "," ends the name.
        SpannableString spannable = new SpannableString(textView.getText());
        Matcher matcher = MENTION_PATTERN.matcher(spannable);
        boolean found = false;
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(textView.getLinkTextColors().getDefaultColor()),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        if (found) {
            textView.setText(spannable);
        }
    }

    /**
     * Face codes in panel order.
     */
    public List<String> getFaceCodes() {
        // A fresh list on each call, so a caller's changes do not reach the map.
        return new ArrayList<>(faces.keySet());
    }

    public boolean isFaceCode(String code) {
        return faces.containsKey(code);
    }

    public Drawable getFaceDrawable(String code, int size) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), getFaceBitmap(code, size));
        // ImageSpan sizes the image from these bounds, so they match the bitmap.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    private Bitmap getFaceBitmap(String code, int size) {
        String key = code + size;
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.CENTER);
            // Example: in a 56 px cell the glyph is drawn at 47.6 px, leaving a margin around it.
            paint.setTextSize(size * 0.85f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the glyph vertically: the baseline sits half the glyph height below the middle.
            float baseline = size / 2f - (fm.ascent + fm.descent) / 2f;
            // x is the cell centre, as the paint centres text on it; the shown callers pass only
            // codes taken from the map.
            canvas.drawText(faces.get(code), size / 2f, baseline, paint);
            bitmapCache.put(key, bitmap);
        }
        return bitmap;
    }
}
