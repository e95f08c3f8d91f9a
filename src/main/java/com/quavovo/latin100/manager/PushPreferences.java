/*
 * Builds and drives a notification-preferences screen, either for in-app message reminders or for
 * phone push, and provides a mark-all-read action. open starts AddFragmentActivity with a mode
 * extra. createView builds a PreferencePage whose switches mirror a key-to-0/1 map that is fetched
 * from the server and posted back to it. Every request carries the login token captured when the
 * page or action started, and a reply is dropped if the current token has changed in the meantime.
 * The page uses a busy flag to block overlapping requests and a rendering flag to stop feedback
 * loops, and it restores the previous values when a save fails.
 */
package com.quavovo.latin100.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavovo.latin100.activity.AddFragmentActivity;
import com.quavovo.latin100.bean.BaseResponse;
import com.quavovo.latin100.tools.CompleteCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import onez.latin100.R;

public final class PushPreferences {
    /**
     * data maps each preference key to 1 (on) or 0 (off).
     */
    public static class PreferencesResponse extends BaseResponse {
        public Map<String, Integer> data;
    }

    /**
     * updated is the number of messages the server marked read; 0 means nothing was unread.
     */
    public static class ReadAllData {
        public Integer updated;
    }

    public static class ReadAllResponse extends BaseResponse {
        public ReadAllData data;
    }

    /**
     * KEYS and LABELS are parallel arrays read by the same index. Index 0, "all", is a master
     * switch whose label depends on the mode, which is why its LABELS entry is empty.
     */
    private static final String[] KEYS = {"all", "official", "recommendation", "interaction", "membership", "order"};
    private static final String[] LABELS = {"", "系统消息", "内容推荐", "互动消息", "会员消息", "订单消息"};

    public static void show(Activity activity) {
        open(activity, false);
    }

    public static void open(Activity activity, boolean messages) {
        Intent intent = new Intent(activity, AddFragmentActivity.class);
        // The extra is "messages" or "push", telling the started activity which page to build.
        intent.putExtra("preferencesMode", messages ? "messages" : "push");
        activity.startActivity(intent);
    }

    public static View createView(Activity activity, boolean messages) {
        return new PreferencePage(activity, messages).root;
    }

    public static void readAll(Activity activity, View button) {
        // An empty token means nobody is logged in, so the method shows a login toast and sends
        // nothing.
        String session = MessageUnreadHelper.token();
        if (session.isEmpty()) { ToastUtil.showCompactToast("请先登录"); return; }
        // The button stays disabled while the request is pending.
        button.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("auth_token", session);
        OkHttpHelper.getInstance()
                .post("https://www.app-server.example/api/notifications/readAll", params,
                        new CompleteCallback<ReadAllResponse>(ReadAllResponse.class) {
                    @Override public void onComplete(Response response, ReadAllResponse result) {
                        // If the activity is finishing, the button is left disabled and nothing
                        // else is touched.
                        if (activity.isFinishing()) return;
                        button.setEnabled(true);
                        // A reply that belongs to an earlier login is ignored after the button has
                        // been re-enabled.
                        if (!session.equals(MessageUnreadHelper.token())) return;
                        if (result == null || !result.isSuccess()) {
                            ToastUtil.showCompactToast("标记已读失败，请稍后重试");
                        } else {
                            // Refreshes the unread state after success. The "no unread" toast
                            // appears only when data reports updated exactly 0; a missing data
                            // object or count falls through to the "all marked read" message.
                            MessageUnreadHelper.fetch(activity, null);
                            ToastUtil.showCompactToast(result.data != null && Integer.valueOf(0).equals(result.data.updated) ? "暂无未读消息" : "已将全部消息标为已读");
                        }
                    }
                });
    }

    private static class PreferencePage {
        /**
         * session is captured once, at construction. Every request sends this token and is refused
         * once the current token differs from it.
         */
        final Activity activity; final boolean messages; final String session;
        final ScrollView root; final LinearLayout content; final TextView status, restore, retry;
        final Switch[] switches = new Switch[PushPreferences.KEYS.length];
        /**
         * values holds the last known or pending state. rendering mutes the change listener while
         * render sets the switches, busy marks a request in flight, and loadFailed shows the retry
         * row after a failed load.
         */
        Map<String, Integer> values = new HashMap<>(); boolean rendering = false, busy = false, loadFailed = false;

