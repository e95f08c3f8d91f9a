/*
 * Drives the course VIP screen against the in-process backend and checks both what it shows and
 * what it leaves in the backend's state. Each test resets that state, signs in user 1003 and opens
 * the screen through openCourseVip. Paid access is set up by grant, which writes one VIP record
 * for the user. planShows reads the plan list, and grant sets up paid access before each open.
 * VipManager's cached answer is checked after each outcome, so a screen must finish loading before
 * that check means anything.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.course.VideoCommentsActivity;
import com.quavovo.latin100.bean.PeriodBean;
import com.quavovo.latin100.manager.VipManager;

import latin100.backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import onez.latin100.R;

/** The course VIP centre: plans and state from the stand-in, an unpaid payment, an expired and a valid grant. */
@RunWith(RobolectricTestRunner.class)
public class OpenVipTest {

    @Before
    public void setUp() throws Exception {
        // The order matters: the app process first, then the backend, then a state reset, so no
        // test sees records left by another.
        AppRun.newProcess();
        Backend.start();
        Backend.state().reset();
    }

    /**
     * The extra viewType 1 selects the course variant of the screen; every test opens it this way.
     */
    private static OpenVipActivity openCourseVip() {
        return CoursesTest.open(OpenVipActivity.class, new Intent().putExtra("viewType", 1));
    }

    /**
     * Creates and binds a fresh holder for every position instead of reading on-screen children,
     * so items outside the laid-out area are checked too; an empty adapter gives false.
     */
    private static boolean planShows(RecyclerView plans, String text) {
        for (int i = 0; i < plans.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = plans.getAdapter().createViewHolder(plans, plans.getAdapter().getItemViewType(i));
            plans.getAdapter().bindViewHolder(holder, i);
            if (AppRun.shows(holder.itemView, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the state's lock, as every state access in these tests does, and clears the list
     * first, so exactly one record exists for 1003 and a second call replaces the first.
     */
    private static void grant(String expiredAt) {
        synchronized (Backend.state()) {
            Map<String, Object> vip = new LinkedHashMap<>();
            vip.put("userid", "1003");
            // The type "0" is the same value later passed to isVipCached.
            vip.put("type", "0");
            vip.put("rank", 1);
            vip.put("expiredAt", expiredAt);
            Backend.state().list("vip").clear();
            Backend.state().list("vip").add(vip);
        }
    }

    @Test
    public void aUserWithoutVipSeesThePlansAndPayingEndsUnpaid() {
        CoursesTest.signIn("1003");
        OpenVipActivity vip = openCourseVip();
        View root = vip.getWindow().getDecorView();
        RecyclerView plans = vip.findViewById(R.id.rc_vip_timer_limit);
        // Waits for the screen's texts and exactly two plans, since the plans arrive after the
        // screen opens.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "未开通课程会员")
                && AppRun.shows(root, "开通课程会员，全部名师课程免费看")
                && plans.getAdapter().getItemCount() == 2));
        assertTrue(planShows(plans, "课程会员年卡") && planShows(plans, "298.00") && planShows(plans, "课程会员月卡"));

        ((CheckBox) vip.findViewById(R.id.checkbox)).setChecked(true);
        // The agreement box is ticked and a payment method chosen before paying.
        vip.findViewById(R.id.rb_alipay_select).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "支付失败!")));
        synchronized (Backend.state()) {
            // The first order must carry the year plan's price, stay unpaid, and give no grant, so
            // a failed payment leaves the user without VIP.
            Map<String, Object> order = Backend.state().list("vipOrders").get(0);
            assertEquals("298.00", order.get("price"));
            assertEquals("unpaid", order.get("status"));
            assertTrue(Backend.state().list("vip").isEmpty());
        }
        assertFalse(VipManager.getInstance().isVipCached(0));
    }

    @Test
    public void anExpiredGrantAsksForRenewalAndAValidOneOpensPaidLessons() {
        CoursesTest.signIn("1003");
        // A date two days back, so the grant is already past its end.
        String yesterday = LocalDate.now().minusDays(2).toString();
        grant(yesterday);
        View expired = openCourseVip().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(expired, yesterday + " 已到期 请续费！")));
        assertFalse(VipManager.getInstance().isVipCached(0));

        String later = LocalDate.now().plusDays(30).toString();
        grant(later);
        // A new screen is opened so it reloads the replaced grant rather than showing the expired
        // one.
        View valid = openCourseVip().getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(valid, later + " 到期")));
        assertTrue(VipManager.getInstance().isVipCached(0));

        // The lesson needs only ids, a title and a media address for the video screen to ask
        // whether it may play.
        PeriodBean lesson = new PeriodBean();
        lesson.setPeriodid("801");
        lesson.setCourseid("201");
        lesson.setTitle("恰恰基本步");
        lesson.setUrl("http://media.appserver.example/periods/801.mp4");
        VideoCommentsActivity video = CoursesTest.open(VideoCommentsActivity.class, new Intent().putExtra("PeriodBean", lesson));
        long until = System.currentTimeMillis() + 1500; // the gate's reply arrives
        AppRun.waitFor(() -> System.currentTimeMillis() > until);
        // Pressing start only shows the seek bar once the VIP check has let the paid lesson play.
        video.findViewById(R.id.videoplayer).findViewById(com.alsabex.base.R.id.start).performClick();
        assertTrue(AppRun.waitFor(() -> video.findViewById(R.id.sb_index).getVisibility() == View.VISIBLE));
    }
}
