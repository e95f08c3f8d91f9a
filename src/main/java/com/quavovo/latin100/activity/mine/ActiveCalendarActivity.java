/*
 * Shows one month as a calendar grid and highlights the days the server reports as active, with
 * controls to step back or forward a month or to pick one. initData creates the seven weekday
 * labels and the 42 day cells once, wires the controls, draws the grid, then requests the active
 * dates. renderCalendar repaints those same cells from displayedMonth and activeDates whenever
 * either one changes. A day is highlighted only when its yyyy-MM-dd string matches an entry from
 * the server exactly.
 */
package com.quavovo.latin100.activity.mine;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BaseActivity;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import onez.latin100.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveCalendarActivity extends BaseActivity {
    /**
     * Month being shown. It is held on day 1 by initData and by the month picker, so adding or
     * subtracting months never clamps a late day such as the 31st.
     */
    private final Calendar displayedMonth = Calendar.getInstance();
    /**
     * Date strings from the last successful response. Because they are not tied to one month,
     * stepping months needs no new request.
     */
    private final Set<String> activeDates = new HashSet<>();
    /**
     * 6 weeks of 7 days covers any month. The worst case is a 31-day month starting on Saturday,
     * which needs offset 6 + 31 = 37 cells.
     */
    private final TextView[] dayViews = new TextView[42];

    private TextView monthTitle;
    private TextView activeCount;
    private GridLayout calendarGrid;

    @Override
    protected void initData() {
        super.initData();
        HeightBarViewUtil.barHeight(this, this.findViewById(R.id.top));
        BackButtonListener();
        // Must run before the first render so that later month arithmetic starts from day 1.
        displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
        monthTitle = findViewById(R.id.month_title);
        activeCount = findViewById(R.id.active_count);
        calendarGrid = findViewById(R.id.calendar_grid);

        // Views are built once here; each render only changes their text, colors and backgrounds.
        createWeekdayLabels();
        createDayViews();
        findViewById(R.id.previous_month).setOnClickListener(v -> {
            // Both arrow handlers change the shared displayedMonth and then repaint from the dates
            // already loaded.
            displayedMonth.add(Calendar.MONTH, -1);
            renderCalendar();
        });
        findViewById(R.id.next_month).setOnClickListener(v -> {
            displayedMonth.add(Calendar.MONTH, 1);
            renderCalendar();
        });
        monthTitle.setOnClickListener(v -> showMonthPicker());
        // Draws the grid at once with no highlights; the response handler renders again once the
        // dates arrive.
        renderCalendar();
        requestActiveDates();
    }

    private void createWeekdayLabels() {
        GridLayout weekdays = findViewById(R.id.weekday_grid);
        String[] labels = {"日", "一", "二", "三", "四", "五", "六"};
        for (String label : labels) {
            TextView labelView = new TextView(this);
            labelView.setText(label);
            labelView.setTextColor(getResources().getColor(R.color.ios_secondary_text));
            labelView.setTextSize(12);
            labelView.setGravity(Gravity.CENTER);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Width 0 with column weight 1 gives each label an equal share of the row.
            params.width = 0;
            params.height = dp(32);
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            weekdays.addView(labelView, params);
        }
    }

    private void createDayViews() {
        for (int index = 0; index < dayViews.length; index++) {
            FrameLayout cell = new FrameLayout(this);
            GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams();
            cellParams.width = 0;
            cellParams.height = dp(42);
            cellParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            calendarGrid.addView(cell, cellParams);

            TextView day = new TextView(this);
            day.setTextSize(14);
            day.setGravity(Gravity.CENTER);
            // A fixed 34dp square centered in a 42dp-tall cell, so the rounded background is a
            // tile and does not fill the whole cell.
            cell.addView(day, new FrameLayout.LayoutParams(dp(34), dp(34), Gravity.CENTER));
            dayViews[index] = day;
        }
    }

    private void renderCalendar() {
        int year = displayedMonth.get(Calendar.YEAR);
        int month = displayedMonth.get(Calendar.MONTH);
        monthTitle.setText(String.format(Locale.CHINA, "%d年%d月", year, month + 1));

        Calendar monthStart = (Calendar) displayedMonth.clone();
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        // Sunday is 1, so a month starting on Wednesday (4) gets offset 3 and leaves the first
        // three cells blank, matching the Sunday-first labels.
        int startOffset = monthStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Returns 28 to 31, with leap years taken into account.
        int days = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        for (int index = 0; index < dayViews.length; index++) {
            TextView dayView = dayViews[index];
            // With offset 3, index 3 becomes day 1 and index 33 becomes day 31; every other index
            // falls outside the month.
            int day = index - startOffset + 1;
            if (day < 1 || day > days) {
                dayView.setText("");
                // Cells are reused across months, so cells outside the month must be cleared or
                // they would keep the last month's numbers.
                dayView.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }

            Calendar value = (Calendar) monthStart.clone();
            value.set(Calendar.DAY_OF_MONTH, day);
            // The key is formatted with the same yyyy-MM-dd pattern the server strings are
            // compared against.
            boolean active = activeDates.contains(formatter.format(value.getTime()));
            dayView.setText(String.valueOf(day));
            dayView.setTextColor(active ? Color.WHITE : getResources().getColor(R.color.ios_secondary_text));
            // Active days get a fixed accent color with white text; other days get the light
            // surface color.
            dayView.setBackground(createDayBackground(active ? 0xFF1794F5 : getResources().getColor(R.color.ios_surface_light)));
        }
    }

    private GradientDrawable createDayBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(9));
        drawable.setColor(color);
        return drawable;
    }

    private void requestActiveDates() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("memberid", getUserID());
        // Active days and the active count both come from the member's profile detail response.
        ApiClient.requestNetGet(this, "https://www.campus-app.example/api/user/profile_detail", params, new ResultListener() {
            @Override
            public void onSuccess(String result, String error) {
                // An empty body leaves the count and the highlights as they were.
                if (TextUtils.isEmpty(result)) return;
                try {
                    JSONObject more = new JSONObject(result).optJSONObject("more");
                    if (more == null) return;
                    // A missing count reads as 0, and negative values are clamped to 0.
                    int count = Math.max(0, more.optInt("active", 0));
                    activeCount.setText(String.format(Locale.CHINA, "%d 天", count));
                    JSONArray days = more.optJSONArray("activeDays");
                    // The set is cleared only after "more" parsed, so a response without it keeps
                    // the old dates. Empty entries are skipped below.
                    activeDates.clear();
                    if (days != null) {
                        for (int index = 0; index < days.length(); index++) {
                            String day = days.optString(index);
                            if (!TextUtils.isEmpty(day)) activeDates.add(day);
                        }
                    }
                    // Repaints whichever month is shown when the response arrives.
                    renderCalendar();
                } catch (Exception ignored) {
                }
            }

            // A failed request leaves the calendar and the count unchanged.
            @Override
            public void onFailure(String result) {
            }
        });
    }

    private void showMonthPicker() {
        LinearLayout pickerLayout = new LinearLayout(this);
        pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
        pickerLayout.setPadding(dp(24), dp(8), dp(24), 0);

        NumberPicker yearPicker = new NumberPicker(this);
        yearPicker.setMinValue(2000);
        // Years run from 2000 up to the current year.
        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearPicker.setValue(displayedMonth.get(Calendar.YEAR));
        // Stops the pickers' text fields from taking focus, so values are chosen by scrolling.
        yearPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        NumberPicker monthPicker = new NumberPicker(this);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar months are 0-based while the picker shows 1 to 12; the confirm handler
        // subtracts 1 back.
        monthPicker.setValue(displayedMonth.get(Calendar.MONTH) + 1);
        monthPicker.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        pickerLayout.addView(yearPicker, new LinearLayout.LayoutParams(0, dp(150), 1f));
        pickerLayout.addView(monthPicker, new LinearLayout.LayoutParams(0, dp(150), 1f));

        new AlertDialog.Builder(this)
                .setTitle("选择月份")
                .setView(pickerLayout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Year, then month, then day 1; because the day is already 1, setting the
                    // month cannot overflow into the next one.
                    displayedMonth.set(Calendar.YEAR, yearPicker.getValue());
                    displayedMonth.set(Calendar.MONTH, monthPicker.getValue() - 1);
                    displayedMonth.set(Calendar.DAY_OF_MONTH, 1);
                    renderCalendar();
                })
                .show();
    }

    /**
     * Converts dp to pixels with rounding; at density 2.75, dp(42) is 115.5 and rounds to 116.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    @Override
    protected int initContentView() {
        return R.layout.activity_active_calendar;
    }
}
