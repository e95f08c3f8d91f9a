/*
 * Builds an alert dialog once in the constructor, and show only displays it. Names are copied into
 * an array in list order, so the index the dialog reports maps back to the same bean.
 */
package com.quavovo.latin100.layout;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quavovo.latin100.bean.NameIDBean;

import java.util.List;

/**
 * A single-choice list of NameIDBean names under a title; the current id is checked, and a tap
 * answers with the chosen bean and closes the dialog.
 */
public class NameIDDialog {

    public interface AnswerListener {
        void onAnswer(NameIDBean answer);
    }

    private final AlertDialog dialog;

    public NameIDDialog(Context context, final List<NameIDBean> beans, String title, String selectedId,
                        final AnswerListener listener) {
        String[] names = new String[beans.size()];
        // Stays -1, which checks no row, when no bean has selectedId; with duplicate ids the last
        // match is checked. equals is called on each bean's id, so ids may not be null, though
        // selectedId may be.
        int checked = -1;
        for (int i = 0; i < beans.size(); i++) {
            names[i] = beans.get(i).getName();
            if (beans.get(i).getId().equals(selectedId)) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Closed before answering, so the listener may open another dialog.
                        d.dismiss();
                        listener.onAnswer(beans.get(which));
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
