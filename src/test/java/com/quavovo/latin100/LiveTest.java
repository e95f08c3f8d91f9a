/*
 * Exercises the live-room screens against the Backend and its chat server. Each test starts a new
 * process, resets state and signs in by storing a UserBean; room() turns a liveRooms row into the
 * LiveListModel extra the room screens take. The app holds its own chat connection, which tearDown
 * closes so the next test connects again. ChatClient opens a second socket that writes and reads
 * length-prefixed JSON frames, and online() counts a group's members on JimServer. Popups are read
 * as the application's latest PopupWindow, and results are checked both on screen and in the
 * Backend's tables.
 */
package com.quavovo.latin100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.latin100.activity.OpenVipActivity;
import com.quavovo.latin100.activity.live.HuiFangActivity;
import com.quavovo.latin100.activity.live.JimMessageManager;
import com.quavovo.latin100.activity.live.LiveDetailActivity;
import com.quavovo.latin100.activity.live.LiveDetailHorizontalActivity;
import com.quavovo.latin100.activity.live.LiveDetailVerticalActivity;
import com.quavovo.latin100.activity.live.LiveVideoSpView;
import com.quavovo.latin100.activity.personal.WarningReportActivity;
import com.quavovo.latin100.activity.live.LiveListActivity;
import com.quavovo.latin100.activity.live.WatchAndCollectionListActivity;
import com.quavovo.latin100.activity.model.LiveListModel;
import com.quavovo.latin100.bean.UserBean;
import com.quavovo.latin100.manager.ITopicApplication;

import latin100.backend.Backend;
import latin100.backend.JimServer;
import latin100.backend.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import onez.latin100.R;

