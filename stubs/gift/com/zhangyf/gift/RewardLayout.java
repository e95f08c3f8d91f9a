/*
 * Stand-in for the RewardLayout gift-banner view (com.zhangyf.gift): a vertical stack of at most
 * MAX_SHOWN gift rows. put(bean) merges into a shown row when GiftAdapter.checkUnique matches it
 * (onUpdate), else shows a new row (onInit + addAnim) or queues the bean until a row is free.
 * A row that gets no new gift for STAY_MS ends its combo (onComboEnd), leaves with
 * GiftAdapter.outAnim() and is removed (onKickEnd). Only the members this app calls.
 *
 * The row layout comes from the layout attribute "gift_item_layout" set on the view in XML
 * (an attr of format reference declared by the app's resources).
 */
package com.zhangyf.gift;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RewardLayout extends LinearLayout {

    private static final int MAX_SHOWN = 3;
    private static final long STAY_MS = 3000;

    @SuppressWarnings("rawtypes")
    private GiftAdapter adapter;
    private final int itemLayout;
    private final List<Row> rows = new ArrayList<>();
    private final LinkedList<Object> waiting = new LinkedList<>();
    private boolean paused;

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int layout = 0;
        int attr = context.getResources().getIdentifier("gift_item_layout", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            layout = a.getResourceId(0, 0);
            a.recycle();
        }
        itemLayout = layout;
    }

    @SuppressWarnings("rawtypes")
    public void setGiftAdapter(GiftAdapter adapter) {
        this.adapter = adapter;
    }

    /** Shows, merges or queues one gift; call on the main thread. */
    @SuppressWarnings("unchecked")
    public void put(Object bean) {
        if (adapter == null || bean == null) {
            return;
        }
        for (Row row : rows) {
            if (!row.leaving && adapter.checkUnique(row.bean, bean)) {
                adapter.onUpdate(row.view, row.bean, bean);
                row.restartStay();
                return;
            }
        }
        if (countStaying() < MAX_SHOWN) {
            show(bean);
        } else {
            waiting.add(bean);
        }
    }

    public void onResume() {
        paused = false;
        for (Row row : rows) {
            if (!row.leaving) {
                row.restartStay();
            }
        }
    }

    public void onPause() {
        paused = true;
        for (Row row : rows) {
            removeCallbacks(row.stayEnd);
        }
    }

    public void onDestroy() {
        for (Row row : rows) {
            removeCallbacks(row.stayEnd);
            removeCallbacks(row.removal);
        }
        rows.clear();
        waiting.clear();
        removeAllViews();
    }

    private int countStaying() {
        int count = 0;
        for (Row row : rows) {
            if (!row.leaving) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private void show(Object bean) {
        Object copy = adapter.generateBean(bean);
        Row row = new Row(copy != null ? copy : bean);
        View item = LayoutInflater.from(getContext()).inflate(itemLayout, this, false);
        row.view = adapter.onInit(item, row.bean);
        addView(row.view);
        adapter.addAnim(row.view);
        rows.add(row);
        row.restartStay();
    }

    private void showWaiting() {
        while (!waiting.isEmpty() && countStaying() < MAX_SHOWN) {
            put(waiting.removeFirst());
        }
    }

    private final class Row {
        final Object bean;
        View view;
        boolean leaving;

        final Runnable stayEnd = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                leaving = true;
                adapter.onComboEnd(bean);
                AnimationSet out = adapter.outAnim();
                long duration = 0;
                if (out != null) {
                    duration = out.computeDurationHint();
                    view.startAnimation(out);
                }
                postDelayed(removal, duration);
                showWaiting();
            }
        };

        final Runnable removal = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                view.clearAnimation();
                removeView(view);
                rows.remove(Row.this);
                adapter.onKickEnd(bean);
                showWaiting();
            }
        };

        Row(Object bean) {
            this.bean = bean;
        }

        void restartStay() {
            removeCallbacks(stayEnd);
            if (!paused) {
                postDelayed(stayEnd, STAY_MS);
            }
        }
    }

    /** How the rows are made, merged, animated and ended. */
    public interface GiftAdapter<T> {

        View onInit(View view, T bean);

        View onUpdate(View view, T oldBean, T newBean);

        void onKickEnd(T bean);

        void onComboEnd(T bean);

        void addAnim(View view);

        AnimationSet outAnim();

        boolean checkUnique(T oldBean, T newBean);

        T generateBean(T bean);
    }
}
