package com.quavovo.latin100.views.autolinklibrary;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that marks hashtags, mentions, URLs, phone numbers and e-mail addresses in its text as
 * coloured, tappable links, for the modes enabled with addAutoLinkMode. A tap on a link goes to
 * the AutoLinkOnClickListener and is not seen as a click on the view; a tap elsewhere is a normal
 * view click. Spans already in the text (for example emoji images) are kept.
 */
public class AutoLinkTextView extends AppCompatTextView {

    private static final Pattern HASHTAG_PATTERN = Pattern.compile("#[^#\\s]+#?");
    private static final Pattern MENTION_PATTERN = Pattern.compile("@[\\p{L}\\p{N}_]+");
    /** Digit runs shorter than this are not taken as phone numbers (years, counts). */
    private static final int MIN_PHONE_DIGITS = 7;

    private final List<AutoLinkMode> autoLinkModes = new ArrayList<>();
    private final Map<AutoLinkMode, Integer> modeColors = new EnumMap<>(AutoLinkMode.class);
    /** Null until set; a pressed link then keeps its normal colour. */
    private Integer selectedStateColor;
    private AutoLinkOnClickListener autoLinkOnClickListener;
    private LinkSpan pressedSpan;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAutoLinkMode(AutoLinkMode... modes) {
        for (AutoLinkMode mode : modes) {
            if (!autoLinkModes.contains(mode)) {
                autoLinkModes.add(mode);
            }
        }
    }

    public void setHashtagModeColor(int color) {
        modeColors.put(AutoLinkMode.MODE_HASHTAG, color);
    }

    public void setMentionModeColor(int color) {
        modeColors.put(AutoLinkMode.MODE_MENTION, color);
    }

    public void setUrlModeColor(int color) {
        modeColors.put(AutoLinkMode.MODE_URL, color);
    }

    public void setPhoneModeColor(int color) {
        modeColors.put(AutoLinkMode.MODE_PHONE, color);
    }

    /**
     * Text colour of a link while it is being pressed.
     */
    public void setSelectedStateColor(int color) {
        this.selectedStateColor = color;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.autoLinkOnClickListener = listener;
    }

    /**
     * Sets the text with a link span on every match of the enabled modes. Modes are applied in
     * the order they were added; a match overlapping an earlier one is skipped.
     */
    public void setAutoLinkText(CharSequence text, BufferType type) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        List<int[]> taken = new ArrayList<>();
        for (AutoLinkMode mode : autoLinkModes) {
            Matcher matcher = patternFor(mode).matcher(spannable);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String matched = matcher.group();
                if (mode == AutoLinkMode.MODE_PHONE && matched.replaceAll("\\D", "").length() < MIN_PHONE_DIGITS) {
                    continue;
                }
                if (overlaps(taken, start, end)) {
                    continue;
                }
                taken.add(new int[]{start, end});
                spannable.setSpan(new LinkSpan(mode, matched), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        pressedSpan = null;
        setText(spannable, type);
    }

    private static Pattern patternFor(AutoLinkMode mode) {
        switch (mode) {
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_URL:
                return Patterns.WEB_URL;
            case MODE_PHONE:
                return Patterns.PHONE;
            default:
                return Patterns.EMAIL_ADDRESS;
        }
    }

    private static boolean overlaps(List<int[]> taken, int start, int end) {
        for (int[] range : taken) {
            if (start < range[1] && end > range[0]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            LinkSpan span = findSpan(event);
            if (span != null) {
                setPressedSpan(span);
                return true;
            }
        } else if (pressedSpan != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (findSpan(event) != pressedSpan) {
                    setPressedSpan(null);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_UP) {
                LinkSpan span = pressedSpan;
                setPressedSpan(null);
                if (findSpan(event) == span) {
                    span.onClick(this);
                }
                return true;
            }
            if (action == MotionEvent.ACTION_CANCEL) {
                setPressedSpan(null);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setPressedSpan(LinkSpan span) {
        pressedSpan = span;
        invalidate();
    }

    private LinkSpan findSpan(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        LinkSpan[] spans = ((Spanned) text).getSpans(offset, offset, LinkSpan.class);
        for (LinkSpan span : spans) {
            // getSpans also returns a span that merely ends at the offset; the touch must be
            // inside it.
            if (offset < ((Spanned) text).getSpanEnd(span)) {
                return span;
            }
        }
        return null;
    }

    private class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A mode without its own colour uses the text view's link colour.
            Integer color = modeColors.get(mode);
            int normalColor = color == null ? ds.linkColor : color;
            ds.setColor(pressedSpan == this && selectedStateColor != null ? selectedStateColor : normalColor);
            ds.setUnderlineText(false);
        }
    }
}
