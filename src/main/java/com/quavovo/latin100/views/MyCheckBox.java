/*
 * Image-based check box: it inflates my_check_box into itself and binds the img_select image with
 * ButterKnife. The checked state is kept as a Boolean tag on that image, and its drawable is
 * swapped to match.
 */
package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import onez.latin100.R;

public class MyCheckBox extends LinearLayout {

    @BindView(R.id.img_select)
    ImageView imgSelect;

    public MyCheckBox(Context context) {
        super(context);
        initView();
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_check_box, this, true);
        // Binding must follow inflation, since img_select exists only once the layout has been
        // attached.
        ButterKnife.bind(this);
    }

    public void setSelect(boolean select) {
        imgSelect.setTag(select);
        if (select) imgSelect.setImageResource(R.drawable.xz);
        else imgSelect.setImageResource(R.drawable.weuxuanz);

    }

    public boolean getSelectStatus() {
        // A box that was never set reads as unchecked.
        if (imgSelect.getTag() == null) return false;
        return (boolean) imgSelect.getTag();
    }
}
