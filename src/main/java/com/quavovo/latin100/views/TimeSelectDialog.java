/*
 * Shows a bottom-anchored picker dialog with year, month and day wheels and optional hour, minute
 * and second wheels, and hands the chosen value to one of three callbacks. A Builder collects the
 * settings, and show() does the work in order: it fills the label lists, fills unset date parts
 * from the current clock, inflates the layout, positions the wheels and sets visibility for the
 * mode. Only after that does it attach the wheel and button listeners. Every wheel change goes
 * through selectDay, which keeps the day inside the month and writes the date into the left or
 * right text picked by type. On confirm, the mode decides which check runs and which callback gets
 * the formatted string.
 */
package com.quavovo.latin100.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.latin100.util.BottomDialogInsets;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.TimeFormatUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.wheelview.WheelView;
import com.alsabex.base.R;
import com.alsabex.base.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Instances come from Builder. show() must run before anything touches a wheel or text, because
 * every view reference is assigned there.
 */
public class TimeSelectDialog {

    /**
     * Sets the layout and the confirm path. BETWEEN_TWO_DATES shows two date texts and checks
     * their order. BETWEEN_TWO_GONS hides the title row and checks the wheel time against now. Any
     * other value, including BETWEEN_ONE_DATES, takes the last branch of each if-else chain.
     */
    public enum SelectTimeEnum {
        BETWEEN_TWO_DATES, BETWEEN_ONE_DATES, BETWEEN_TWO_GONS
    }

    private Context mContext;
    private Dialog dialog = null;
    private View view;
    private TextView mTvCancel, mTvSure,mTvTitle;
    private TextView mTvLeft, mTvRight;

    /**
     * The code fills mWheelTime with years, mWheelMinute with months and mWheelRight with days.
     */
    private WheelView mWheelTime, mWheelMinute, mWheelRight;
    private WheelView mWheelH,mWheelM,mWheelS;
    private LinearLayout llayoutTitle, llayoutRight;
    private TextView mTvTag;
    private View mView1, mView2;

    /**
     * Current hour, minute and second as two-digit strings from getNowTime. hmsData searches the
     * wheel labels for them.
     */
    private String mNowH,mNowM,mNowS;

    /**
     * Date shown on the wheels. A value of 0 means unset and getNowTime swaps in today's part.
     * selectDay rewrites all three on every wheel change.
     */
    private int mNowYear, mNowMonth, mNowDay;


    /**
     * The constructor copies the builder's value over this default, even when that value is null.
     */
    private SelectTimeEnum selectTimeEnum = SelectTimeEnum.BETWEEN_TWO_GONS;
    private onYearMyClickListener yearMyClickListener;

    /**
     * Each entry is a number followed by a unit character. The code strips that character with
     * replace before it parses or compares.
     */
    private List<String> mListYear = new ArrayList<>();
    private List<String> mListMonth = new ArrayList<>();
    private List<String> mListDay = new ArrayList<>();
    private List<String> mListH = new ArrayList<>();
    private List<String> mListM = new ArrayList<>();
    private List<String> mListS = new ArrayList<>();

    private String title = "";
    /**
     * The constructor always copies the builder's titleSize and titleColor, so these defaults are
     * replaced. An unset builder gives 0 for both: viewVisible keeps the layout color for a 0
     * color and passes 0 straight to setTextSize.
     */
    private int titleSize = 14;
    private int titleColor = R.color.text_black;

    private String errorTimeToast;
    private int sureBtnColor;
    /**
     * Each flag shows its hour, minute or second wheel and adds that part to the confirmed string.
     */
    private boolean itemHVisible;
    private boolean itemMVisible;
    private boolean itemSVisible;

    /**
     * Holds 0 or 1 and picks which text selectDay writes: 0 for left, 1 for right. Tapping a text
     * sets it, and a two-date or single-date confirm resets it to 0.
     */
    private int type = 0;

    public TimeSelectDialog(Builder builder) {
        mContext = builder.mContext;
        selectTimeEnum = builder.selectTimeEnum;
        yearMyClickListener = builder.yearMyClickListener;
        title = builder.title;
        titleSize = builder.titleSize;
        titleColor = builder.titleColor;
        errorTimeToast = builder.errorTimeToast;
        sureBtnColor = builder.sureBtnColor;
        itemHVisible = builder.itemHVisible;
        itemMVisible = builder.itemMVisible;
        itemSVisible = builder.itemSVisible;
        mNowDay = builder.mNowDay;
        mNowMonth = builder.mNowMonth;
        mNowYear = builder.mNowYear;
    }

