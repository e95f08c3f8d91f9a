/*
 * Turns every regex match in a text into a coloured, tappable span and installs the result in a
 * TextView. The loop walks the matches once, capturing each one's order, start and text for its
 * span; a tap rebuilds a Matcher at that start so the listener can read groups.
 */
package com.garderio.jurisdiction.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Matcher
import java.util.regex.Pattern

object SpannableStringUtil {

    /**
     * Shows text in textView with every match of regex drawn in colorRes (a colour resource) and
     * clickable; a tap reports the view, the match's index among the matches (from 0), the matched
     * text and a Matcher standing on that match. With a null regex the text is shown plain.
     */
    @JvmStatic
    fun SpannableClick(context: Context?, regex: String?, text: String, textView: TextView, colorRes: Int,
                       listener: OnSpannTextClickListener) {
        val spannable = SpannableString(text)
        if (regex != null) {
            // A null context falls back to the TextView's own.
            val color = ContextCompat.getColor(context ?: textView.context, colorRes)
            val pattern = Pattern.compile(regex)
            val matcher = pattern.matcher(text)
            var position = 0
            while (matcher.find()) {
                // For example, "@\\w+" over "hi @a and @b" gives @a with index 0 at start 3 and @b
                // with index 1 at start 10.
                val index = position++
                val start = matcher.start()
                val name = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The loop's matcher has moved past every match by now, so a fresh one
                        // searches from this span's start and stands on the same match.
                        val match = pattern.matcher(text)
                        match.find(start)
                        listener.onClick(widget, index, name, match)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = color
                        // Not calling super keeps ClickableSpan's default link colour and
                        // underline off, so only this colour applies.
                        ds.isUnderlineText = false
                    }
                }, start, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = spannable
        // No highlight flashes behind a span when it is tapped.
        textView.highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the spans never receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A fun interface, so a Kotlin or Java lambda can serve as the listener.
     */
    fun interface OnSpannTextClickListener {
        fun onClick(widget: View, position: Int, name: String, matcher: Matcher)
    }
}
