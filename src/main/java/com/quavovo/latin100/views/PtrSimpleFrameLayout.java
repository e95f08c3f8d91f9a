package com.quavovo.latin100.views;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh frame with the library's classic text-and-arrow header; the one child given in
 * XML is the content.
 */
public class PtrSimpleFrameLayout extends PtrFrameLayout {

    public PtrSimpleFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public PtrSimpleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public PtrSimpleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * The header is added before the XML child, so it becomes the first child and the XML child the
     * content.
     */
    private void initHeader() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        header.setLastUpdateTimeRelateObject(this);
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
