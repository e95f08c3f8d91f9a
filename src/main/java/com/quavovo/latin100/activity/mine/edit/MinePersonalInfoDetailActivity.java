/*
 * Shows the signed-in user's profile (avatar, name, birthday, city, sex, introduction) and lets
 * each field be edited through a dialog or picker. Every edit ends in a call to
 * MyUserBeanManager.startEditInfoRun with a field key and value, with this activity as the
 * EditInfoListener, so onEditSuccess or onEditFail closes the progress dialog and shows the
 * outcome. Updated user data comes back through onUserInfoChanged, which redraws the text rows and
 * replaces the cached userBean that the dialogs read their defaults from. The listener is
 * registered in initListener and removed in onDestroy. Avatar picking and uploading run through
 * the BasePhotoActivity callbacks.
 */
package com.quavovo.latin100.activity.mine.edit;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.latin100.activity.common.BasePhotoActivity;
import com.quavovo.latin100.bean.NameIDBean;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.layout.NameIDDialog;
import com.quavovo.latin100.manager.MyUserBeanManager;
import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.BottomDialogInsets;
import com.quavovo.latin100.util.DensityUtils;
import com.quavovo.latin100.util.GlideLoadImageUtils;
import com.quavovo.latin100.util.HeightBarViewUtil;
import com.quavovo.latin100.util.RegularCheckUtil;
import com.quavovo.latin100.util.StringUtil;
import com.quavovo.latin100.util.TimeFormatUtil;
import com.quavovo.latin100.util.ToastUtil;
import com.quavovo.latin100.views.TimeSelectDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

import org.json.JSONObject;

public class MinePersonalInfoDetailActivity extends BasePhotoActivity implements View.OnClickListener, MyUserBeanManager.UserStateChangeListener, MyUserBeanManager.EditInfoListener {
    private View mView;
    private ImageView user_icon;
    private TextView age_tv;
    /**
     * Birthday parts used as the date picker's defaults. They are parsed from age_tv on each tap
     * of the age row and keep their previous values (0 at first) when the text holds no date.
     */
    private int ageYear, ageMonth, ageDay;

