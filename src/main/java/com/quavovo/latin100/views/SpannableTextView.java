package com.quavovo.latin100.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavovo.latin100.bean.CommentBean;

/**
 * Comment text whose member names are tappable. The set* methods replace the whole text with the
 * name prefix; callers append the comment body afterwards.
 */
public class SpannableTextView extends TextView {
    /**
     * Colour of the tappable member names.
     */
    private static final int NAME_COLOR = 0xFF1491FF;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes "name：" or, for a reply, "name 回复 toName：". A tap on the first name goes to
     * memberClickListener, a tap on the replied-to name to toMemberClickListener; both get the bean.
     */
    public void setCommentItem(CommentBean bean, MemberClickListener memberClickListener, MemberClickListener toMemberClickListener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendName(builder, bean.getMemberName(), bean, memberClickListener);
        if (isMember(bean.getToMemberId()) && !TextUtils.isEmpty(bean.getToMemberName())) {
            builder.append(" 回复 ");
            appendName(builder, bean.getToMemberName(), bean, toMemberClickListener);
        }
        builder.append("：");
        showSpans(builder);
    }

    /**
     * For a reply writes "回复 @toName：" with the name tappable; otherwise clears the text.
     */
    public void setCommentText(CommentBean bean, MemberClickListener memberClickListener) {
        showReplyPrefix(bean, bean.getToMemberId(), bean.getToMemberName(), memberClickListener);
    }

    /**
     * Same as setCommentText, for music comments, whose replied-to member is held in rUid/rName.
     */
    public void setMusicCommentText(CommentBean bean, MemberClickListener memberClickListener) {
        showReplyPrefix(bean, bean.getrUid(), bean.getrName(), memberClickListener);
    }

    private void showReplyPrefix(CommentBean bean, String toId, String toName, MemberClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isMember(toId) && !TextUtils.isEmpty(toName)) {
            builder.append("回复 ");
            appendName(builder, "@" + toName, bean, listener);
            builder.append("：");
        }
        showSpans(builder);
    }

    /**
     * An empty id or "0" means no member.
     */
    private static boolean isMember(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    private void appendName(SpannableStringBuilder builder, String name, final CommentBean bean, final MemberClickListener listener) {
        int start = builder.length();
        builder.append(name == null ? "" : name);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onMemberClick(bean);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(NAME_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showSpans(CharSequence text) {
        setText(text);
    }

    /**
     * Taps on a name go to its span; all other touches are left to the parent, so a list row that
     * holds this view still gets its own clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Layout layout = getLayout();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP)
                && getText() instanceof Spanned && layout != null) {
            int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
            int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
            int line = layout.getLineForVertical(y);
            if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
                int offset = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public interface MemberClickListener {
        void onMemberClick(CommentBean bean);
    }
}
