/*
 * Exercises the native mall in MainMallActivity for users signed in with AppRun.signIn, tapping
 * views found by their text or content description. It then checks both the screen and the backend
 * lists for carts, orders, payments, addresses and stock. The tall window qualifier lets more rows
 * be laid out at once for the helpers to find. The helpers walk only the visible view tree, depth
 * first. click climbs to the nearest clickable ancestor, then idles the main looper so the tap's
 * work runs before the next check. Backend lists are always read while holding the state's lock.
 * cartQuantityRule calls the quantity rule directly, with no screen.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavovo.latin100.activity.mall.activity.MainMallActivity;
import com.quavovo.latin100.activity.mall.nativeui.MallRulesKt;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

import latin100.backend.Backend;
import latin100.backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The native mall against the backend stand-in, for a user signed in with a mall session that the
 * stand-in issued (a "sessions" entry, stored in the app as a login stores it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MallTest {

    /**
     * Fresh process and reset backend before each test, so seeded products, stock, orders and
     * empty carts start the same every time.
     */
    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    @Test
    public void browseSearchProductFavouriteAndCart() {
        // Signs in as user 1001, whose seeded data includes a shipped order used in
        // shippedOrderIsReceivedThenAskedForAfterSale.
        AppRun.signIn("1001");
        MainMallActivity mall = AppRun.start(MainMallActivity.class, new Intent());
        View root = mall.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "女士拉丁舞练功服") && AppRun.shows(root, "舞鞋")));
        // The category tab filters the list: shoes appear and the knee pads vanish.
        click(root, "舞鞋");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "儿童拉丁舞鞋") && !AppRun.shows(root, "护膝（一对）")));

        click(root, "搜索");
        // Once the search page opens, its input is the first EditText on screen.
        EditText box = find(root, v -> v instanceof EditText);
        box.setText("练功服");
        // The search page's button carries the same label as the control that opened the page.
        // Excluding EditText and requiring a clickable view picks the button itself.
        click(root, v -> v instanceof TextView && !(v instanceof EditText) && "搜索".equals(text(v)) && v.isClickable());
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "女士拉丁舞练功服") && !AppRun.shows(root, "男士拉丁舞衬衫")));
        box.setText("舞鞋");
        click(root, v -> v instanceof TextView && !(v instanceof EditText) && "搜索".equals(text(v)) && v.isClickable());
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "女士软底拉丁舞鞋") && !AppRun.shows(root, "女士拉丁舞练功服")));

        // A product with one size sold out: that size cannot be chosen.
        click(root, "女士软底拉丁舞鞋");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "选择规格")));
        // Size 37 is sold out, so its chip is disabled while 36 stays selectable.
        assertFalse(exact(root, "37").isEnabled());
        assertTrue(exact(root, "36").isEnabled());
        // Favouriting is found by content description. The same control then changes to the cancel
        // description once the backend confirms.
        click(root, v -> "收藏商品".contentEquals(String.valueOf(v.getContentDescription())));
        assertTrue(AppRun.waitFor(() -> has(root, v -> "取消收藏".contentEquals(String.valueOf(v.getContentDescription())))));

        // Back leaves the product page, then the favourites list under the mine tab shows the
        // product.
        mall.getOnBackPressedDispatcher().onBackPressed();
        click(root, "我的");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "我的收藏")));
        click(root, "我的收藏");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "女士软底拉丁舞鞋")));

        // Two SKUs of one product into the cart: black S twice, then wine red M once.
        Activity product = AppRun.start(MainMallActivity.class, MainMallActivity.productIntent(mall, "101"));
        View page = product.getWindow().getDecorView();
        // The product page opens with its first SKU, S / black, already selected and quantity 1.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "已选 S / 黑色")));
        // One plus makes quantity 2, so the cart line for SKU 10101 becomes 2.
        click(page, v -> "增加数量".contentEquals(String.valueOf(v.getContentDescription())));
        click(page, "加入购物车");
        // The test also waits for the add button to be enabled again before the next tap.
        assertTrue(AppRun.waitFor(() -> cartQuantity("1001", "10101") == 2
                && has(page, v -> "加入购物车".equals(text(v)) && v.isEnabled())));
        click(page, "酒红");
        assertTrue(AppRun.shows(page, "已选 M / 酒红"));
        // The quantity carried over as 2, so one minus sends 1 for the wine red M SKU 10103.
        click(page, v -> "减少数量".contentEquals(String.valueOf(v.getContentDescription())));
        click(page, "加入购物车");
        assertTrue(AppRun.waitFor(() -> cartQuantity("1001", "10103") == 1));
        assertEquals(2, cartQuantity("1001", "10101"));
        // Both SKUs must be priced: 2 × 12900 + 1 × 13900 = 39700. Any other SKU in the carts
        // would add -1 times its quantity and break the sum.
        long sum = 0;
        synchronized (Backend.state()) {
            for (Map<String, Object> line : Backend.state().list("mallCarts")) {
                String sku = State.str(line, "skuId");
                long price = "10101".equals(sku) ? 12900 : "10103".equals(sku) ? 13900 : -1;
                sum += price * State.num(line, "quantity");
            }
        }
        assertEquals(39700, sum);
    }

    /** The cart tab: plus and minus as the quantity rule allows, the sum of the chosen lines, checkout. */
    @Test
    public void cartTabChangesQuantitiesAndChecksOutTheChosenLines() {
        // Cart lines are written straight into the backend under its lock: 5 of SKU 10301 and 1 of
        // SKU 10103 for user 1001.
        AppRun.signIn("1001");
        synchronized (Backend.state()) {
            Backend.state().list("mallCarts").add(cartLine("1001", "10301", 5));
            Backend.state().list("mallCarts").add(cartLine("1001", "10103", 1));
        }
        MainMallActivity mall = AppRun.start(MainMallActivity.class, new Intent());
        View root = mall.getWindow().getDecorView();
        click(root, "购物车");
        // 5 shoes at 199.00 (all the stock) and one wine red top at 139.00, both chosen.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "合计 ¥1134.00") && AppRun.shows(root, "结算(6)")));
        // The shoe line already equals its stock of 5, so its plus is disabled. The top's line is
        // at 1, so its minus is disabled.
        assertFalse(described(root, "增加数量").get(0).isEnabled());
        assertFalse(described(root, "减少数量").get(1).isEnabled());

        described(root, "减少数量").get(0).performClick();
        // One shoe fewer: 4 × 199.00 + 139.00 = 935.00, and the shoe plus turns enabled again.
        assertTrue(AppRun.waitFor(() -> cartQuantity("1001", "10301") == 4 && AppRun.shows(root, "合计 ¥935.00")));
        assertTrue(AppRun.waitFor(() -> described(root, "增加数量").get(0).isEnabled()));
        described(root, "增加数量").get(1).performClick();
        // Tops up to 2: 4 × 199.00 + 2 × 139.00 = 1074.00.
        assertTrue(AppRun.waitFor(() -> cartQuantity("1001", "10103") == 2 && AppRun.shows(root, "合计 ¥1074.00")));

        // Only the tops go to checkout: 278.00, free shipping from 199.00; the order takes them out of the cart.
        described(root, "取消选择").get(0).performClick();
        // With the shoes unchosen, the total is 2 × 139.00 = 278.00 and the checkout label counts
        // 2.
        assertTrue(AppRun.shows(root, "合计 ¥278.00"));
        click(root, "结算(2)");
        // Payable stays 278.00 with no shipping added, since 278.00 reaches the free-shipping
        // amount.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "实付款 ¥278.00") && AppRun.shows(root, "提交订单")));
        click(root, "提交订单");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "待付款")));
        // Submitting the order removes only the ordered line; the unchosen shoes keep quantity 4.
        assertEquals(0, cartQuantity("1001", "10103"));
        assertEquals(4, cartQuantity("1001", "10301"));
    }

    @Test
    public void checkoutWithNewAddressStaysUnpaidThenClosesWhenTimeRunsOut() {
        // User 1003 starts with no address, which the address list below confirms.
        AppRun.signIn("1003");
        // productIntent opens MainMallActivity straight on product 106.
        MainMallActivity mall = AppRun.start(MainMallActivity.class, MainMallActivity.productIntent(RuntimeEnvironment.getApplication(), "106"));
        View root = mall.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "已选 均码")));
        click(root, "立即购买");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "请选择或新增收货地址")));
        // The address entry ignores taps while its page loads, so it is tapped until the empty
        // address list shows.
        clickUntil(root, "请选择或新增收货地址", () -> AppRun.shows(root, "还没有收货地址"));
        click(root, "＋  新增收货地址");
        fillAddress(root, "小雨点", "13800000003");
        click(root, "保存");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "选用此地址")));
        click(root, "选用此地址");
        // 49.00 of goods plus 10.00 of shipping below the free-shipping amount.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "¥59.00") && AppRun.shows(root, "提交订单")));
        click(root, "提交订单");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "待付款") && AppRun.shows(root, "支付宝")));
        // The order just submitted is the last one in the list.
        Map<String, Object> order = Backend.state().list("mallOrders").get(Backend.state().list("mallOrders").size() - 1);
        assertEquals("pending", State.str(order, "status"));
        // Placing the order takes one unit from SKU 10601's stock, from 40 to 39, while it is
        // still unpaid.
        assertEquals(39, stock("10601"));

        // The channels come from the mall; WeChat Pay, the default, needs WeChat, so the user picks Alipay.
        assertTrue(AppRun.waitFor(() -> has(root, v -> "确认支付 ¥59.00".equals(text(v)) && v.isEnabled())));
        click(root, "确认支付 ¥59.00");
        // With WeChat Pay chosen and WeChat not installed, paying shows a dialog instead of
        // starting a payment.
        assertTrue(AppRun.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先安装微信或选择支付宝"));
        ShadowDialog.getLatestDialog().dismiss();
        click(root, "支付宝");
        click(root, "确认支付 ¥59.00");
        // Alipay answers "not paid"; the app asks the stand-in and the order stays pending.
        assertTrue(AppRun.waitFor(() -> !Backend.state().list("mallPayments").isEmpty()));
        // waitLong moves the clock faster, for the app's status check after Alipay answers. The
        // order must come back still pending with the button usable.
        assertTrue(waitLong(() -> has(root, v -> "确认支付 ¥59.00".equals(text(v)) && v.isEnabled())));
        assertTrue(AppRun.shows(root, "待付款"));
        assertEquals("pending", State.str(order, "status"));

        // The time to pay runs out: the app closes the order and its stock comes back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        // The 31 minutes of looper time advanced above outlast the time to pay, so the app closes
        // the order.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "已关闭")));
        assertEquals("closed", State.str(order, "status"));
        // Closing returns the unit to stock: 39 back to 40.
        assertEquals(40, stock("10601"));
    }

    @Test
    public void shippedOrderIsReceivedThenAskedForAfterSale() {
        AppRun.signIn("1001");
        MainMallActivity mall = AppRun.start(MainMallActivity.class, new Intent());
        View root = mall.getWindow().getDecorView();
        click(root, "我的");
        // The counter shows exactly one order awaiting receipt for user 1001.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "待收货 1")));
        click(root, "待收货 1");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "M202505200001")));
        click(root, "M202505200001");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "确认收货")));
        click(root, "确认收货");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming receipt completes the order and offers an after-sale request.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "已完成") && AppRun.shows(root, "申请售后")));
        click(root, "申请售后");
        MallTest.<EditText>find(root, v -> v instanceof EditText).setText("尺码偏小");
        click(root, "提交申请");
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "售后待审核")));
        // The after-sale reason is stored inside the order's afterSale map, and the order stays
        // completed.
        Map<String, Object> order = Backend.state().find("mallOrders", "orderNo", "M202505200001");
        assertEquals("completed", State.str(order, "status"));
        assertEquals("尺码偏小", State.str((Map<String, Object>) order.get("afterSale"), "reason"));
    }

    @Test
    public void addressWithABadMobileIsRefused() {
        AppRun.signIn("1003");
        // The mallRoute extra opens the address list directly.
        Intent intent = new Intent().putExtra("mallRoute", "addresses");
        MainMallActivity mall = AppRun.start(MainMallActivity.class, intent);
        View root = mall.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "还没有收货地址")));
        click(root, "＋  新增收货地址");
        // Seven digits, short of the 11 the form requires.
        fillAddress(root, "小雨点", "1380000");
        click(root, "保存");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("请输入11位手机号", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The refused form saved nothing: no address belongs to user 1003.
        assertTrue(Backend.state().list("mallAddresses").stream().noneMatch(a -> "1003".equals(State.str(a, "userId"))));
    }

    /** The cart's plus and minus: at most min(99, stock), never 0, no change is no step. */
    @Test
    public void cartQuantityRule() {
        // From 2, plus 1 gives 3 within a stock of 5.
        assertEquals(Integer.valueOf(3), MallRulesKt.nextMallCartQuantity(2, 1, 5));
        // At the stock limit, or at 99 even with stock 200, plus gives null, meaning no step.
        assertNull(MallRulesKt.nextMallCartQuantity(5, 1, 5));
        assertNull(MallRulesKt.nextMallCartQuantity(99, 1, 200));
        // Minus at 1 gives null, because a quantity never reaches 0.
        assertNull(MallRulesKt.nextMallCartQuantity(1, -1, 10));
        // A quantity of 5 above stock 3 with minus gives 3, the stock limit, rather than 4.
        assertEquals(Integer.valueOf(3), MallRulesKt.nextMallCartQuantity(5, -1, 3));
        // With stock 0, plus from 1 gives null.
        assertNull(MallRulesKt.nextMallCartQuantity(1, 1, 0));
    }

    // ---- helpers ----


    @SuppressWarnings("unchecked")
    private static long stock(String skuId) {
        // Searches every product's skus list for the id. Returns -1 when no SKU matches.
        synchronized (Backend.state()) {
            for (Map<String, Object> p : Backend.state().list("products")) {
                for (Map<String, Object> sku : (List<Map<String, Object>>) p.get("skus")) {
                    if (skuId.equals(State.str(sku, "id"))) {
                        return State.num(sku, "stock");
                    }
                }
            }
        }
        return -1;
    }

    /** Like AppRun.waitFor, with the clock moving in larger steps, for up to 20 seconds. */
    private static boolean waitLong(java.util.function.BooleanSupplier condition) {
        // Each turn advances the main looper by 500 ms of its clock, then sleeps 50 ms real time.
        // Giving up happens after 20 real seconds, not clock time.
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /** Taps the text until the condition holds (a page ignores taps while it loads). */
    private static void clickUntil(View root, String value, java.util.function.BooleanSupplier condition) {
        // It taps only while the condition is false and the label is on screen, then reports the
        // condition, so waitFor keeps retrying until it holds or times out.
        assertTrue(AppRun.waitFor(() -> {
            if (!condition.getAsBoolean() && AppRun.shows(root, value)) {
                click(root, value);
            }
            return condition.getAsBoolean();
        }));
    }

    /**
     * A cart record with the userId, skuId and quantity keys that cartQuantity reads. Quantity is
     * stored as a long.
     */
    private static Map<String, Object> cartLine(String userId, String skuId, long quantity) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("userId", userId);
        line.put("skuId", skuId);
        line.put("quantity", quantity);
        return line;
    }

    /** The shown views with this content description, in screen order. */
    private static List<View> described(View root, String description) {
        // Screen order here means the depth-first order from all, so index 0 is the first line in
        // the list.
        return all(root, v -> description.contentEquals(String.valueOf(v.getContentDescription())));
    }

    /**
     * Returns 0 when the user has no line for the SKU, which is also how a removed line reads.
     */
    private static long cartQuantity(String userId, String skuId) {
        synchronized (Backend.state()) {
            for (Map<String, Object> line : Backend.state().list("mallCarts")) {
                if (userId.equals(State.str(line, "userId")) && skuId.equals(State.str(line, "skuId"))) {
                    return State.num(line, "quantity");
                }
            }
        }
        return 0;
    }

    /** Fills the address form: receiver, mobile, Shanghai / Xuhui from the region picker, detail. */
    private static void fillAddress(View root, String receiver, String mobile) {
        // The form is ready once the region prompt shows. Its first three EditTexts are taken as
        // receiver, mobile and street detail.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "请选择省 / 市 / 区")));
        List<EditText> fields = all(root, v -> v instanceof EditText);
        fields.get(0).setText(receiver);
        fields.get(1).setText(mobile);
        fields.get(2).setText("漕溪北路2号");
        click(root, "请选择省 / 市 / 区");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = all(sheet, v -> v instanceof NumberPicker);
        // The first and third pickers get index 1 and the second keeps its value. The summary line
        // must then read Shanghai / Shanghai / Xuhui.
        pickers.get(0).setValue(1);
        pickers.get(2).setValue(1);
        click(sheet, "完成");
        assertTrue(AppRun.shows(root, "上海市 / 上海市 / 徐汇区"));
    }

    /**
     * Null for views that are not TextViews, so predicates compare with the constant on the left
     * and stay null-safe.
     */
    private static String text(View v) {
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The shown TextView whose text is exactly this. */
    private static TextView exact(View root, String value) {
        // Throws AssertionError when no visible TextView has exactly this text.
        return find(root, v -> v instanceof TextView && value.equals(text(v)));
    }

    /** Clicks the shown view (or its nearest clickable ancestor) that holds exactly this text. */
    private static void click(View root, String value) {
        click(root, v -> v instanceof TextView && value.equals(text(v)));
    }

    private static void click(View root, Predicate<View> which) {
        // A matched text may sit inside a row that handles the tap. Climbing parents stops at the
        // first clickable view, or at the root.
        View v = find(root, which);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the work the tap posted to the main looper before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean has(View root, Predicate<View> which) {
        return !all(root, which).isEmpty();
    }

    /**
     * The first match in depth-first order; no match fails the test with an AssertionError.
     */
    private static <T extends View> T find(View root, Predicate<View> which) {
        List<T> found = all(root, which);
        if (found.isEmpty()) {
            throw new AssertionError("no shown view matches");
        }
        return found.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> List<T> all(View root, Predicate<View> which) {
        List<T> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so GONE and INVISIBLE branches are
        // never searched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return out;
        }
        // The view is tested before its children, giving pre-order, top-to-bottom screen order.
        if (which.test(root)) {
            out.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i), which));
            }
        }
        return out;
    }
}