    /**
     * Latest user snapshot. It is replaced on every onUserInfoChanged, so the dialogs prefill from
     * the most recent data.
     */
    private UserBean userBean;
    private MyUserBeanManager myUserBeanManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine_info_personal);
        // initXView must run first because initListener uses myUserBeanManager, which is assigned
        // in initXView.
        initXView();
        initListener();
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean usesTransparentGestureNavigation() {
        return true;
    }

    private void initXView() {
        initProgressDialog();
        myUserBeanManager = getITopicApplication().getMyUserBeanManager();
        userBean=myUserBeanManager.getInstance();

        user_icon=findViewById(R.id.user_head);
       mView=findViewById(R.id.view_top);
        HeightBarViewUtil.barHeight(this,mView);
        // The stored avatar file name is turned into a loadable URL by ValueUtil; the fallback
        // drawable is shown if loading fails.
        String avatarFlag = ValueUtil.getQiniuUrlByFileName(userBean.getAvatar(),true);

        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, avatarFlag, user_icon, R.drawable.user_photo, DensityUtils.dip2px(this,4));
        // Called directly to fill the rows and to assign age_tv before any tap on the age row
        // reads it.
        onUserInfoChanged(userBean);
    }

    //初始化控件动作
    private void initListener() {
        BackButtonListener();
        myUserBeanManager.addOnUserStateChangeListener(this);
        findViewById(R.id.avatar_ll).setOnClickListener(this);
        findViewById(R.id.realname_ll).setOnClickListener(this);
        findViewById(R.id.age_ll).setOnClickListener(this);
        findViewById(R.id.city_ll).setOnClickListener(this);
        findViewById(R.id.sex_ll).setOnClickListener(this);
        findViewById(R.id.introduce_tv).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 117 is handled, as a tag edit. Concatenating with an empty string turns
        // a missing extra into the text "null" instead of passing a null value.
        if (resultCode == 117) {
            progress.show();
            myUserBeanManager.startEditInfoRun("personal_tags", ""+data.getStringExtra("currentSelectListJson"), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_ll:
                hideKeyboard();
                showBottomPopupWin(user_icon);
                break;
            case R.id.realname_ll:
                showNameEditDialog();
                break;
            case R.id.age_ll:
                try {
                    String age = age_tv.getText().toString().trim();
                    // Only dash-separated text is parsed; for example "1990-05-12" gives 1990, 5
                    // and 12. The placeholder text has no dash, so the old values stay. A
                    // malformed part throws, and the exception is caught so the picker still
                    // opens.
                    if (age.contains("-")) {
                        String[] split = age.split("-");
                        ageYear = Integer.parseInt(split[0]);
                        ageMonth = Integer.parseInt(split[1]);
                        ageDay = Integer.parseInt(split[2]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showTimeDialog();
                break;
            case R.id.city_ll:
                showAreaPickerDialog();
                break;
            case R.id.sex_ll:
                // The current sex value preselects an entry; the chosen bean's id is sent under
                // the "sex" key.
                NameIDDialog dialog = new NameIDDialog(this, ValueUtil.getSexTypeList(), "选择性别", userBean.getSex(), new NameIDDialog.AnswerListener() {
                    @Override
                    public void onAnswer(NameIDBean answer) {
                        myUserBeanManager.startEditInfoRun("sex", answer.getId(), MinePersonalInfoDetailActivity.this);
                    }
                });
                dialog.show();
                break;
            case R.id.introduce_tv:
                showIntroEditDialog();
                break;
        }
    }

    private void showTimeDialog() {
        TimeSelectDialog.Builder builder = new TimeSelectDialog.Builder();
        builder.setmContext(this)
                .setTitle("选择生日")//标题
                .setNowYear(ageYear)//设置默认显示时间
                .setNowMonth(ageMonth)
                .setNowDay(ageDay)
                .setSelectTimeEnum(TimeSelectDialog.SelectTimeEnum.BETWEEN_TWO_GONS)//时间选择器 样式
                .setItemHVisible(false)//时 隐藏
                .setItemMVisible(false)//分 隐藏
                .setItemSVisible(false)//秒 隐藏
                .setTitleSize(16)
                .setTitleColor(R.color.blue_color)
                .setYearMyClickListener(new TimeSelectDialog.onYearMyClickListener() {
                    @Override
                    public void onModeTopGonText(String mDialog_result, Dialog mMyDialog) {
                        //回调结果  格式 yyyy-MM-dd
                        long chooseTime = TimeFormatUtil.date2TimeLtamp(mDialog_result, "yyyy-MM-dd");
                        // The parsed date is scaled by 1000 so it can be compared with
                        // System.currentTimeMillis, which means the parse returns seconds. A
                        // future date shows a toast and returns before dismiss, so the picker
                        // stays open for another choice.
                        if (chooseTime * 1000 > System.currentTimeMillis()) {
                            ToastUtil.showCompactToast("生日日期选择错误！");
                            return;
                        }
                        // The picker's yyyy-MM-dd string is sent unchanged under the "birth" key;
                        // the dialog closes only after the request starts.
                        myUserBeanManager.startEditInfoRun("birth", ""+mDialog_result, MinePersonalInfoDetailActivity.this);
                        mMyDialog.dismiss();
                    }

                });
        TimeSelectDialog mTimeSelectDialog = builder.build();
        //显示Dialog
        mTimeSelectDialog.show();
    }

    /**
     * Corner radius in dp for the card background of both text edit dialogs.
     */
    private static final int DIALOG_CORNER_DP = 20;

    /**
     * Builds the name editor entirely in code: a title, a single-line field capped at 10
     * characters and prefilled with the current name, a divider, and a two-button row.
     */
    private void showNameEditDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(roundedBackground(getResources().getColor(R.color.ios_surface_secondary), DIALOG_CORNER_DP));

        TextView title = new TextView(this);
        title.setText("修改名字");
        title.setTextColor(getResources().getColor(R.color.ios_title_text));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        container.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setText(userBean.getName());
        edit.setHint("请输入名字");
        edit.setTextSize(16);
        edit.setTextColor(getResources().getColor(R.color.ios_primary_text));
        edit.setHintTextColor(getResources().getColor(R.color.ios_hint_text));
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        edit.setSelectAllOnFocus(true);
        edit.setPadding(dp(10), 0, dp(10), 0);
        edit.setBackground(roundedStrokeBackground(
                getResources().getColor(R.color.ios_surface),
                getResources().getColor(R.color.ios_border), 6));
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        editParams.setMargins(dp(20), 0, dp(20), dp(12));
        container.addView(edit, editParams);

        container.addView(createDivider(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = createDialogButton("取消", false);
        Button confirm = createDialogButton("确定", true);
        // A zero width with weight 1 on both buttons splits the row evenly around the 1dp divider.
        buttonRow.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttonRow.addView(createDivider(), new LinearLayout.LayoutParams(dp(1), dp(44)));
        buttonRow.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
        container.addView(buttonRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(container);
        cancel.setOnClickListener(v -> {
            hideKeyboard(edit);
            edit.clearFocus();
            dialog.dismiss();
        });
        // A trimmed empty name is rejected with a toast and the dialog stays open. Otherwise the
        // dialog closes first and the result arrives later through onEditSuccess or onEditFail.
        confirm.setOnClickListener(v -> {
            String name = edit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showCompactToast("名字不能为空");
                return;
            }
            hideKeyboard(edit);
            edit.clearFocus();
            dialog.dismiss();
            myUserBeanManager.startEditInfoRun("name", name, this);
        });
        // Repeats the keyboard cleanup so that closing by back press or an outside touch also
        // hides the keyboard, not just the buttons.
        dialog.setOnDismissListener(d -> {
            hideKeyboard(edit);
            edit.clearFocus();
        });
        // Window settings are applied once the dialog is showing. The transparent background lets
        // the rounded container corners show through, the dim is stronger in night mode, the width
        // is fixed at 300dp, and the keyboard is forced open with the cursor placed after the
        // existing text.
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(isNightMode() ? 0.55f : 0.20f);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        });
        dialog.show();
    }

    /**
     * Same layout and flow as the name editor, but the field is multi-line, 135dp tall and capped
     * at 300 characters. Confirm has no empty check, so an empty trimmed text is sent as the new
     * intro.
     */
    private void showIntroEditDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(roundedBackground(getResources().getColor(R.color.ios_surface_secondary), DIALOG_CORNER_DP));

        TextView title = new TextView(this);
        title.setText("修改个人简介");
        title.setTextColor(getResources().getColor(R.color.ios_title_text));
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
        container.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));

        EditText edit = new EditText(this);
        edit.setGravity(Gravity.TOP | Gravity.START);
        edit.setText(userBean.getIntro());
        edit.setTextSize(16);
        edit.setPadding(dp(10), dp(8), dp(10), dp(8));
        edit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        edit.setTextColor(getResources().getColor(R.color.ios_primary_text));
        edit.setHintTextColor(getResources().getColor(R.color.ios_hint_text));
        edit.setBackground(roundedStrokeBackground(
                getResources().getColor(R.color.ios_surface),
                getResources().getColor(R.color.ios_border), 6));
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(135));
        editParams.setMargins(dp(20), 0, dp(20), dp(10));
        container.addView(edit, editParams);

        container.addView(createDivider(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = createDialogButton("取消", false);
        Button confirm = createDialogButton("确定", true);
        buttonRow.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
        buttonRow.addView(createDivider(), new LinearLayout.LayoutParams(dp(1), dp(44)));
        buttonRow.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));
        container.addView(buttonRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(container);
        cancel.setOnClickListener(v -> {
            hideKeyboard(edit);
            edit.clearFocus();
            dialog.dismiss();
        });
        confirm.setOnClickListener(v -> {
            String intro = edit.getText().toString().trim();
            hideKeyboard(edit);
            edit.clearFocus();
            dialog.dismiss();
            myUserBeanManager.startEditInfoRun("intro", intro, this);
        });
        dialog.setOnDismissListener(d -> {
            hideKeyboard(edit);
            edit.clearFocus();
        });
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(isNightMode() ? 0.55f : 0.20f);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setLayout(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        });
        dialog.show();
    }

    private void showAreaPickerDialog() {
        // Expected shape: the "province" key maps province ids to names, and each province id maps
        // its city ids to names.
        Map<String, Map<String, String>> areaMap =
                getITopicApplication().getOtherManage().getAreaTotalMap();
        // Returning when the province map is missing or empty guarantees that
        // provinceList.get(provinceDefaultPosition) below has an element.
        if (areaMap == null
                || areaMap.get("province") == null
                || areaMap.get("province").isEmpty()) {
            ToastUtil.showCompactToast("地区数据加载中，请稍后再试");
            return;
        }

        final List<NameIDBean> provinceList = sortedArea(areaMap.get("province"));
        int provinceDefaultPosition =
                findProvinceIndex(provinceList, areaMap, userBean.getCityid());
        // holds the city list of the currently selected province
        final List<List<NameIDBean>> cityGroups = new ArrayList<>();
        // A one-element list is used so the lambdas below can swap in a new city list while the
        // local variable stays effectively final.
        cityGroups.add(sortedArea(areaMap.get(provinceList.get(provinceDefaultPosition).getId())));

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_area_picker, null);
        Dialog dialog = new Dialog(this, R.style.SimpleDialogLight);
        dialog.setContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = dialogView.findViewById(R.id.tv_ok);
        com.quavovo.latin100.views.wheelview.WheelView provinceWheel =
                dialogView.findViewById(R.id.wheel_province);
        com.quavovo.latin100.views.wheelview.WheelView cityWheel =
                dialogView.findViewById(R.id.wheel_city);

        provinceWheel.setItems(areaNames(provinceList), provinceDefaultPosition);
        // The user's city is looked up only within the default province's cities; if it is not
        // found, the first city is selected.
        int cityDefaultPosition = findItemIndex(cityGroups.get(0), userBean.getCityid());
        cityWheel.setItems(areaNames(cityGroups.get(0)), cityDefaultPosition);

        // Changing the province replaces the city list and resets the city wheel to its first
        // item.
        provinceWheel.setOnItemSelectedListener((index, item) -> {
            cityGroups.set(0, sortedArea(areaMap.get(provinceList.get(index).getId())));
            cityWheel.setItems(areaNames(cityGroups.get(0)), 0);
        });

        // RegularCheckUtil.animation is called with 1 on cancel, and with 0 before the dialog is
        // shown.
        cancel.setOnClickListener(v ->
                RegularCheckUtil.animation(1, dialogView, dialog));
        confirm.setOnClickListener(v -> {
            // A province with no cities shows only the placeholder name on the wheel, but there is
            // no bean to read, so confirm does nothing.
            if (cityGroups.get(0).isEmpty()) return;
            NameIDBean province = provinceList.get(provinceWheel.getSelectedPosition());
            NameIDBean city = cityGroups.get(0).get(cityWheel.getSelectedPosition());
            dialog.dismiss();
            onAreaSelectedSuccess(province.getName(), city.getName(),
                    province.getId(), city.getId());
        });

        // Pins the dialog to the bottom edge at full width with no vertical offset.
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(android.view.Gravity.BOTTOM);
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.y = 0;
            window.setAttributes(params);
        }
        // Not cancelable, so only the cancel and confirm handlers close the picker.
        dialog.setCancelable(false);
        RegularCheckUtil.animation(0, dialogView, dialog);
        dialog.show();
        // Installed after show(), once the dialog window exists.
        BottomDialogInsets.install(dialog, dialogView);
    }

    /**
     * Maps beans to display names in order. An empty input yields one placeholder entry so the
     * wheel always has an item; callers check the bean list, not this list, for emptiness.
     */
    private List<String> areaNames(List<NameIDBean> beans) {
        List<String> names = new ArrayList<>();
        for (NameIDBean bean : beans) names.add(bean.getName());
        if (names.isEmpty()) names.add("未填");
        return names;
    }

    /**
     * A null map gives an empty list. Keys sort as strings, so with keys 110000, 710000 and 810000
     * the order is 110000, 810000, 710000. Null names become empty strings.
     */
    private List<NameIDBean> sortedArea(Map<String, String> map) {
        List<NameIDBean> list = new ArrayList<>();
        if (map == null) return list;
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        // sort by code, with 710000 placed as if it were 980000
        Collections.sort(entries, Comparator.comparing(
                entry -> "710000".equals(entry.getKey()) ? "980000" : entry.getKey()));
        for (Map.Entry<String, String> entry : entries) {
            list.add(new NameIDBean(entry.getKey(),
                    entry.getValue() == null ? "" : entry.getValue()));
        }
        return list;
    }

    /**
     * Returns the index of the first province whose city map contains cityId. An empty id, or no
     * match in any province, falls back to 0.
     */
    private int findProvinceIndex(List<NameIDBean> provinces,
                                  Map<String, Map<String, String>> areaMap,
                                  String cityId) {
        if (TextUtils.isEmpty(cityId)) return 0;
        for (int i = 0; i < provinces.size(); i++) {
            Map<String, String> cities = areaMap.get(provinces.get(i).getId());
            if (cities != null && cities.containsKey(cityId)) return i;
        }
        return 0;
    }

    /**
     * TextUtils.equals treats two nulls as equal; when no bean matches, the result is 0 so the
     * wheel still has a valid selection.
     */
    private int findItemIndex(List<NameIDBean> beans, String id) {
        for (int i = 0; i < beans.size(); i++) {
            if (TextUtils.equals(beans.get(i).getId(), id)) return i;
        }
        return 0;
    }

    /**
     * All buttons share one fixed blue text color; highlight only adds bold. setAllCaps(false)
     * keeps the label exactly as given.
     */
    private Button createDialogButton(String text, boolean highlight) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.rgb(0, 122, 255));
        button.setTextSize(17);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (highlight) button.setTypeface(button.getTypeface(), android.graphics.Typeface.BOLD);
        return button;
    }

    /**
     * The divider's size comes from the layout params its caller passes to addView.
     */
    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundColor(getResources().getColor(R.color.ios_border));
        return divider;
    }

    /**
     * The radius is given in dp and converted to pixels, so the corners look the same across
     * screen densities.
     */
    private android.graphics.drawable.GradientDrawable roundedBackground(int color, int radiusDp) {
        android.graphics.drawable.GradientDrawable drawable =
                new android.graphics.drawable.GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * Adds a 1dp border in strokeColor over the same rounded fill.
     */
    private android.graphics.drawable.GradientDrawable roundedStrokeBackground(
            int color, int strokeColor, int radiusDp) {
        android.graphics.drawable.GradientDrawable drawable =
                roundedBackground(color, radiusDp);
        drawable.setStroke(dp(1), strokeColor);
        return drawable;
    }

    private boolean isNightMode() {
        // The night bits are masked out of uiMode before the comparison, because uiMode also
        // carries the UI type bits.
        return (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Converts dp to pixels for the current display; every size in the code-built dialogs goes
     * through this.
     */
    private int dp(int value) {
        return DensityUtils.dip2px(this, value);
    }

    /**
     * Login events are ignored; only info changes refresh this screen.
     */
    @Override
    public void onUserLogin(UserBean bean) {
    }

    /**
     * Called both at setup and by the manager. It looks up the views on every call and reassigns
     * age_tv, which onClick reads to get the picker defaults.
     */
    @Override
    public void onUserInfoChanged(UserBean bean) {
        userBean=bean;
        TextView realname_tv = findViewById(R.id.realname_tv);
        age_tv = findViewById(R.id.age_tv);
        TextView sex_tv = findViewById(R.id.sex_tv);
        TextView introduce_tv = findViewById(R.id.introduce_tv);
        TextView city_tv = findViewById(R.id.city_tv);

        realname_tv.setText(userBean.getName());
        sex_tv.setText(ValueUtil.getSexString(userBean.getSex()));
        // An empty birth, intro or city shows placeholder text; the name is shown as stored.
        age_tv.setText(StringUtil.isEmpty(userBean.getBirth())?"未填":userBean.getBirth());
        introduce_tv.setText(TextUtils.isEmpty(userBean.getIntro())?"未填":userBean.getIntro());
        city_tv.setText(!TextUtils.isEmpty(userBean.getCityname())?userBean.getCityname():"未填");

    }




    @Override
    public void onUserLogout() {

    }


    /**
     * Dismisses the progress dialog, then shows the manager's failure message.
     */
    @Override
    public void onEditFail(String msg) {
        progress.dismiss();
        showFailTips(msg);
    }

    @Override
    public void onEditSuccess() {
        progress.dismiss();
        ToastUtil.showCompactToast("修改成功");
    }

    @Override
    public void onPhotoSelectSuccess(String path, ImageView mView) {
        GlideLoadImageUtils.glideLoadFilletErrorImageUtils(this, "file://" + path, user_icon, R.drawable.user_photo, DensityUtils.dip2px(this,4));
    }

    @Override
    public void onPhotoUploadSuccess(String url, JSONObject object, ImageView mView) {
        // Only after a successful upload is the returned URL saved as the avatar through the same
        // edit path as the other fields.
        myUserBeanManager.startEditInfoRun("avatar", url, this);
    }
    
    @Override
    public void onPhotoUploadFail(ImageView mView) {
        // Acts on the view passed in; this parameter hides the mView field inside the method.
        mView.setImageResource(R.drawable.user_reg_photo);
    }


    @Override
    protected void onDestroy() {
        // Removes the listener added in initListener so the manager no longer calls back into a
        // destroyed activity.
        myUserBeanManager.removeUserStateChangeListener(this);
        super.onDestroy();
    }

    /**
     * Only the city id is sent, under "cityid"; the city row is redrawn from the bean when the
     * manager reports the change through onUserInfoChanged.
     */
    public void onAreaSelectedSuccess(String provinceName, String cityName, String provinceId, String cityId) {
        myUserBeanManager.startEditInfoRun("cityid", cityId, MinePersonalInfoDetailActivity.this);
    }
}
