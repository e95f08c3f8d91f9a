/*
 * Dialog that lists the given strings as centered, tappable rows inside the dialog_menu
 * LinearLayout, separated by thin divider lines. Tapping a row first dismisses the dialog, then
 * reports that row's index to the MenuSelectedListener if one was given. Row indexes match
 * positions in menuList, because dividers are views of their own and do not shift them.
 */
package com.quavovo.latin100.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.latin100.tools.ValueUtil;

import java.util.List;

import onez.latin100.R;

public class MenuDialog extends Dialog {
	public TextView title_tv;

	public MenuDialog(Context context, List<String> menuList, MenuSelectedListener currencySelectedListener) {
		super(context, R.style.LoadingDialog);
		initView(context, menuList, currencySelectedListener);
	}

	private void initView(final Context context, List<String> menuList, final MenuSelectedListener onMenuSelectedListener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout parentView = (LinearLayout) inflater.inflate(R.layout.dialog_menu, null);
		// An empty list produces a dialog with no rows. menuList itself must not be null, because
		// size() is called on it.
		for (int i = 0; i < menuList.size(); i++) {
			TextView textView = new TextView(context);
			textView.setText(menuList.get(i));
			textView.setTextSize(17);
			// 14dp of top and bottom padding sets each row's touch height. Text size 17 is in sp,
			// the default unit of setTextSize.
			textView.setPadding(0, ValueUtil.dip2px(context, 14), 0, ValueUtil.dip2px(context, 14));
			textView.setGravity(Gravity.CENTER);
			textView.setClickable(true);
			textView.setTextColor(context.getResources().getColor(R.color.text_black_color));
			textView.setBackgroundResource(R.drawable.white_background);
			parentView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The loop index is copied into a final local so each handler reports its own row; for
			// example, the third row reports 2.
			final int position = i;
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss runs before the callback, so anything the listener opens appears
					// after this dialog has been dismissed.
					MenuDialog.this.dismiss();
					if (null != onMenuSelectedListener) {
						onMenuSelectedListener.onMenuSelected(position);
					}
				}
			});
			// Dividers go only between rows: with three items, dividers follow rows 0 and 1 but
			// not row 2. Each divider is 0.5dp converted to pixels.
			if (i != menuList.size() - 1) {
				View view = new View(context);
				view.setBackgroundColor(context.getResources().getColor(R.color.divider_color));
				parentView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ValueUtil.dip2px(context, 0.5f)));
			}
		}
		setContentView(parentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public interface MenuSelectedListener {
		void onMenuSelected(int position);
	}
}
