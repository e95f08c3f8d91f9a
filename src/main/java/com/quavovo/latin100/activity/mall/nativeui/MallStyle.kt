/*
 * Turns the mall's palette and dp sizes into ready-built views, so mall pages never inflate
 * layouts. Every colour is fixed when a MallStyle is made, from the configuration of c at that
 * moment, so a later night-mode change only shows in a new instance. Size arguments are in dp and
 * text sizes in sp, and the helpers convert them here. card, action and space attach what they
 * build to the parent they are given; the other builders return detached views for the caller to
 * add.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide

/**
 * Palette and view factory of the native mall. Every mall view is built in code from these
 * helpers; the palette follows the system night mode, which dark reports.
 */
class MallStyle(val c: Context) {
    /**
     * Only UI_MODE_NIGHT_YES selects the dark palette; an undefined night mode counts as light.
     */
    val dark = (c.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** Page background; in the light palette cards (raised) share it and stand out by their stroke. */
    val bg = if (dark) Color.BLACK else Color.WHITE
    /**
     * Fill of cards and of outlined buttons; in the dark palette it differs from bg, so cards show
     * even without a stroke.
     */
    val raised = if (dark) 0xFF1C1C1E.toInt() else Color.WHITE
    /** Placeholder fill behind product images and avatars. */
    val soft = if (dark) 0xFF2C2C2E.toInt() else 0xFFF5F5F7.toInt()
    val text = if (dark) 0xFFF2F2F7.toInt() else 0xFF1C1C1E.toInt()
    /**
     * Used for detail lines, the chevron of action rows and other lesser text.
     */
    val secondary = if (dark) 0xFF98989F.toInt() else 0xFF8E8E93.toInt()
    val line = if (dark) 0xFF38383A.toInt() else 0xFFE5E5EA.toInt()
    /**
     * Accent for primary buttons, amounts and the swipe action, and the colour handed to MallIcon
     * by action.
     */
    val red = if (dark) Color.rgb(255, 69, 74) else Color.rgb(240, 51, 56)
    val blue = if (dark) 0xFF0A84FF.toInt() else 0xFF007AFF.toInt()

    /** Rounds to the nearest pixel, e.g. 16dp at density 2.75 gives 44. */
    fun dp(value: Int): Int = (value * c.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * size is in sp, since the textSize setter takes sp; bold false leaves the TextView's default
     * typeface.
     */
    fun label(value: String, size: Int = 15, color: Int = text, bold: Boolean = false): TextView = TextView(c).apply {
        setText(value)
        textSize = size.toFloat()
        setTextColor(color)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

    fun row(): LinearLayout = LinearLayout(c).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** A vertical layout with the same padding, in dp, on all four sides. */
    fun column(padding: Int = 0): LinearLayout = LinearLayout(c).apply {
        orientation = LinearLayout.VERTICAL
        val inset = dp(padding)
        setPadding(inset, inset, inset, inset)
    }

    /** Adds a gap of size dp along the parent's orientation. */
    fun space(parent: ViewGroup, size: Int) {
        // A parent that is not a LinearLayout, or is vertical, gets a vertical gap with a 1px
        // cross side, e.g. space(column, 4) at density 3 adds a 1 by 12 px view.
        val horizontal = (parent as? LinearLayout)?.orientation == LinearLayout.HORIZONTAL
        parent.addView(View(c), if (horizontal) LinearLayout.LayoutParams(dp(size), 1) else LinearLayout.LayoutParams(1, dp(size)))
    }

    /** A filled rounded rectangle; a stroke colour adds a 1dp border. */
    fun shape(fill: Int, radius: Int, stroke: Int? = null): GradientDrawable = GradientDrawable().apply {
        setColor(fill)
        // radius is in dp; the border width is always dp(1), whatever stroke colour is passed.
        cornerRadius = dp(radius).toFloat()
        if (stroke != null) setStroke(dp(1), stroke)
    }

    /** A pill button: red with white text when primary, otherwise outlined. */
    fun button(value: String, primary: Boolean = false, onClick: () -> Unit): Button = Button(c).apply {
        setText(value)
        // Keeps the text as given and drops the default pressed-state elevation animation, so the
        // button stays flat on its shape.
        isAllCaps = false
        stateListAnimator = null
        textSize = 14f
        gravity = Gravity.CENTER
        setTextColor(if (primary) Color.WHITE else this@MallStyle.text)
        background = shape(if (primary) red else raised, 20, if (primary) null else line)
        setPadding(dp(16), 0, dp(16), 0)
        setOnClickListener { onClick() }
    }

    /** A square image of size dp, cropped to fill and clipped to the outline of its background. */
    fun image(url: String, size: Int): ImageView = ImageView(c).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // The clip follows the background's outline, so the image keeps square corners until a
        // caller gives it a rounded background such as shape().
        clipToOutline = true
        layoutParams = LinearLayout.LayoutParams(dp(size), dp(size))
        // Glide fills the view once the url has loaded; until then only the background shows.
        Glide.with(c).load(url).into(this)
    }

    /** A padded raised card, already added to parent, that the caller fills. */
    fun card(parent: ViewGroup): LinearLayout = column(16).apply {
        // Radius 16 and no stroke; the 12dp bottom margin spaces cards stacked in a vertical
        // parent.
        background = shape(raised, 16)
        parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = dp(12)
        })
    }

    /** A tappable entry row added to parent: optional icon, title, optional detail line, chevron. */
    fun action(parent: ViewGroup, title: String, detail: String = "", icon: String = "", onClick: () -> Unit) {
        val entry = row().apply {
            minimumHeight = dp(56)
            setPadding(dp(16), dp(12), dp(16), dp(12))
            // An empty icon name adds nothing, so the title then starts at the left padding.
            if (icon.isNotEmpty()) addView(MallIcon(c, icon, red), LinearLayout.LayoutParams(dp(22), dp(22)).apply { rightMargin = dp(12) })
            addView(column().apply {
                addView(label(title, 15, text))
                if (detail.isNotEmpty()) {
                    space(this, 4)
                    addView(label(detail, 12, secondary))
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(label("›", 20, secondary), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { leftMargin = dp(8) })
            setOnClickListener { onClick() }
        }
        parent.addView(entry, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** An icon over a centred caption; the icon keeps the layout params it carries. */
    fun iconCaption(icon: View, caption: String, size: Int, gap: Int = 4): LinearLayout = column().apply {
        // Centres both children; the caption is also centred within its own width and cut to one
        // line.
        gravity = Gravity.CENTER
        addView(icon)
        space(this, gap)
        addView(label(caption, size, text).apply { gravity = Gravity.CENTER; maxLines = 1 })
    }

    /**
     * Writes "caption amount" into target: the caption keeps target's size and colour, the amount
     * is red, bold and size sp.
     */
    fun amountCaption(target: TextView, caption: String, amount: String, size: Int) {
        // E.g. caption "Total", amount "12.00": value becomes "Total 12.00", start is 6, and the
        // spans cover 6 to 11.
        val value = SpannableStringBuilder("$caption ")
        val start = value.length
        value.append(amount)
        // AbsoluteSizeSpan(int) takes pixels, so size is converted as sp and follows the user's
        // font scale; toInt drops the fraction.
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), c.resources.displayMetrics).toInt()
        // Exclusive at both ends, so text later inserted just before or after the amount is not
        // styled.
        value.setSpan(AbsoluteSizeSpan(px), start, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        value.setSpan(ForegroundColorSpan(red), start, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        value.setSpan(StyleSpan(Typeface.BOLD), start, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        target.text = value
    }
}
