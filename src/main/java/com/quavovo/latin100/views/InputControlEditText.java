/*
 * Both listeners ride on standard TextView hooks: the overflow check is an InputFilter placed
 * first in the filter chain, and the length report is a TextWatcher. Each setter adds another hook
 * rather than replacing the last one, so calling one twice notifies twice.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that reports its length after every change and tells when typing or pasting would go
 * past a maximum length.
 */
public class InputControlEditText extends AppCompatEditText {

    /**
     * Told when an input would make the text longer than the maximum.
     */
    public interface InputLengthHintListener {
        void onOverFlowHint();
    }

    /**
     * Told the text length after each change.
     */
    public interface GetInputLengthListener {
        void getInputLength(int length);
    }

    public InputControlEditText(Context context) {
        super(context);
    }

    public InputControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputControlEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts an overflow check in front of the filters already set, so it sees each input before a
     * length filter cuts it. It only notifies and never changes the input. Filters set later
     * replace it.
     */
    public void setOnMaxInputListener(final int maxLength, final InputLengthHintListener listener) {
        InputFilter overflowCheck = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This is the length the text would have after this edit: current length, minus
                // the replaced range, plus the inserted text. Example: with "abcd", maxLength 5
                // and "xy" pasted at the end, 4 - 0 + 2 = 6, so the listener is told.
                int newLength = dest.length() - (dend - dstart) + (end - start);
                // end > start skips pure deletions, which insert nothing.
                if (end > start && newLength > maxLength) {
                    listener.onOverFlowHint();
                }
                // Returning null accepts the input unchanged and leaves any cut to the filters
                // after it.
                return null;
            }
        };
        InputFilter[] current = getFilters();
        InputFilter[] filters = new InputFilter[current.length + 1];
        filters[0] = overflowCheck;
        System.arraycopy(current, 0, filters, 1, current.length);
        setFilters(filters);
    }

    public void setOnGetInputLengthListener(final GetInputLengthListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text set from code.
                listener.getInputLength(s.length());
            }
        });
    }
}
