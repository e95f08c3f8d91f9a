/*
 * Draws small vector icons on a View, picking the shape from a string key given at construction.
 * onDraw scales the canvas so all drawing uses a 24-by-24 unit grid that stretches to the view's
 * size, builds one Paint in the tint colour, and a when over the key draws strokes, fills, arcs
 * and paths. drawPolyline turns a flat list of x,y pairs into joined segments and is shared by
 * most branches. Most filled keys paint the shape in tint and then draw the inner mark in
 * symbolBackground, while selection and address_circle use white instead; unknown keys get a
 * circle with a tick.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * tint and isSelected are read only inside onDraw, so a new value appears once the view next
 * draws.
 */
class MallIcon(
    c: Context,
    private val kind: String,
    var tint: Int,
    private val symbolBackground: Int = Color.TRANSPARENT
) : View(c) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // save and restore bracket the scale so it does not carry over to anything drawn later on
        // the same canvas.
        canvas.save()
        // For a 48 by 48 pixel view both factors are 2, so the grid point (12,12) lands at pixel
        // (24,24) and a 1.7 stroke becomes 3.4 pixels; a view that is not square stretches the
        // icon unevenly.
        canvas.scale(width / 24f, height / 24f)
        // A new Paint is built on each draw, so colour, style and width changes made in one branch
        // never leak into the next draw.
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = tint
            style = Paint.Style.STROKE
            strokeWidth = 1.7f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        // Keys are matched exactly; anything unmatched, including a misspelt key, falls to the
        // else branch.
        when (kind) {
            "box_fill" -> {
                p.style = Paint.Style.FILL
                val facet = Path().apply {
                    moveTo(2f, 7f); lineTo(12f, 2f); lineTo(22f, 7f)
                    lineTo(22f, 18f); lineTo(12f, 23f); lineTo(2f, 18f); close()
                }
                canvas.drawPath(facet, p)
                p.style = Paint.Style.STROKE
                // With the default transparent symbolBackground, these inner edges are drawn in a
                // colour that leaves the tinted hexagon unchanged.
                p.color = symbolBackground
                p.strokeWidth = 1.4f
                // The three polylines draw the inner edges: two top faces meeting at the centre
                // (12,12), the vertical edge down to the bottom vertex, and a band across the
                // upper left face.
                drawPolyline(canvas, p, 2f, 7f, 12f, 12f, 22f, 7f)
                drawPolyline(canvas, p, 12f, 12f, 12f, 23f)
                drawPolyline(canvas, p, 7f, 4.5f, 17f, 9.5f)
            }
            "headphones" -> {
                p.strokeWidth = 2.1f
                // Android measures angles clockwise from three o'clock, so start 180 with sweep
                // 180 traces the upper half of the oval, the headband.
                canvas.drawArc(3f, 2f, 21f, 20f, 180f, 180f, false, p)
                drawPolyline(canvas, p, 3f, 11f, 3f, 17f)
                drawPolyline(canvas, p, 21f, 11f, 21f, 17f)
                canvas.drawRoundRect(3f, 12f, 7f, 21f, 2f, 2f, p)
                canvas.drawRoundRect(17f, 12f, 21f, 21f, 2f, 2f, p)
            }
            "support" -> {
                canvas.drawArc(3f, 2f, 21f, 22f, 180f, 180f, false, p)
                canvas.drawRoundRect(2f, 11f, 6f, 20f, 2f, 2f, p)
                canvas.drawRoundRect(18f, 11f, 22f, 20f, 2f, 2f, p)
                drawPolyline(canvas, p, 20f, 20f, 17f, 23f, 13f, 23f)
            }
            "selection" -> {
                // isSelected comes from View; selected shows a tinted disc with a white tick,
                // otherwise only the ring is drawn.
                if (isSelected) {
                    p.style = Paint.Style.FILL; canvas.drawCircle(12f, 12f, 10f, p)
                    p.style = Paint.Style.STROKE; p.color = Color.WHITE; p.strokeWidth = 2f
                    drawPolyline(canvas, p, 7f, 12f, 10.5f, 15.5f, 17f, 8.5f)
                } else canvas.drawCircle(12f, 12f, 10f, p)
            }
            "person" -> { canvas.drawCircle(12f, 7f, 4f, p); canvas.drawArc(3f, 13f, 21f, 29f, 180f, 180f, false, p) }
            "refund" -> { canvas.drawArc(3f, 3f, 21f, 21f, -80f, 300f, false, p); drawPolyline(canvas, p, 2f, 6f, 3f, 13f, 9f, 10f) }
            "search" -> { canvas.drawCircle(10f, 10f, 7f, p); drawPolyline(canvas, p, 16f, 16f, 22f, 22f) }
            "refund_circle", "refund_circle_fill" -> {
                val filled = kind == "refund_circle_fill"
                p.strokeWidth = 2.5f
                if (filled) p.style = Paint.Style.FILL
                // The stroked ring has radius 9.5 and width 2.5, so its outer edge reaches 9.5 +
                // 1.25 = 10.75, which is the radius the filled disc uses; both variants take up
                // the same area.
                canvas.drawCircle(12f, 12f, if (filled) 10.75f else 9.5f, p)
                p.style = Paint.Style.STROKE
                p.strokeWidth = if (filled) 1.9f else 1.75f
                if (filled) p.color = symbolBackground
                // The arrow shaft runs right along y 16.1, curves up through about x 16.4 to y
                // 10.1, then runs left to (7.9,10.1), where the polyline on the next line draws
                // the arrowhead.
                val arc = Path().apply {
                    moveTo(11.6f, 16.1f); lineTo(13.0f, 16.1f)
                    cubicTo(17.5f, 16.1f, 17.5f, 10.1f, 13.0f, 10.1f)
                    lineTo(7.9f, 10.1f)
                }
                canvas.drawPath(arc, p)
                drawPolyline(canvas, p, 10.4f, 7.6f, 7.9f, 10.1f, 10.4f, 12.6f)
            }
            "close_circle_fill", "check_seal_fill" -> {
                p.style = Paint.Style.FILL
                // Both keys share this branch, so the key is checked again to choose the base
                // shape and later the mark.
                if (kind == "close_circle_fill") {
                    canvas.drawCircle(12f, 12f, 10.75f, p)
                } else {
                    // Wavy seal outline: the radius oscillates around 9.5 with 12 bumps
                    val polygon = Path()
                    val samples = 240
                    for (i in 0..samples) {
                        val angle = Math.PI * 2 * i / samples
                        // The radius swings between 8.6 and 10.4; cos(angle * 12) completes 12
                        // cycles per turn, giving 12 bumps with 20 of the 240 samples each.
                        val radius = 9.5 + cos(angle * 12) * 0.9
                        val x = (12.0 + radius * cos(angle)).toFloat()
                        val y = (12.0 + radius * sin(angle)).toFloat()
                        // The range 0..samples is inclusive, so the last point at angle 2π lands
                        // on the first one.
                        if (i == 0) polygon.moveTo(x, y) else polygon.lineTo(x, y)
                    }
                    polygon.close()
                    canvas.drawPath(polygon, p)
                }
                // Both seal and circle then get their mark stroked 2 wide in symbolBackground: a
                // cross for the circle, a tick for the seal.
                p.style = Paint.Style.STROKE; p.color = symbolBackground; p.strokeWidth = 2f
                if (kind == "close_circle_fill") {
                    drawPolyline(canvas, p, 8f, 8f, 16f, 16f); drawPolyline(canvas, p, 16f, 8f, 8f, 16f)
                } else {
                    drawPolyline(canvas, p, 7f, 12f, 10.5f, 15.5f, 17f, 8.5f)
                }
            }
            "bag" -> { canvas.drawRoundRect(4f, 7f, 20f, 22f, 2f, 2f, p); canvas.drawArc(8f, 2f, 16f, 12f, 180f, 180f, false, p) }
            "box" -> {
                p.strokeWidth = 1.25f
                // drawPolyline never closes a path, so the hexagon outline ends by repeating its
                // start point (2,7).
                drawPolyline(canvas, p, 2f, 7f, 12f, 2f, 22f, 7f, 22f, 19f, 12f, 24f, 2f, 19f, 2f, 7f)
                drawPolyline(canvas, p, 2f, 7f, 12f, 12f, 22f, 7f); drawPolyline(canvas, p, 12f, 12f, 12f, 24f); drawPolyline(canvas, p, 7f, 4.5f, 17f, 9.5f)
            }
            "pin" -> { canvas.drawCircle(12f, 9f, 3f, p); canvas.drawRoundRect(5f, 2f, 19f, 17f, 7f, 7f, p); drawPolyline(canvas, p, 7f, 14f, 12f, 22f, 17f, 14f) }
            "back" -> drawPolyline(canvas, p, 15f, 3f, 6f, 12f, 15f, 21f)
            "card" -> { p.strokeWidth = 1.25f; canvas.drawRoundRect(2f, 4f, 22f, 20f, 2.5f, 2.5f, p); drawPolyline(canvas, p, 2.5f, 9f, 21.5f, 9f); drawPolyline(canvas, p, 5f, 15f, 9f, 15f) }
            "cart" -> { drawPolyline(canvas, p, 2f, 3f, 5f, 3f, 7f, 16f, 19f, 16f, 22f, 7f, 6f, 7f); canvas.drawCircle(9f, 21f, 1f, p); canvas.drawCircle(18f, 21f, 1f, p) }
            "star" -> {
                val path = Path()
                // Eleven points step 36 degrees from the top, alternating outer radius 10 and
                // inner radius 4.5; i = 0 gives (12,2), and i = 10 returns there, so the outline
                // closes without close().
                for (i in 0..10) {
                    val angle = -Math.PI / 2 + i * Math.PI / 5
                    val radius = if (i % 2 == 0) 10.0 else 4.5
                    val x = (12 + cos(angle) * radius).toFloat(); val y = (12 + sin(angle) * radius).toFloat()
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                canvas.drawPath(path, p)
            }
            "check" -> { p.strokeWidth = 1.25f; canvas.drawCircle(12f, 12f, 9.5f, p); drawPolyline(canvas, p, 7.5f, 12f, 10.5f, 15f, 16.5f, 9f) }
            "address_circle" -> {
                p.style = Paint.Style.FILL; canvas.drawCircle(12f, 12f, 11f, p)
                p.style = Paint.Style.STROKE; p.color = Color.WHITE; p.strokeWidth = 1.5f
                canvas.drawCircle(12f, 8f, 2.5f, p); drawPolyline(canvas, p, 12f, 10.5f, 12f, 16f)
                // A 0 to 360 arc of the box 6..18 by 13..19 is a full ellipse 12 wide and 6 tall,
                // centred at (12,16), under the head circle.
                canvas.drawArc(6f, 13f, 18f, 19f, 0f, 360f, false, p)
            }
            "plus", "minus" -> { p.strokeWidth = 2f; drawPolyline(canvas, p, 3f, 12f, 21f, 12f); if (kind == "plus") drawPolyline(canvas, p, 12f, 3f, 12f, 21f) }
            "phone" -> {
                // The handset outline is closed and stroked in tint, since the paint style is
                // still STROKE here.
                val handset = Path().apply {
                    moveTo(5.8f, 2.5f); lineTo(3.2f, 4.0f); cubicTo(0.9f, 6.2f, 3.1f, 11.3f, 7.3f, 15.5f)
                    cubicTo(11.5f, 19.7f, 17.0f, 22.7f, 19.6f, 20.3f); lineTo(21.2f, 17.8f)
                    quadTo(21.7f, 16.9f, 20.6f, 16.3f); lineTo(17.0f, 14.2f)
                    quadTo(16.3f, 13.8f, 15.7f, 14.5f); lineTo(14.1f, 16.1f)
                    quadTo(10.2f, 14.1f, 7.8f, 10.1f); lineTo(9.5f, 8.4f)
                    quadTo(10.1f, 7.8f, 9.7f, 7.1f); lineTo(7.3f, 3.0f)
                    quadTo(6.7f, 2.0f, 5.8f, 2.5f); close()
                }
                canvas.drawPath(handset, p)
            }
            "truck" -> { p.strokeWidth = 1.25f
                // The polyline traces body and cab as one outline, returning to (2,5) to close it;
                // the next line adds the divider at x 15 and the two wheels.
                drawPolyline(canvas, p, 2f, 5f, 15f, 5f, 15f, 10f, 19f, 10f, 22f, 14f, 22f, 19f, 2f, 19f, 2f, 5f)
                drawPolyline(canvas, p, 15f, 10f, 15f, 19f); canvas.drawCircle(7f, 20f, 2f, p); canvas.drawCircle(18f, 20f, 2f, p)
            }
            "mappin_ellipse" -> { p.strokeWidth = 2.1f; canvas.drawOval(3f, 15f, 21f, 22f, p); drawPolyline(canvas, p, 12f, 8f, 12f, 17f); canvas.drawCircle(12f, 5f, 3f, p) }
            "message" -> {
                // The bubble is two pairs of cubic curves around (12,3), with a tail dropping to
                // (5.4,21) between them.
                val bubble = Path().apply {
                    moveTo(12f, 3f)
                    cubicTo(5.9f, 3f, 2f, 6.2f, 2f, 10.6f)
                    cubicTo(2f, 13.4f, 3.6f, 15.6f, 6.3f, 16.9f)
                    lineTo(5.4f, 21f); lineTo(10.7f, 18.1f)
                    cubicTo(17.2f, 18.6f, 22f, 15.4f, 22f, 10.6f)
                    cubicTo(22f, 6.2f, 18.1f, 3f, 12f, 3f)
                    close()
                }
                canvas.drawPath(bubble, p)
            }
            "clock_fill" -> { p.style = Paint.Style.FILL; canvas.drawCircle(12f, 12f, 10.75f, p); p.style = Paint.Style.STROKE; p.color = symbolBackground; p.strokeWidth = 1.8f; drawPolyline(canvas, p, 12f, 6.5f, 12f, 12f, 16f, 14.5f) }
            "truck_fill" -> { p.style = Paint.Style.FILL; canvas.drawRoundRect(1f, 4f, 15f, 18f, 1.5f, 1.5f, p); val cab = Path().apply { moveTo(16f, 8f); lineTo(20f, 8f); lineTo(23f, 13f); lineTo(23f, 18f); lineTo(16f, 18f); close() }; canvas.drawPath(cab, p); canvas.drawCircle(5.5f, 19f, 2.5f, p); canvas.drawCircle(19f, 19f, 2.5f, p); p.color = symbolBackground; val window = Path().apply { moveTo(17.5f, 9.5f); lineTo(19f, 9.5f); lineTo(21f, 13f); lineTo(17.5f, 13f); close() }; canvas.drawPath(window, p); canvas.drawCircle(5.5f, 19f, 1f, p); canvas.drawCircle(19f, 19f, 1f, p) }
            else -> { canvas.drawCircle(12f, 12f, 10f, p); drawPolyline(canvas, p, 6f, 12f, 10f, 16f, 18f, 8f) }
        }
        canvas.restore()
    }

    /**
     * Coordinates must come as x,y pairs: the first pair starts the path and each later pair adds
     * a segment to it; with no coordinates an empty path is drawn.
     */
    private fun drawPolyline(canvas: Canvas, paint: Paint, vararg coordinates: Float) {
        val path = Path()
        // chunked(2) groups the flat list, so 2f, 3f, 5f, 3f becomes the points (2,3) and (5,3).
        coordinates.toList().chunked(2).forEachIndexed { index, point ->
            if (index == 0) path.moveTo(point[0], point[1]) else path.lineTo(point[0], point[1])
        }
        canvas.drawPath(path, paint)
    }
}
