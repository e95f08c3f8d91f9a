/*
 * Touch handling works in two stages: onInterceptTouchEvent watches each gesture on its way to the
 * content and claims it once startDrag sees a sideways move, then onTouchEvent moves the content's
 * translationX within -actionPx to 0. open, startOffset and dragging carry the gesture's state
 * between the two, and settle is the only place that changes open.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Wraps a list row so that swiping it left reveals a red action button of actionWidth dp behind
 * its right end. Releasing past half the button's width leaves the row open, otherwise it slides
 * back. A tap on the open row closes it; a tap on the button closes the row and runs onAction.
 * canSwipe is asked before every drag and before the action runs. The content must have an opaque
 * background, since the button lies under it.
 */
internal class MallSwipeRow(
    ui: MallStyle,
    private val content: View,
    private val canSwipe: () -> Boolean,
    actionLabel: String,
    actionWidth: Int,
    private val onAction: () -> Unit
) : FrameLayout(ui.c) {
    private val actionPx = ui.dp(actionWidth).toFloat()
    private val touchSlop = ViewConfiguration.get(ui.c).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /** The content's offset when the current drag began: 0 closed, -actionPx open. */
    private var startOffset = 0f
    private var dragging = false
    private var open = false

    init {
        addView(ui.label(actionLabel, 15, Color.WHITE, true).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(ui.red)
            setOnClickListener {
                settle(false)
                if (canSwipe()) onAction()
            }
        }, LayoutParams(actionPx.toInt(), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END))
        // Added last so it is drawn, and receives touches, above the button.
        addView(content, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a running settle, so a touch during the animation continues from where the
                // content is.
                content.animate().cancel()
                downX = e.x
                downY = e.y
                startOffset = content.translationX
                dragging = false
                // On an open row a touch on the content is taken here, so it closes the row
                // instead of clicking the content; the button still gets its own touches.
                return open && e.x < width - actionPx
            }
            // Once a drag starts this returns true, and the content gets a cancel for the rest of
            // the gesture.
            MotionEvent.ACTION_MOVE -> if (!dragging) startDrag(e)
        }
        return dragging
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) startDrag(e)
                // E.g. open, startOffset -240, finger 100px right of where the drag began: -140.
                // The result is clamped to -240..0.
                if (dragging) content.translationX = (startOffset + e.x - downX).coerceIn(-actionPx, 0f)
            }
            MotionEvent.ACTION_UP -> {
                // A release without a drag is a tap, which closes the row.
                settle(dragging && content.translationX < -actionPx / 2)
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture settles by position alone, whether or not a drag had
                // started.
                settle(content.translationX < -actionPx / 2)
                dragging = false
            }
        }
        // Taking every event keeps the rest of the gesture coming here.
        return true
    }

    /**
     * Starts a drag once the finger has moved further sideways than the touch slop and more
     * sideways than up or down; a closed row only starts on a leftward move. The scroll view and
     * pull-to-refresh above are then kept from taking the gesture.
     */
    private fun startDrag(e: MotionEvent) {
        val dx = e.x - downX
        val dy = e.y - downY
        // E.g. slop 24: dx -30 with dy 10 starts a drag; dx -20, or dx -30 with dy 40, does not.
        if (abs(dx) <= touchSlop || abs(dx) <= abs(dy)) return
        if (!open && dx > 0) return
        if (!canSwipe()) return
        dragging = true
        // The offset is measured from here, so the row does not jump by the slop.
        downX = e.x
        startOffset = content.translationX
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private fun settle(toOpen: Boolean) {
        // open changes at once, before the animation ends, so a touch during it already sees the
        // new state.
        open = toOpen
        content.animate().translationX(if (toOpen) -actionPx else 0f).setDuration(180).start()
    }
}
