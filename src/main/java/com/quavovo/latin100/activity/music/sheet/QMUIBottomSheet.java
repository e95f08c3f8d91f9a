/*
 * Subclass of the Material BottomSheetDialog that adds no behaviour of its own; its constructor
 * only passes the context to the parent dialog.
 */
package com.quavovo.latin100.activity.music.sheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Dialog that slides up from the bottom of the screen and holds the view given to
 * setContentView; used by BottomMusicSheetBuilder for the play-queue sheet.
 */
public class QMUIBottomSheet extends BottomSheetDialog {

    public QMUIBottomSheet(Context context) {
        super(context);
    }
}
