/*
 * Shows confirmation dialogs built from dialog_layout through CommonDialog and reports a close or
 * confirm tap to a caller-supplied listener, dismissing the dialog first. The permission variant
 * keeps its dialog in the static commonDialog33, so a new request is ignored while one is still
 * showing. That variant skips the dialog when the permissions are already held.
 */
package com.quavovo.latin100.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.github.dfqin.grantor.PermissionsUtil;

import onez.latin100.R;

import org.apache.commons.lang3.StringUtils;

public class MyDialogUtil {


    /**
     * Last dialog created by the permission overload; only that overload reads or writes it.
     */
    public static CommonDialog commonDialog33 = null;

    /**
     * Returns false at the first permission not granted; below API 23 every permission counts as
     * granted, and an empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * isOk receives the same permission array that was passed into the dialog call.
     */
    public interface onDialog1ClickListener {
        void isOk(String... permission);

        void dismis();
    }

    public interface onDialogClickListener {
        void isOk();

        void dismis();

    }

    public interface onDialogNameClickListener {
        void isOk(String name);

        void dismis();

    }


    public static void dialog(Context con, String msg, onDialogClickListener onDialogClickListener) {
        View view = View.inflate(con, R.layout.dialog_layout, null);

        CommonDialog.Builder builder = new CommonDialog.Builder(con).center().setView(view).loadAniamtion();
        CommonDialog commonDialog = builder.create();
        builder.setCancelable(false);
        TextView tvExtra = commonDialog.getView(R.id.tv_extra);

        TextView tvText = commonDialog.getView(R.id.tv_text);

        // A null or empty message leaves the layout's own text in place.
        if (!StringUtils.isEmpty(msg)) {
            tvText.setText(msg);
        }
        builder.setOnClickListener(R.id.iv_dismis, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                onDialogClickListener.dismis();
            }
        });
        builder.setOnClickListener(R.id.tv_queding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                onDialogClickListener.isOk();

            }
        });

        commonDialog.show();

    }

    public static void dialog(Context con,  String msg,onDialog1ClickListener onDialogClickListener, String... permission){
        // While the previous permission dialog is on screen, the call returns without invoking
        // either callback.
        if(commonDialog33 != null&&commonDialog33.isShowing()){
            return;
        }
        // When PermissionsUtil reports the permissions as held, isOk runs at once and no dialog is
        // created.
        if (PermissionsUtil.hasPermission(con, permission)) {
            onDialogClickListener.isOk(permission);
        } else {


            View view = View.inflate(con, R.layout.dialog_layout, null);

            CommonDialog.Builder builder = new CommonDialog.Builder(con).center().setView(view).loadAniamtion();
            commonDialog33 = builder.create();
            builder.setCancelable(false);
            TextView tvExtra = commonDialog33.getView(R.id.tv_extra);

            TextView tvText = commonDialog33.getView(R.id.tv_text);

            if(!StringUtils.isEmpty(msg)){
                tvText.setText(msg);
            }
           builder.setOnClickListener(R.id.iv_dismis, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog33.dismiss();
                    onDialogClickListener.dismis();
                }
            });
            builder.setOnClickListener(R.id.tv_queding, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm does not request anything itself; it hands the array to isOk for the
                    // caller to act on.
                    commonDialog33.dismiss();
                    onDialogClickListener.isOk(permission);

                }
            });

            commonDialog33.show();

        }
    }

}
