/*
 * Popup list for filter buttons. The constructor keeps the adapter and the preferred side; create
 * measures every row once to fix the list's height, capped at maxHeight. show then picks above or
 * below the anchor from the free space, shrinks the height to what fits, centres horizontally and
 * clamps to the visible frame. create must run before show, since show relies on contentHeight and
 * the width that create sets.
 */
package com.quavovo.latin100.activity.course.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A white rounded list that drops from a filter button. create() builds the list and fixes its
 * size; show() places it centred on the button, above or below it according to the preferred
 * direction. A tap outside closes it.
 */
public class QMUIListPopup extends PopupWindow {

    /**
     * Above the anchor when the list fits there, otherwise below.
     */
    private static final int DIRECTION_TOP = 0;

    /**
     * With this value show uses android.R.style.Animation_Dialog; any other value gives -1,
     * PopupWindow's default.
     */
    private static final int ANIM_GROW_FROM_CENTER = 3;

    private final Context context;
    private final BaseAdapter adapter;
    private int preferredDirection;
    private int animStyle;
    /**
     * Height of the whole list, capped at the maxHeight given to create().
     */
    private int contentHeight;

    /**
     * @param direction the preferred direction until setPreferredDirection changes it: 0 above,
     *                  any other value below (each falls back to the other side when the list does
     *                  not fit)
     */
    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.preferredDirection = direction;
        this.adapter = adapter;
        // Focusable and outside-touchable with a background drawable, so a touch outside or the
        // back key dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // The window itself is see-through; the list draws the rounded background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the list with the given width; it is as tall as its rows, but no taller than
     * maxHeight, and scrolls beyond that.
     */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        float density = context.getResources().getDisplayMetrics().density;
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        // 4 dp: at density 3 this is 12 px above and below the rows.
        int padding = Math.round(4 * density);
        listView.setPadding(0, padding, 0, padding);
        // Rows scroll through the padding instead of being cut off at its edge.
        listView.setClipToPadding(false);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        listView.setBackground(background);

        int rowsHeight = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Each row is measured at the exact list width with unlimited height; with 3 rows of 48 px
        // and 12 px padding the list wants 144 + 24 = 168 px.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            rowsHeight += row.getMeasuredHeight();
        }
        // With maxHeight 150 the example above is capped to 150 and the list scrolls.
        contentHeight = Math.min(rowsHeight + 2 * padding, maxHeight);

        setContentView(listView);
        setWidth(width);
        // Provisional; show sets the height again on each showing, while contentHeight keeps the
        // full value for the next one.
        setHeight(contentHeight);
        setElevation(4 * density);
    }

    /**
     * 3 lets the list grow from its middle; other values keep the window's default animation.
     */
    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    /**
     * 0 shows the list above the anchor, any other value below; each falls back to the other side
     * when the list does not fit.
     */
    public void setPreferredDirection(int preferredDirection) {
        this.preferredDirection = preferredDirection;
    }

    /**
     * Shows the list next to anchor, centred on it and kept inside the visible screen. When
     * neither side has room for the whole list, it takes the space there is and scrolls.
     */
    public void show(View anchor) {
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Space between the visible frame's top and the anchor's top; spaceBelow runs from the
        // anchor's bottom to the frame's bottom.
        int spaceAbove = location[1] - frame.top;
        int spaceBelow = frame.bottom - (location[1] + anchor.getHeight());
        boolean above;
        if (preferredDirection == DIRECTION_TOP) {
            // Example: preferred above, contentHeight 400, 300 px above and 900 below: neither
            // test holds, so the list opens below.
            above = spaceAbove >= contentHeight || (spaceBelow < contentHeight && spaceAbove > spaceBelow);
        } else {
            // Preferred below: it moves up only when it does not fit below and there is more room
            // above.
            above = spaceBelow < contentHeight && spaceAbove > spaceBelow;
        }
        // The list is cut to the free space of the chosen side: 250 px below with contentHeight
        // 400 gives a 250 px list that scrolls; negative space becomes 0.
        int height = Math.min(contentHeight, Math.max(0, above ? spaceAbove : spaceBelow));
        setHeight(height);

        int width = getWidth();
        // Centred on the anchor: anchor at x 100, 200 wide, list 300 wide gives x 50, then moved
        // to stay within frame.left and frame.right.
        int x = location[0] + (anchor.getWidth() - width) / 2;
        x = Math.max(frame.left, Math.min(x, frame.right - width));
        // Above, the list's bottom touches the anchor's top; below, its top touches the anchor's
        // bottom.
        int y = above ? location[1] - height : location[1] + anchor.getHeight();

        setAnimationStyle(animStyle == ANIM_GROW_FROM_CENTER ? android.R.style.Animation_Dialog : -1);
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