/** Live rooms: the list, a free room with its chat, likes and favourites, gifts and recharge, the VIP gate, a replay. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Before
    public void setUp() throws Exception {
        AppRun.newProcess();
        // reset() follows start(), so the test runs on the state the running Backend serves once
        // it has been reset.
        Backend.start();
        Backend.state().reset();
    }

    /** The user leaves the room, which closes its chat connection, so the next room logs in anew. */
    @After
    public void tearDown() {
        JimMessageManager.getIntance().close();
    }

    /** The user as the login screens leave it: the account stored as the current user. */
    private static void signIn(String userid) {
        // Unlike the sign-in in CoursesTest, initApp is not called here; only the id, name and
        // avatar reach the stored bean.
        Map<String, Object> u = Backend.state().find("users", "userid", userid);
        UserBean bean = new UserBean();
        bean.setUserid(userid);
        bean.setName(State.str(u, "name"));
        bean.setAvatar(State.str(u, "avatar"));
        ITopicApplication.getInstance().getMyUserBeanManager().storeUserInfoAndNotity(bean);
    }

    private static LiveListModel room(long liveId) {
        // The id and liveStatus are narrowed to int for the model; title, cover and pull URL are
        // copied as strings.
        Map<String, Object> r = Backend.state().find("liveRooms", "liveId", liveId);
        LiveListModel m = new LiveListModel();
        m.setLiveId((int) liveId);
        m.setTitle(State.str(r, "title"));
        m.setCoverImg(State.str(r, "coverImg"));
        m.setLiveStatus((int) State.num(r, "liveStatus"));
        m.setRtmpPullUrl(State.str(r, "rtmpPullUrl"));
        return m;
    }

    private static boolean toastShown(Activity activity, String text) {
        // Passes if the text is on the activity's screen or is the latest toast. Only the latest
        // toast is checked, so a later toast hides an earlier one.
        return AppRun.shows(activity.getWindow().getDecorView(), text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listOpensAFreeRoomWhoseChatLikesAndFavouriteWork() throws Exception {
        signIn("1001");
        LiveListActivity list = AppRun.start(LiveListActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        // The poll waits for both category tabs and all three status labels, so the list has fully
        // loaded before a row is picked.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(root, "教学直播") && AppRun.shows(root, "赛事")
                && AppRun.shows(root, "直播中") && AppRun.shows(root, "未开始") && AppRun.shows(root, "可回放")));
        // findText returns the first visible text containing the label. Walking up until the
        // parent is the RecyclerView yields the row's item view, which is what a tap lands on.
        View live = findText(root, "直播中");
        while (!(live.getParent() instanceof RecyclerView)) live = (View) live.getParent();
        live.performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), open.getComponent().getClassName());

        LiveDetailActivity detail = AppRun.start(LiveDetailActivity.class, open);
        View page = detail.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "伦巴技巧直播课")));
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.live_view).isShown()));
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.et_send) != null));
        // Exactly one member in group 301 means the app has joined the chat before the second
        // viewer arrives.
        assertTrue(AppRun.waitFor(() -> online("301") == 1));

        // try-with-resources closes the second viewer's socket when the block ends.
        try (ChatClient other = new ChatClient("1003", "小雨点", "301")) {
            assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "小雨点 来了")));
            EditText input = page.findViewById(R.id.et_send);
            input.setText("老师好");
            // A send action from the keyboard is what sends the typed chat.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            // nextChat skips join and leave notices, so the first chat packet the second viewer
            // gets must be the app's message.
            assertEquals("老师好", other.nextChat().get("content"));
            other.say("欢迎新同学");
            assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "小雨点:") && AppRun.shows(page, "欢迎新同学")));
        }
        // The chat must also be stored in liveMessages; contains rather than equals lets extra
        // text around it in chatMsg still match.
        assertTrue(AppRun.waitFor(() -> Backend.state().list("liveMessages").stream()
                .anyMatch(m -> State.str(m, "chatMsg").contains("老师好"))));

        TextView likes = page.findViewById(R.id.tv_dzs);
        // The count starts at 88, and one tap must raise both the shown count and the room row's
        // likeNumber to 89.
        assertEquals("88", likes.getText().toString());
        page.findViewById(R.id.iv_dianzan).performClick();
        assertTrue(AppRun.waitFor(() -> "89".equals(likes.getText().toString())
                && State.num(Backend.state().find("liveRooms", "liveId", 301), "likeNumber") == 89));

        page.findViewById(R.id.iv_shoucang).performClick();
        assertTrue(AppRun.waitFor(() -> State.strings(Backend.state().find("liveRooms", "liveId", 301), "favouredBy").contains("1001")));
        // Type 2 opens the favourites list, which must hold two rooms including the live one just
        // favoured.
        WatchAndCollectionListActivity favourites = AppRun.start(WatchAndCollectionListActivity.class,
                new Intent().putExtra("type", 2));
        RecyclerView rooms = favourites.findViewById(R.id.recycle);
        assertTrue(AppRun.waitFor(() -> AppRun.shows(favourites.getWindow().getDecorView(), "我的收藏")
                && rooms.getAdapter().getItemCount() == 2));
        assertTrue(AppRun.shows(favourites.getWindow().getDecorView(), "直播中"));
    }

    /** The chat server drops the room's connection and the user leaves: the server back, the app joins the room no more. */
    @Test
    public void aRoomLeftWhileItsChatIsCutOffIsNotJoinedAgain() throws Exception {
        signIn("1001");
        // buildActivity keeps the controller, so the test can drive pause, stop and destroy itself
        // while the Backend is down.
        ActivityController<LiveDetailActivity> detail = Robolectric.buildActivity(LiveDetailActivity.class,
                new Intent().putExtra("item", room(301)).putExtra("isVip", false)).setup();
        assertTrue(AppRun.waitFor(() -> online("301") == 1));
        Backend.stop();
        // This gives the app's connection time to see the Backend go away before the room is left.
        Thread.sleep(500);
        detail.pause().stop().destroy();
        Backend.start();
        // 60 rounds of 250 ms on the main looper plus 50 ms of real sleep add up to 15 s of looper
        // time and at least 3 s of wall time. That is room for any delayed rejoin to run before
        // the group is counted.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertEquals(0, online("301"));
    }

    @Test
    public void aGiftWithAnEmptyWalletIsRefusedAndRechargeEndsUnpaid() {
        signIn("1001");
        LiveDetailActivity detail = AppRun.start(LiveDetailActivity.class,
                new Intent().putExtra("item", room(301)).putExtra("isVip", false));
        View page = detail.getWindow().getDecorView();
        // The gift button is waited for before the tap, since the page fills in after the room
        // loads.
        assertTrue(AppRun.waitFor(() -> page.findViewById(R.id.iv_liwu) != null));
        page.findViewById(R.id.iv_liwu).performClick();
        PopupWindow gifts = latestPopup();
        assertNotNull(gifts);
        View panel = gifts.getContentView();
        RecyclerView giftList = panel.findViewById(R.id.rv_recycle);
        // The panel must show a zero coin balance and three gifts before send is tapped.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(panel, "舞币：0") && giftList.getAdapter().getItemCount() == 3));
        // The 玫瑰 costs 10.00 coins in the stand-in; the panel shows the price without decimals.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(panel, "10 舞币")));
        panel.findViewById(R.id.tv_send).performClick();
        assertTrue(AppRun.waitFor(() -> toastShown(detail, "舞币余额不足，请先充值")));
        // A refused gift leaves no reward row for this user.
        assertTrue(Backend.state().list("liveRewards").stream().noneMatch(r -> "1001".equals(State.str(r, "userid"))));

        panel.findViewById(R.id.tv_cz).performClick();
        View recharge = latestPopup().getContentView();
        RecyclerView packages = recharge.findViewById(R.id.rv_recycle);
        // getChildCount > 0 waits for the package rows to be laid out, because the first child is
        // clicked next.
        assertTrue(AppRun.waitFor(() -> packages.getAdapter().getItemCount() == 3 && packages.getChildCount() > 0));
        packages.getChildAt(0).performClick();
        recharge.findViewById(R.id.tv_chongzhi).performClick();
        // Each step opens a new popup, so latestPopup() here is the payment sheet, not the
        // recharge one.
        View pay = latestPopup().getContentView();
        pay.findViewById(R.id.ll_zhifubao).performClick();
        pay.findViewById(R.id.tv_zhifu).performClick();
        assertTrue(AppRun.waitFor(() -> toastShown(detail, "支付失败!")));
        List<Map<String, Object>> orders = Backend.state().list("liveRecharges");
        // Exactly one recharge order must exist, still unpaid, and the wallet must stay at zero
        // coins.
        assertEquals(1, orders.size());
        assertEquals("unpaid", orders.get(0).get("status"));
        assertEquals(0, State.num(Backend.state().find("wallets", "userid", "1001"), "coins"));
    }

    @Test
    public void aMembersOnlyRoomWithoutMembershipGoesToTheVipScreen() {
        signIn("1001");
        LiveDetailActivity detail = AppRun.start(LiveDetailActivity.class,
                new Intent().putExtra("item", room(302)).putExtra("isVip", false));
        // Without membership, the members-only room shows a dialog instead of playing.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The dialog's left button must send the user to the VIP screen and close the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit_left).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(OpenVipActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aReplayShowsItsChatHistory() {
        signIn("1001");
        HuiFangActivity replay = AppRun.start(HuiFangActivity.class, new Intent().putExtra("item", room(303)));
        View page = replay.getWindow().getDecorView();
        // Both history lines must show on the replay page at the same time.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "比赛开始了，大家加油！") && AppRun.shows(page, "第三组的桑巴太有感染力了")));
    }

    @Test
    public void fullScreenOfALandscapeRoomShowsTheRoomAndItsChat() throws Exception {
        signIn("1001");
        LiveDetailHorizontalActivity full = fullScreen(301, LiveDetailHorizontalActivity.class);
        View page = full.getWindow().getDecorView();
        // The room's like count of 88 showing means the full-screen page has loaded the room.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "88")));
        try (ChatClient other = new ChatClient("1003", "小雨点", "301")) {
            other.say("横屏看得清楚");
            assertTrue(AppRun.waitFor(() -> AppRun.shows(page.findViewById(R.id.rv_recycle), "横屏看得清楚")));
            // The gift message must appear in the gift area, separate from the chat list checked
            // above.
            other.giveRose("1003");
            assertTrue(AppRun.waitFor(() -> AppRun.shows(page.findViewById(R.id.llgiftcontent), "送出了玫瑰")));
        }
        page.findViewById(R.id.iv_liwu).performClick();
        View gifts = latestPopup().getContentView();
        RecyclerView giftList = gifts.findViewById(R.id.rv_recycle);
        // The gift panel also opens from full screen, with the same zero balance and three gifts.
        assertTrue(AppRun.waitFor(() -> AppRun.shows(gifts, "舞币：0") && giftList.getAdapter().getItemCount() == 3));
    }

    @Test
    public void fullScreenOfAPortraitRoomShowsTheRoomAndItsChatToAMember() throws Exception {
        signIn("1001");
        // Membership is granted by adding a row straight into the vip table, with an expiry far
        // ahead.
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("userid", "1001");
        vip.put("type", "0");
        vip.put("rank", 1);
        vip.put("expiredAt", "2099-12-31 23:59:59");
        Backend.state().list("vip").add(vip);
        // The members-only portrait room is on air.
        Backend.state().find("liveRooms", "liveId", 302).put("liveStatus", 2);
        LiveDetailVerticalActivity full = fullScreen(302, LiveDetailVerticalActivity.class);
        View page = full.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.shows(page, "12")));
        try (ChatClient other = new ChatClient("1003", "小雨点", "302")) {
            other.say("竖屏也流畅");
            assertTrue(AppRun.waitFor(() -> AppRun.shows(page.findViewById(R.id.rv_recycle), "竖屏也流畅")));
        }
        // A member is not sent away, so the full-screen page stays open.
        assertTrue(!full.isFinishing());
    }

    @Test
    public void aRoomReportIsSentWithItsReasonAndRefusedWithout() {
        signIn("1001");
        LiveDetailActivity detail = AppRun.start(LiveDetailActivity.class,
                new Intent().putExtra("item", room(301)).putExtra("isVip", false));
        // The title bar's right icon opens a menu popup whose report entry opens the report
        // screen.
        detail.findViewById(R.id.title_right_iv).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_report).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(WarningReportActivity.class.getName(), open.getComponent().getClassName());
        WarningReportActivity report = AppRun.start(WarningReportActivity.class, open);
        View page = report.getWindow().getDecorView();
        assertTrue(AppRun.shows(page, "举报直播间"));

        // Submitting with no reason chosen must be refused with a prompt and store no report.
        page.findViewById(R.id.tv_submit).performClick();
        assertTrue(AppRun.waitFor(() -> toastShown(report, "请选择举报原因")));
        assertTrue(Backend.state().list("liveReports").isEmpty());

        findText(page, "广告骚扰").performClick();
        ((EditText) page.findViewById(R.id.et_content)).setText("直播间有人刷广告");
        page.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the report is sent; after that, the first liveReports row must
        // carry the user, title, reason and text.
        assertTrue(AppRun.waitFor(report::isFinishing));
        Map<String, Object> sent = Backend.state().list("liveReports").get(0);
        assertEquals("1001", sent.get("userid"));
        assertEquals("举报直播间", sent.get("title"));
        assertEquals("广告骚扰", sent.get("reason"));
        assertEquals("直播间有人刷广告", sent.get("content"));
    }

    /** A room opened from the list, then its player's full-screen button: the screen it opens. */
    private static <T extends Activity> T fullScreen(long liveId, Class<T> expected) {
        LiveDetailActivity detail = AppRun.start(LiveDetailActivity.class,
                new Intent().putExtra("item", room(liveId)).putExtra("isVip", false));
        LiveVideoSpView player = detail.findViewById(R.id.live_view);
        // The full-screen button gets its listener only once the player is set up; performClick on
        // a view with no listener does nothing.
        assertTrue(AppRun.waitFor(() -> shadowOf(player.getFullscreenButton()).getOnClickListener() != null));
        player.getFullscreenButton().performClick();
        // getNextStartedActivity consumes the queued intent, which then starts the expected
        // screen.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        return AppRun.start(expected, open);
    }

    private static PopupWindow latestPopup() {
        // Robolectric's application shadow keeps the most recent PopupWindow shown, whichever
        // activity opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static long online(String group) {
        // The count comes from JimServer's current members of the group, not from the app.
        return JimServer.users(group).size();
    }

    private static View findText(View view, String text) {
        // This is a depth-first search that returns the first shown TextView containing the text,
        // or null. isShown also requires every ancestor to be visible.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A second viewer in a room: a plain J-IM client on the live-chat stand-in. */
    private static final class ChatClient implements AutoCloseable {
        private final Socket socket;
        private final DataInputStream in;
        private final String nick;
        private final String group;

        ChatClient(String userId, String nick, String group) throws IOException {
            this.nick = nick;
            this.group = group;
            // The host can be set by a system property and defaults to loopback. The app connects
            // to the same chat server on its own.
            socket = new Socket(System.getProperty("latin100.jim.host", "127.0.0.1"), 8866);
            // The ten-second read timeout makes nextChat fail with an exception instead of hanging
            // when no chat arrives.
            socket.setSoTimeout(10_000);
            in = new DataInputStream(socket.getInputStream());
            // Command 5 carries the viewer's id, nick and group, after which the app shows the
            // join notice.
            send(5, "{\"userId\":\"" + userId + "\",\"password\":\"1234\",\"nick\":\"" + nick + "\",\"groupId\":\"" + group
                    + "\",\"avatar\":\"\",\"extras\":{\"vipFlag\":0}}");
        }

        void say(String text) throws IOException {
            // Command 11 is the chat command that nextChat also reads; the message is addressed to
            // the group with msgType 0.
            send(11, "{\"from\":\"" + nick + "\",\"to\":\"admin\",\"msgType\":0,\"chatType\":1,\"group_id\":\"" + group
                    + "\",\"content\":\"" + text + "\",\"extras\":{\"vip\":\"0\"}}");
        }

        /** A gift message, as the app sends one after a reward. */
        void giveRose(String userId) throws IOException {
            Map<String, Object> gift = new LinkedHashMap<>();
            gift.put("imgUrl", "http://media.liveapp.example/gifts/rose.png");
            gift.put("name", "玫瑰");
            gift.put("nick", nick);
            gift.put("avatar", "");
            gift.put("giftId", "2");
            gift.put("userid", userId);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("from", nick);
            message.put("to", "admin");
            message.put("msgType", 6);
            message.put("chatType", 1);
            message.put("group_id", group);
            // The gift is serialized to a JSON string and placed in content, so the message
            // carries JSON nested as text; msgType 6 sets it apart from plain chat.
            message.put("content", com.alibaba.fastjson.JSON.toJSONString(gift));
            send(11, com.alibaba.fastjson.JSON.toJSONString(message));
        }

        /** The data of the next chat packet, skipping join and leave notices. */
        @SuppressWarnings("unchecked")
        Map<String, Object> nextChat() throws IOException {
            while (true) {
                // Every frame must begin with byte 1. The second byte is skipped, then come a
                // one-byte command and a four-byte length.
                assertEquals(1, in.readUnsignedByte());
                in.readByte();
                int cmd = in.readUnsignedByte();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                // Frames with any other command are still read in full, so the stream stays
                // aligned on frame boundaries.
                if (cmd == 11) {
                    Map<String, Object> json = com.alibaba.fastjson.JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                    return (Map<String, Object>) json.get("data");
                }
            }
        }

        private void send(int cmd, String json) throws IOException {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The header is 7 bytes: a leading 1, a second byte, the command and a four-byte
            // big-endian length. For example, a 10-byte body makes a 17-byte frame with length
            // bytes 0, 0, 0, 10.
            ByteBuffer frame = ByteBuffer.allocate(7 + body.length);
            frame.put((byte) 1).put((byte) 0x51).put((byte) cmd).putInt(body.length).put(body);
            OutputStream out = socket.getOutputStream();
            out.write(frame.array());
            out.flush();
        }

        @Override
        public void close() throws IOException {
            // Closing the socket ends this viewer's connection to the chat server.
            socket.close();
        }
    }
}