    private void setData() {
        mListYear.clear();
        mListMonth.clear();
        mListDay.clear();
        // The loop adds i + 1, so starting at 1900 it yields the 200 labels 1901 through 2100.
        for (int i = 1900; i < 1900 + 200; i++) {
            mListYear.add((i + 1) + "年");
        }
        for (int i = 1; i < 13; i++) {
            mListMonth.add(i + "月");
        }
        for (int i = 1; i < 32; i++) {
            mListDay.add(i + "日");
        }

        for (int i = 0; i < 24; i++) {
            // Values below 10 get a leading zero, so 7 becomes "07" plus the unit. This matches
            // the padded strings from getNowTime.
            if (i<10){
                mListH.add("0"+i + "时");
            }else {
                mListH.add(i + "时");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i<10){
                mListM.add("0"+i + "分");
            }else {
                mListM.add(i + "分");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i<10){
                mListS.add("0"+i + "秒");
            }else {
                mListS.add(i + "秒");
            }
        }
    }

    public void show() {
        setData();
        // Must run before yearData, monthData, dayData and hmsData, because it fills the zero date
        // parts and the time strings they search for.
        getNowTime();
        view = LayoutInflater.from(mContext).inflate(onez.latin100.R.layout.dialog_time_interval, null);
        // 定义Dialog布局和参数
        dialog = new Dialog(mContext, onez.latin100.R.style.SimpleDialogLight);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvSure = view.findViewById(R.id.tv_sure);
        mWheelTime = view.findViewById(onez.latin100.R.id.wheel_time);
        mWheelMinute = view.findViewById(onez.latin100.R.id.wheel_minute);
        mWheelRight = view.findViewById(onez.latin100.R.id.wheel_right);

        mWheelH = view.findViewById(onez.latin100.R.id.wheel_h);
        mWheelM = view.findViewById(onez.latin100.R.id.wheel_m);
        mWheelS = view.findViewById(onez.latin100.R.id.wheel_s);

        llayoutTitle = view.findViewById(onez.latin100.R.id.llayout_title);
        mTvTag = view.findViewById(onez.latin100.R.id.tv_zhi);
        llayoutRight = view.findViewById(onez.latin100.R.id.llayout_tag_right);
        mTvTitle = view.findViewById(R.id.tv_title);

        mTvLeft = view.findViewById(onez.latin100.R.id.tv_time_left);
        mTvRight = view.findViewById(onez.latin100.R.id.tv_time_right);
        mView1 = view.findViewById(onez.latin100.R.id.time_left);
        mView2 = view.findViewById(onez.latin100.R.id.time_minute);

        // dayData reads mNowMonth and mNowYear to size the day wheel, so those must already be
        // final here.
        yearData();
        monthData();
        dayData();
        hmsData();
        viewVisible();
        // Both texts start unpadded, so month 3 and day 5 give "-3-5". selectDay later writes "03"
        // and "05".
        mTvLeft.setText(mNowYear + "-" + mNowMonth + "-" + mNowDay);
        mTvRight.setText(mNowYear + "-" + mNowMonth + "-" + mNowDay);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // Gets 0 here. The cancel button calls the same helper with 1.
        RegularCheckUtil.animation(0, view, dialog);
        // The back key does not close the dialog, so closing goes through the buttons.
        dialog.setCancelable(false);
        dialog.show();
        BottomDialogInsets.install(dialog,view);
        // Listeners are attached only after the wheels hold their starting items and the dialog is
        // showing.
        timeSelect();
        viewListener();
    }