        PreferencePage(Activity activity, boolean messages) {
            this.activity = activity; this.messages = messages; session = MessageUnreadHelper.token();
            root = new ScrollView(activity); root.setBackgroundColor(color(R.color.settings_background));
            content = new LinearLayout(activity); content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(dp(16), dp(12), dp(16), dp(24)); root.addView(content);
            status = new TextView(activity); status.setTextSize(14); status.setTextColor(color(R.color.settings_secondary_text));
            status.setText(messages ? "控制 App 内消息的红点和数字。关闭提醒后消息仍保留，不影响手机推送，也不会自动标为已读。" : "关闭推送后，您仍可在 App 内查看消息。接收推送还需在手机系统设置中允许通知。");
            status.setPadding(0, dp(8), 0, dp(20)); content.addView(status);
            for (int i = 0; i < PushPreferences.KEYS.length; i++) {
                final String key = PushPreferences.KEYS[i]; Switch item = new Switch(activity);
                item.setTextColor(color(R.color.settings_primary_text)); item.setMinHeight(dp(56));
                item.setSwitchPadding(dp(16)); switches[i] = item; item.setText(i == 0 ? (this.messages ? "App 内未读提醒" : "手机推送") : PushPreferences.LABELS[i]);
                // Each switch starts disabled; render enables only keys that are present in
                // values, so switches stay off until the first load succeeds.
                item.setTextSize(16); item.setPadding(0, dp(15), 0, dp(15)); item.setEnabled(false);
                content.addView(item, new LinearLayout.LayoutParams(-1, -2));
                // Returning busy consumes the touch, so the user cannot flip a switch while a
                // request is running.
                item.setOnTouchListener((view, event) -> busy); // Swallow touches while a request is in flight.
                item.setOnCheckedChangeListener((button, checked) -> {
                    // Changes made by render are ignored. A change that arrives while busy is
                    // snapped back by re-rendering. A user flip sends only its own key as a
                    // one-entry change.
                    if (rendering) return;
                    if (busy) { render(); return; }
                    Map<String, Integer> changes = new HashMap<>(); changes.put(key, checked ? 1 : 0); request(changes);
                });
            }
            // In message mode a new Button is created and added to the page. In push mode the
            // activity's existing view with id message_read_all is relabelled and wired as the
            // restore action instead, and it is not added to content.
            restore = this.messages ? new Button(activity) : (TextView)activity.findViewById(R.id.message_read_all);
            restore.setText("恢复默认"); restore.setEnabled(false);
            // Restoring defaults sends 1 for every key, including the master key "all".
            restore.setOnClickListener(view -> { Map<String, Integer> changes = new HashMap<>(); for (String key : PushPreferences.KEYS) changes.put(key, 1); request(changes); });
            if (this.messages) content.addView(restore);
            if (!this.messages) {
                TextView system = actionRow("手机系统通知设置  ›");
                system.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    // On API 26 and later this opens the app's notification settings through the
                    // package extra; older versions open the app details page through a package:
                    // URI.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    } else {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    }
                    activity.startActivity(intent);
                });
                content.addView(system);
            }
            retry = actionRow("重试"); retry.setGravity(Gravity.CENTER); retry.setVisibility(android.view.View.GONE);
            retry.setOnClickListener(view -> request(null)); content.addView(retry);
            // The initial load calls request(null), which posts only the token and fetches current
            // values without changing any.
            request(null);
        }

        int color(int id) { return ContextCompat.getColor(activity, id); }
        TextView actionRow(String text) {
            TextView row = new TextView(activity); row.setText(text); row.setTextSize(16);
            row.setTextColor(color(R.color.settings_primary_text)); row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(56)); row.setPadding(0, dp(14), 0, dp(14));
            TypedValue value = new TypedValue(); activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            row.setBackgroundResource(value.resourceId); return row;
        }
        /**
         * Converts dp to pixels with rounding; for example, density 2.75 and 16 dp give 44.0 +
         * 0.5, which truncates to 44.
         */
        int dp(int value) { return (int)(activity.getResources().getDisplayMetrics().density * value + .5f); }

        void render() {
            rendering = true;
            for (int i = 0; i < PushPreferences.KEYS.length; i++) {
                // A switch is checked only when its value is exactly 1; a missing value or 0 shows
                // it as off.
                switches[i].setChecked(Integer.valueOf(1).equals(values.get(PushPreferences.KEYS[i])));
                // A switch is enabled only when its key has a value and, except for the master
                // switch, when "all" is 1. Turning the master switch off therefore greys out every
                // other switch.
                switches[i].setEnabled(values.containsKey(PushPreferences.KEYS[i]) && (i == 0 || Integer.valueOf(1).equals(values.get("all"))));
            }
            // Restore is usable only when the page is idle and values have loaded; otherwise it is
            // dimmed to 0.4 alpha.
            restore.setEnabled(!busy && !values.isEmpty()); restore.setAlpha(restore.isEnabled() ? 1f : .4f);
            retry.setVisibility(loadFailed ? android.view.View.VISIBLE : android.view.View.GONE); retry.setEnabled(!busy); retry.setText(busy ? "正在加载…" : "重试"); rendering = false;
        }

        void request(Map<String, Integer> changes) {
            if (busy) return;
            // The render call undoes the switch flip the user just made, because values was never
            // changed.
            if (session.isEmpty() || !session.equals(MessageUnreadHelper.token())) { render(); ToastUtil.showCompactToast("请重新登录后设置"); return; }
            // old is kept for rollback. The changes are applied before rendering, so the switches
            // show the intended state while the request runs.
            Map<String, Integer> old = new HashMap<>(values); if (changes != null) values.putAll(changes); busy = true; render();
            Map<String, String> params = new HashMap<>(); params.put("auth_token", session);
            // Each change is sent as preferences[key]=value; for example, {"official":0} becomes
            // preferences[official]=0.
            if (changes != null) for (Map.Entry<String, Integer> change : changes.entrySet()) params.put("preferences[" + change.getKey() + "]", change.getValue().toString());
            OkHttpHelper.getInstance().post("https://www.app-server.example/api/" + (messages ? "notifications/messagePreferences" : "notifications/preferences"), params, new CompleteCallback<PreferencesResponse>(PreferencesResponse.class) {
                @Override public void onComplete(Response response, PreferencesResponse result) {
                    // If the activity is gone or the login has changed, the reply is dropped
                    // entirely.
                    if (activity.isFinishing() || activity.isDestroyed() || !session.equals(MessageUnreadHelper.token())) return;
                    busy = false;
                    // On failure the values are rolled back to old. Only a failed load, where
                    // changes is null, sets loadFailed; a failed save leaves that flag as it was.
                    if (result == null || !result.isSuccess() || result.data == null) { values = old; if (changes == null) loadFailed = true; ToastUtil.showCompactToast(changes == null ? "设置加载失败，请重试" : "设置保存失败，请重新操作"); }
                    else { loadFailed = false; values = result.data; MessageUnreadHelper.fetch(activity, null); if (changes != null) ToastUtil.showCompactToast("设置已保存"); }
                    render();
                }
            });
        }
    }
}