    /**
     * Each wheel starts at index 0 and then moves to the entry whose stripped label equals the
     * padded current value. For example, mNowH "07" matches index 7. If nothing matches, index 0
     * stays.
     */
    private void hmsData() {
        mWheelH.setItems(mListH,0);
        mWheelM.setItems(mListM,0);
        mWheelS.setItems(mListS,0);
        for (int i = 0; i < mListH.size(); i++) {
            if (mListH.get(i).replace("时", "").equals(mNowH)) {
                mWheelH.setItems(mListH, i);
                break;
            }
        }
        for (int i = 0; i < mListM.size(); i++) {
            if (mListM.get(i).replace("分", "").equals(mNowM)) {
                mWheelM.setItems(mListM, i);
                break;
            }
        }
        for (int i = 0; i < mListS.size(); i++) {
            if (mListS.get(i).replace("秒", "").equals(mNowS)) {
                mWheelS.setItems(mListS, i);
                break;
            }
        }
    }

    private void viewListener() {
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvLeft.setTextColor(mContext.getResources().getColor(R.color.text_black));
                mView1.setBackgroundColor(mContext.getResources().getColor(onez.latin100.R.color.edit_profile_picker_gap));
                mTvRight.setTextColor(mContext.getResources().getColor(R.color.text_black));
                mView2.setBackgroundColor(mContext.getResources().getColor(onez.latin100.R.color.edit_profile_picker_gap));
                // Both taps restore the same colors. They differ only in type and, for the right
                // text, in its content.
                type = 0;
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvLeft.setTextColor(mContext.getResources().getColor(R.color.text_black));
                mView1.setBackgroundColor(mContext.getResources().getColor(onez.latin100.R.color.edit_profile_picker_gap));
                mTvRight.setTextColor(mContext.getResources().getColor(R.color.text_black));
                mView2.setBackgroundColor(mContext.getResources().getColor(onez.latin100.R.color.edit_profile_picker_gap));
                // Copies the wheels' current date into the right text without padding, so 3 and 5
                // stay "3" and "5". Later wheel moves then update it through selectDay, because
                // type becomes 1.
                mTvRight.setText(mWheelTime.getSelectedItem().replace("年", "") + "-" + mWheelMinute.getSelectedItem().replace("月", "") + "-" + mWheelRight.getSelectedItem().replace("日", ""));
                type = 1;
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not call dismiss itself. It hands the view and dialog to the same animation
                // helper used on show, with 1.
                RegularCheckUtil.animation(1, view, dialog);
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the button does nothing and the dialog stays open.
                if (yearMyClickListener == null) {
                    return;
                }
                // Each suffix stays empty unless its wheel is visible. With all three visible at
                // 9:05:07, the parts join to " 09:05:07".
                String sH="";
                if (itemHVisible){
                    sH=" "+mWheelH.getSelectedItem().replace("时","");
                }
                String sM="";
                if (itemMVisible){
                    sM=":"+mWheelM.getSelectedItem().replace("分","");
                }
                String sS="";
                if (itemSVisible){
                    sS=":"+mWheelS.getSelectedItem().replace("秒","");
                }
                if (selectTimeEnum == SelectTimeEnum.BETWEEN_TWO_DATES) {
                    // A same or earlier end date fails, because timeCompare needs a positive
                    // difference.
                    if (!timeCompare(mTvLeft.getText().toString().trim(), mTvRight.getText().toString().trim())) {
                        ToastUtil.showCompactToast(dialog, StringUtil.isEmpty(errorTimeToast)?"结束时间不能小于起始时间！":errorTimeToast);
                        return;
                    }
                    type = 0;
                    // The same time suffix goes onto both dates, and the last two arguments carry
                    // the dates without it. The dialog is passed so the callback can dismiss it,
                    // since this handler never does.
                    yearMyClickListener.onModeTwoTextLiftRight(mTvLeft.getText().toString().trim()+sH+sM+sS + " 至 " + mTvRight.getText().toString().trim()+sH+sM+sS, dialog, mTvLeft.getText().toString().trim(), mTvRight.getText().toString().trim());
                } else if (selectTimeEnum == SelectTimeEnum.BETWEEN_TWO_GONS) {

                    // Month and day below 10 get padded, so 3 becomes "03", to match the
                    // "yyyy-MM-dd" part of the parse pattern.
                    String mM = mWheelMinute.getSelectedItem().replace("月", "");
                    String mD = mWheelRight.getSelectedItem().replace("日", "");
                    if (Integer.parseInt(mM) < 10) {
                        mM = "0" + mM;
                    }
                    if (Integer.parseInt(mD) < 10) {
                        mD = "0" + mD;
                    }
                    // The string follows "yyyy-MM-dd HH:mm:ss" exactly only when the hour, minute
                    // and second wheels are all visible.
                    long sTime=TimeFormatUtil.dateTimeStamp(mWheelTime.getSelectedItem().replace("年", "") + "-" + mM + "-" + mD+sH+sM+sS, "yyyy-MM-dd HH:mm:ss");
                    long cuTime=System.currentTimeMillis();
                    // A wheel time later than the current clock gets the toast. Now or earlier
                    // passes to the callback.
                    if (sTime-cuTime>0){
                        ToastUtil.showCompactToast(dialog, StringUtil.isEmpty(errorTimeToast)?"结束时间不能小于起始时间！":errorTimeToast);
                        return;
                    }
                    yearMyClickListener.onModeTopGonText(mWheelTime.getSelectedItem().replace("年", "") + "-" + mM + "-" + mD+sH+sM+sS, dialog);
                } else {
                    type = 0;
                    // Sends the left text, which selectDay keeps in step with the wheels while
                    // type is 0.
                    yearMyClickListener.onModeCenterText(mTvLeft.getText().toString().trim()+sH+sM+sS, dialog);
                }
            }
        });

    }

    /**
     * Each listener reads the other two wheels' selections plus its own new item, so selectDay
     * always gets a full date. For example, day 31 with the month moved to 4 ends up as day 30.
     */
    private void timeSelect() {
        mWheelTime.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                int m = (Integer.parseInt(mWheelMinute.getSelectedItem().replace("月", "")));
                int y = (Integer.parseInt(item.replace("年", "")));
                int d = (Integer.parseInt(mWheelRight.getSelectedItem().replace("日", "")));
                selectDay(d, m, y);
            }
        });
        mWheelMinute.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                int m = (Integer.parseInt(item.replace("月", "")));
                int y = (Integer.parseInt(mWheelTime.getSelectedItem().replace("年", "")));
                int d = (Integer.parseInt(mWheelRight.getSelectedItem().replace("日", "")));
                selectDay(d, m, y);
            }
        });

        mWheelRight.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                int m = (Integer.parseInt(mWheelMinute.getSelectedItem().replace("月", "")));
                int y = (Integer.parseInt(mWheelTime.getSelectedItem().replace("年", "")));
                int d = (Integer.parseInt(item.replace("日", "")));
                selectDay(d, m, y);
            }
        });
    }

    /**
     * Stores the parts and rebuilds the day wheel, so changing the month or year trims the days to
     * that month's length. It then pads each part below 10 with a leading zero and writes the date,
     * with the trimmed day, into the left text when type is 0, or the right text when type is 1.
     */
    private void selectDay(int nowD, int nowM, int nowY) {
        // Stored first because dayData reads mNowMonth and mNowYear, and dayLength may lower
        // mNowDay before it is formatted below.
        mNowDay = nowD;
        mNowMonth = nowM;
        mNowYear = nowY;
        dayData();
        // The year check only matters below 10, which the 1901 to 2100 wheel never produces.
        String y = nowY < 10 ? "0" + nowY : nowY + "";
        String m = nowM < 10 ? "0" + nowM : nowM + "";
        String d = mNowDay < 10 ? "0" + mNowDay : mNowDay + "";
        if (type == 0) {
            mTvLeft.setText(y + "-" + m + "-" + d);
        } else {
            mTvRight.setText(y + "-" + m + "-" + d);
        }
    }

    private void dayData() {
        // Months 1, 3, 5, 7, 8, 10 and 12 get 31 days and February is decided below. Every other
        // value, such as 4, 6, 9 or 11, falls to the default of 30.
        switch (mNowMonth) {
            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                dayLength(31);
                break;
            case 2:
                // Gregorian leap rule: 2024 gives 29, while 2100, divisible by 100 but not by 400,
                // gives 28.
                if ((mNowYear % 4 == 0 && mNowYear % 100 != 0) || mNowYear % 400 == 0) {
                    dayLength(29);
                } else {
                    dayLength(28);
                }
                break;
            default:
                dayLength(30);
        }
    }

    /**
     * Builds a day list of the given length from mListDay. A stored day past the month's end is
     * trimmed to its last day, so a stored day of 31 with April chosen becomes the 30th. The wheel
     * then moves to mNowDay.
     */
    private void dayLength(int lenght) {
        if (mNowDay > lenght) mNowDay = lenght;
        List<String> wheelDayList = new ArrayList<>();
        for (int i = 0; i < lenght; i++) {
            // Takes the first lenght labels, and lenght never exceeds 31, which is mListDay's
            // size.
            wheelDayList.add(mListDay.get(i));
        }
        // Selects the last day first, so the wheel keeps that position if the loop finds no match,
        // such as when mNowDay is below 1.
        mWheelRight.setItems(wheelDayList, wheelDayList.size() - 1);
        // Only one label can equal mNowDay, so the loop without a break still ends on that single
        // index.
        for (int i = 0; i < wheelDayList.size(); i++) {
            if (wheelDayList.get(i).replace("日", "").equals( mNowDay+"")){
                mWheelRight.setItems(wheelDayList, i);
            }
        }
    }

    private void monthData() {
        // setItems is called only when an entry matches. If mNowMonth is outside 1 to 12, the
        // month wheel is never filled.
        for (int i = 0; i < mListMonth.size(); i++) {
            if (mListMonth.get(i).replace("月", "").equals(mNowMonth + "")) {
                mWheelMinute.setItems(mListMonth, i);
            }
        }
    }

    private void yearData() {
        // Same pattern as monthData. A year outside 1901 to 2100 matches no entry, so this wheel
        // gets no items.
        for (int i = 0; i < mListYear.size(); i++) {
            if (mListYear.get(i).replace("年", "").equals(mNowYear + "")) {
                mWheelTime.setItems(mListYear, i);
            }
        }

    }

    private void viewVisible() {
        // Shows or hides the tag, title row and right layout for each mode. BETWEEN_TWO_GONS hides
        // only the title row and leaves the other two at their layout defaults.
        if (selectTimeEnum == SelectTimeEnum.BETWEEN_TWO_DATES) {
            mTvTag.setVisibility(View.VISIBLE);
            llayoutTitle.setVisibility(View.VISIBLE);
            llayoutRight.setVisibility(View.VISIBLE);
        } else if (selectTimeEnum == SelectTimeEnum.BETWEEN_TWO_GONS) {
            llayoutTitle.setVisibility(View.GONE);
        } else {
            llayoutTitle.setVisibility(View.VISIBLE);
            mTvTag.setVisibility(View.GONE);
            llayoutRight.setVisibility(View.GONE);

        }
        // The title row text is hidden whenever StringUtil reports the title empty.
        mTvTitle.setText(StringUtil.isEmpty(title)?"":title);
        mTvTitle.setVisibility(StringUtil.isEmpty(title)?View.GONE:View.VISIBLE);
        // A 0 color keeps the layout's color. A nonzero value is read as a color resource id.
        if (titleColor!=0){
            mTvTitle.setTextColor(mContext.getResources().getColor(titleColor));
        }
        mTvTitle.setTextSize(titleSize);
        if (sureBtnColor!=0){
            mTvSure.setTextColor(mContext.getResources().getColor(sureBtnColor));
        }
        mWheelH.setVisibility(itemHVisible?View.VISIBLE:View.GONE);
        mWheelM.setVisibility(itemMVisible?View.VISIBLE:View.GONE);
        mWheelS.setVisibility(itemSVisible?View.VISIBLE:View.GONE);
        mWheelRight.setVisibility( View.VISIBLE);
    }

    /**
     * Replaces the builder's listener. The sure handler reads this field at click time, so the
     * change applies to the next confirm.
     */
    public void setYearMyClickListener(onYearMyClickListener yearMyClickListener) {
        this.yearMyClickListener = yearMyClickListener;
    }

    /**
     * TWO_DATES confirms call onModeTwoTextLiftRight, TWO_GONS calls onModeTopGonText, and every
     * other mode calls onModeCenterText. The bodies are empty, so a subclass overrides only the
     * one its mode uses.
     */
    public static abstract class onYearMyClickListener {

        public void onModeTopGonText(String content, Dialog dialog) {

        }

        public void onModeTwoTextLiftRight(String content, Dialog dialog, String startTime, String endTime) {

        }

        public void onModeCenterText(String content, Dialog dialog) {

        }

    }

    /**
     *  Builder 构造
     */
    public static class Builder {
        /**
         * show() inflates the layout and creates the dialog from this context, so it must be set
         * before show.
         */
        private Context mContext;
        /**
         * Left unset, this stays null. The dialog's if-else chains then take their last branch,
         * the same as for BETWEEN_ONE_DATES.
         */
        private SelectTimeEnum selectTimeEnum;
        private onYearMyClickListener yearMyClickListener;
        private String title = "";
        private int titleSize;
        private int titleColor;
        private int sureBtnColor;

        /**
         * A 0 leaves that part to be filled from the current date in getNowTime.
         */
        private int mNowYear, mNowMonth, mNowDay;

        private boolean itemHVisible=false;
        private boolean itemMVisible=false;
        private boolean itemSVisible=false;
        /**
         * If this stays empty, the confirm checks fall back to their built-in toast message.
         */
        private String errorTimeToast = "";


        public Builder setNowYear(int mNowYear) {
            this.mNowYear = mNowYear;
            return this;
        }

        public Builder setNowMonth(int mNowMonth) {
            this.mNowMonth = mNowMonth;
            return this;
        }

        public Builder setNowDay(int mNowDay) {
            this.mNowDay = mNowDay;
            return this;
        }

        public Builder setItemHVisible(boolean itemHVisible) {
            this.itemHVisible = itemHVisible;
            return this;
        }

        public Builder setItemMVisible(boolean itemMVisible) {
            this.itemMVisible = itemMVisible;
            return this;
        }

        public Builder setItemSVisible(boolean itemSVisible) {
            this.itemSVisible = itemSVisible;
            return this;
        }

        public Builder setSureBtnColor(int sureBtnColor) {
            this.sureBtnColor = sureBtnColor;
            return this;
        }

        public Builder setErrorTimeToast(String errorTimeToast) {
            this.errorTimeToast = errorTimeToast;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setmContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public Builder setSelectTimeEnum(SelectTimeEnum selectTimeEnum) {
            this.selectTimeEnum = selectTimeEnum;
            return this;
        }

        public Builder setYearMyClickListener(onYearMyClickListener yearMyClickListener) {
            this.yearMyClickListener = yearMyClickListener;
            return this;
        }

        /**
         * The constructor copies every setting, so later builder calls do not reach a dialog
         * already built.
         */
        public TimeSelectDialog build(){
            return new TimeSelectDialog(this);
        }

    }

    /**
     * Parses both texts with the pattern "yyyy-MM-dd" and returns true only when the end is a
     * later date. The difference is divided down to minutes, so the same date gives 0 and counts
     * as not later. Any text that does not parse with this pattern returns false.
     */
    private boolean timeCompare(String startTime, String endTime) {//起始时间和结束时间进行比较
        // Only the date part is parsed, so the time suffixes never take part in this comparison.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date begin = dfs.parse(startTime);
            Date end = dfs.parse(endTime);
            // 相差的总分钟数
            long min = (end.getTime() - begin.getTime()) / (60 * 1000);
            return min > 0;
        } catch (ParseException e) {
            // Unparsable text returns false, and the confirm path then shows the order toast.
            e.printStackTrace();
            return false;
        }
    }

    private void getNowTime() {
        Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
        // A nonzero builder value wins for each date part. Hour, minute and second always come
        // from the clock.
        mNowYear = mNowYear==0?ca.get(Calendar.YEAR):mNowYear;
        // Calendar.MONTH counts from 0, hence the + 1 to match the 1 to 12 month labels.
        mNowMonth = mNowMonth==0?ca.get(Calendar.MONTH)+1:mNowMonth;
        mNowDay = mNowDay==0?ca.get(Calendar.DATE):mNowDay;
        int mH = ca.get(Calendar.HOUR_OF_DAY);//小时
        int mM = ca.get(Calendar.MINUTE);//分
        int mS = ca.get(Calendar.SECOND);//秒
        // Padding below 10 makes these match the two-digit wheel labels that hmsData searches.
        mNowH = mH<10?"0"+mH:mH+"";
        mNowM = mM<10?"0"+mM:mM+"";
        mNowS = mS<10?"0"+mS:mS+"";
    }


    public TimeSelectDialog dismiss(){
        // dialog stays null until show() runs, so a call before that does nothing. It returns this
        // so calls can be chained.
        if (dialog!=null){
            dialog.dismiss();
        }
        return this;
    }

}
