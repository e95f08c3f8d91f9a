// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * Login, account and settings: SMS codes and login proofs, phone login / registration, WeChat
 * login and binding, phone change, account deletion, profile edits and the public profile,
 * presence heartbeats, push device registration, the VIP check, the mall session exchange, the
 * about-us text and the app version record.
 * <p>
 * Lists of the data: "users" (userid, name, avatar, mobile, sex "1"/"2", intro, birth yyyy-MM-dd,
 * cityid, openid, unionid, wxname, background, personal_tags, createdAt, lastloginAt, activeDays;
 * lastActiveAt and heartbeats, the count of presence heartbeats, once the user sent one),
 * "cities" (id, name), "smsCodes" (mobile, type, code, sentAt, expiresAt epoch seconds, used),
 * "loginProofs" (proof, mobile, expiresAt), "sessions" (token, userId, expiresAt, createdAt),
 * "wxPending" (a WeChat identity waiting for a phone: openid, unionid, nickname, headimgurl,
 * province, city), "pushDevices" (registrationId, userid, platform, appVersion, model,
 * registeredAt), "vip" (userid, type 0 course / 1 music, rank 1 timed or 10 permanent, expiredAt
 * "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"), "follows" (userid follows memberid), "versions" (id,
 * platform, versioncode, versionname, updatastate, filepath, changelog, downloads); the object
 * "system" holds "aboutus".
 * <p>
 * A code checked by user/checkcaptcha becomes a one-time login proof for its number, which
 * user/login_reg, user/cheng_mobile and user/del_user take; user/bindingPhone takes the code itself.
 * Each SMS code is printed to standard output as
 * {@code latin100 backend: sms code for <mobile> is <code>}; a test reads it with
 * {@link #lastSmsCode(State, String)} or from the "smsCodes" list.
 */
public final class AccountRoutes {

    /** How long an SMS code stays valid. */
    static final long CODE_SECONDS = 300;
    /** How long the proof of a checked code stays valid. */
    static final long PROOF_SECONDS = 600;
    /** How long a mall session lives. */
    static final long SESSION_SECONDS = 30L * 24 * 3600;

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register() {
        Backend.route("user/getcaptcha", AccountRoutes::getCaptcha);
        Backend.route("user/checkcaptcha", AccountRoutes::checkCaptcha);
        Backend.route("user/login_reg", AccountRoutes::loginReg);
        Backend.route("user/wxLogin", AccountRoutes::wxLogin);
        Backend.route("user/bindingPhone", AccountRoutes::bindingPhone);
        Backend.route("user/bind_Wx", AccountRoutes::bindWx);
        Backend.route("user/unbundlingWx", AccountRoutes::unbindWx);
        Backend.route("user/cheng_mobile", AccountRoutes::changeMobile);
        Backend.route("user/del_user", AccountRoutes::deleteUser);
        Backend.route("user/editinfo", AccountRoutes::editInfo);
        Backend.route("user/profile_detail", AccountRoutes::profileDetail);
        Backend.route("user/heartbeat", AccountRoutes::heartbeat);
        Backend.route("user/appSession", AccountRoutes::appSession);
        Backend.route("push/registerDevice", AccountRoutes::registerDevice);
        Backend.route("notifications/unregister", AccountRoutes::unregisterDevice);
        Backend.route("vip/checkvip", AccountRoutes::checkVip);
        Backend.route("system/aboutus", AccountRoutes::aboutUs);
        Backend.route("version/getlastversion", AccountRoutes::lastVersion);
        Backend.route("version/download_start", AccountRoutes::downloadStart);
    }

    // ---- SMS codes and login proofs ----

    static Object getCaptcha(Req r, State s) {
        String mobile = mobile(r.str("mobile"));
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        long now = now();
        // Only the newest code of a number counts.
        s.list("smsCodes").removeIf(c -> str(c, "mobile").equals(mobile));
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("mobile", mobile);
        entry.put("type", r.str("type"));
        entry.put("code", code);
        entry.put("sentAt", now);
        entry.put("expiresAt", now + CODE_SECONDS);
        entry.put("used", false);
        s.list("smsCodes").add(entry);
        System.out.println("latin100 backend: sms code for " + mobile + " is " + code);
        return Backend.Reply.ok(null, "验证码已发送");
    }

    /** The newest SMS code sent to the number, or null when none was sent. */
    public static String lastSmsCode(State s, String mobile) {
        synchronized (s) {
            Map<String, Object> c = s.find("smsCodes", "mobile", mobile);
            return c == null ? null : str(c, "code");
        }
    }

    /** Checks and uses up the code sent to the number; a wrong, used or expired code fails. */
    static void useCode(State s, String mobile, String code) {
        if (code.trim().isEmpty()) throw new Backend.Fail("请输入验证码");
        Map<String, Object> c = s.find("smsCodes", "mobile", mobile);
        if (c == null || Boolean.TRUE.equals(c.get("used"))) throw new Backend.Fail("请先获取验证码");
        if (num(c, "expiresAt") <= now()) throw new Backend.Fail("验证码已过期，请重新获取");
        if (!str(c, "code").equals(code.trim())) throw new Backend.Fail("验证码错误，请重新输入");
        c.put("used", true);
    }

    /** The live proof of a checked code for the number (the caller removes it once used). */
    static Map<String, Object> proof(State s, String mobile, String text) {
        Map<String, Object> proof = text.isEmpty() ? null : s.find("loginProofs", "proof", text);
        if (proof == null || !str(proof, "mobile").equals(mobile) || num(proof, "expiresAt") <= now()) {
            throw new Backend.Fail("验证已失效，请重新获取验证码");
        }
        return proof;
    }

    static Object checkCaptcha(Req r, State s) {
        String mobile = mobile(r.str("mobile"));
        useCode(s, mobile, r.str("captcha"));
        String proof = hex(16);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("proof", proof);
        entry.put("mobile", mobile);
        entry.put("expiresAt", now() + PROOF_SECONDS);
        s.list("loginProofs").add(entry);
        return Backend.Reply.ok(proof, "验证成功");
    }

    // ---- phone login and registration ----

    static Object loginReg(Req r, State s) {
        String mobile = mobile(r.str("mobile"));
        String name = r.str("name").trim();
        Map<String, Object> user = s.find("users", "mobile", mobile);
        Map<String, Object> proof = null;
        if ("1".equals(r.str("auto"))) {
            // A generated number registers a new account without a code; it never signs in to an
            // existing one.
            if (user != null) throw new Backend.Fail("该手机号已注册，请使用验证码登录");
            if (name.isEmpty()) throw new Backend.Fail("请输入昵称");
        } else {
            proof = proof(s, mobile, r.str("login_proof"));
            // An unknown number without a name: the app asks for the profile and sends the same
            // proof again.
            if (user == null && name.isEmpty()) throw new Backend.Fail("-1");
        }
        boolean created = user == null;
        if (created) {
            user = newUser(s, mobile, name);
            String sex = r.str("sex");
            if (!sex.isEmpty()) user.put("sex", sex(sex));
            user.put("avatar", r.str("avatar"));
            user.put("openid", r.str("openid"));
        }
        if (proof != null) s.list("loginProofs").remove(proof);
        Map<String, Object> bean = signIn(user, s, "1".equals(r.str("account_session")));
        return Backend.Reply.ok(bean, created ? "注册成功" : "登录成功");
    }

    private static Map<String, Object> newUser(State s, String mobile, String name) {
        // Ids are never given out twice, also after an account was deleted.
        long id = Math.max(s.nextId("users", "userid"), s.counter("lastUserId") + 1);
        s.object("counters").put("lastUserId", id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userid", String.valueOf(id));
        user.put("name", name.isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : name);
        user.put("avatar", "");
        user.put("mobile", mobile);
        user.put("sex", "");
        user.put("intro", "");
        user.put("createdAt", nowText());
        s.list("users").add(user);
        return user;
    }

    /** Marks the sign-in and answers the user, with a new mall session when asked. */
    private static Map<String, Object> signIn(Map<String, Object> user, State s, boolean withSession) {
        user.put("lastloginAt", nowText());
        markActive(user);
        Map<String, Object> bean = userBean(user, s);
        if (withSession) bean.put("mallSession", newSession(str(user, "userid"), s));
        return bean;
    }

    /** The user as UserBean reads it. */
    public static Map<String, Object> userBean(Map<String, Object> u, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        String userid = str(u, "userid");
        out.put("userid", userid);
        out.put("name", str(u, "name"));
        out.put("avatar", str(u, "avatar"));
        out.put("mobile", str(u, "mobile"));
        out.put("openid", str(u, "openid"));
        out.put("unionid", str(u, "unionid"));
        out.put("wxname", str(u, "wxname"));
        out.put("intro", str(u, "intro"));
        out.put("sex", str(u, "sex"));
        out.put("birth", str(u, "birth"));
        out.put("cityid", str(u, "cityid"));
        out.put("cityname", str(s.find("cities", "id", str(u, "cityid")), "name"));
        int topics = 0;
        for (Map<String, Object> t : s.list("topics")) {
            if (str(t, "memberId").equals(userid) && num(t, "delFlag") == 0) topics++;
        }
        out.put("topicCount", topics);
        return out;
    }

    // ---- WeChat ----

    static Object wxLogin(Req r, State s) {
        String openid = r.str("openid");
        String unionid = r.str("unionid");
        if (openid.isEmpty() || unionid.isEmpty()) throw new Backend.Fail("微信授权信息不完整");
        Map<String, Object> user = s.find("users", "unionid", unionid);
        if (user != null) {
            return Backend.Reply.ok(signIn(user, s, true), "登录成功");
        }
        // Not linked yet: the identity waits for user/bindingPhone; the reply has no user id, which
        // sends the app to the bind-phone screen.
        s.list("wxPending").removeIf(p -> str(p, "unionid").equals(unionid));
        Map<String, Object> pending = new LinkedHashMap<>();
        pending.put("openid", openid);
        pending.put("unionid", unionid);
        pending.put("nickname", r.str("nickname"));
        pending.put("headimgurl", r.str("headimgurl"));
        pending.put("province", r.str("province"));
        pending.put("city", r.str("city"));
        s.list("wxPending").add(pending);
        return Backend.Reply.ok(Json.copy(pending), "请绑定手机号");
    }

    static Object bindingPhone(Req r, State s) {
        String unionid = r.str("unionid");
        String mobile = mobile(r.str("mobile").trim());
        Map<String, Object> pending = s.find("wxPending", "unionid", unionid);
        if (unionid.isEmpty() || pending == null) throw new Backend.Fail("微信授权已失效，请重新授权");
        if (s.find("users", "unionid", unionid) != null) throw new Backend.Fail("该微信已绑定其他手机号");
        Map<String, Object> user = s.find("users", "mobile", mobile);
        if (user != null && !str(user, "unionid").isEmpty()) throw new Backend.Fail("该手机号已绑定其他微信");
        useCode(s, mobile, r.str("captcha"));
        if (user == null) {
            user = newUser(s, mobile, str(pending, "nickname"));
            user.put("avatar", str(pending, "headimgurl"));
        }
        linkWechat(user, str(pending, "openid"), unionid, str(pending, "nickname"), str(pending, "headimgurl"));
        s.list("wxPending").remove(pending);
        return Backend.Reply.ok(signIn(user, s, true), "绑定成功");
    }

    private static void linkWechat(Map<String, Object> user, String openid, String unionid, String wxname, String headimgurl) {
        user.put("openid", openid);
        user.put("unionid", unionid);
        user.put("wxname", wxname);
        if (str(user, "avatar").isEmpty()) user.put("avatar", headimgurl);
    }

    static Object bindWx(Req r, State s) {
        Map<String, Object> user = user(r, s);
        String openid = r.str("openid");
        String unionid = r.str("unionid");
        if (openid.isEmpty() || unionid.isEmpty()) throw new Backend.Fail("微信授权信息不完整");
        Map<String, Object> other = s.find("users", "unionid", unionid);
        if (other != null && other != user) throw new Backend.Fail("该微信已绑定其他账号");
        if (!str(user, "unionid").isEmpty() && !str(user, "unionid").equals(unionid)) {
            throw new Backend.Fail("账号已绑定其他微信，请先解绑");
        }
        linkWechat(user, openid, unionid, r.str("wxname"), r.str("headimgurl"));
        s.list("wxPending").removeIf(p -> str(p, "unionid").equals(unionid));
        return Backend.Reply.ok(userBean(user, s), "绑定成功");
    }

    static Object unbindWx(Req r, State s) {
        Map<String, Object> user = user(r, s);
        if (str(user, "openid").isEmpty() && str(user, "unionid").isEmpty()) throw new Backend.Fail("账号未绑定微信");
        user.put("openid", "");
        user.put("unionid", "");
        user.put("wxname", "");
        return Backend.Reply.ok(userBean(user, s), "解绑成功");
    }

    // ---- phone change and account deletion ----

    /** UpdatePhoneActivity: userid, the new mobile and the login proof of its checked code. */
    static Object changeMobile(Req r, State s) {
        Map<String, Object> user = user(r, s);
        String mobile = mobile(r.str("mobile").trim());
        if (mobile.equals(str(user, "mobile"))) throw new Backend.Fail("新手机号与当前手机号相同");
        if (s.find("users", "mobile", mobile) != null) throw new Backend.Fail("该手机号已注册");
        s.list("loginProofs").remove(proof(s, mobile, r.str("login_proof")));
        user.put("mobile", mobile);
        return Backend.Reply.ok(userBean(user, s), "手机号已更换");
    }

    /** ZhuxiaoPhoneActivity: userid, the account's mobile and the login proof of its checked code. */
    static Object deleteUser(Req r, State s) {
        Map<String, Object> user = user(r, s);
        String mobile = r.str("mobile").trim();
        if (!str(user, "mobile").isEmpty() && !str(user, "mobile").equals(mobile)) {
            throw new Backend.Fail("请使用账号绑定的手机号验证");
        }
        s.list("loginProofs").remove(proof(s, mobile(mobile), r.str("login_proof")));
        String userid = str(user, "userid");
        s.list("users").remove(user);
        s.list("sessions").removeIf(x -> str(x, "userId").equals(userid));
        s.list("pushDevices").removeIf(x -> str(x, "userid").equals(userid));
        s.list("vip").removeIf(x -> str(x, "userid").equals(userid));
        s.list("follows").removeIf(x -> str(x, "userid").equals(userid) || str(x, "memberid").equals(userid));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deleted_userid", userid);
        return Backend.Reply.ok(data, "账号已注销");
    }

    // ---- profile ----

    static Object editInfo(Req r, State s) {
        Map<String, Object> user = user(r, s);
        boolean changed = false;
        if (r.params.containsKey("name")) {
            String name = r.str("name").trim();
            if (name.isEmpty()) throw new Backend.Fail("昵称不能为空");
            if (name.length() > 20) throw new Backend.Fail("昵称不能超过20个字");
            user.put("name", name);
            changed = true;
        }
        if (r.params.containsKey("intro")) {
            user.put("intro", r.str("intro").trim());
            changed = true;
        }
        if (r.params.containsKey("sex")) {
            user.put("sex", sex(r.str("sex")));
            changed = true;
        }
        if (r.params.containsKey("birth")) {
            String birth = r.str("birth").trim();
            LocalDate day;
            try {
                day = LocalDate.parse(birth, DAY);
            } catch (DateTimeParseException e) {
                throw new Backend.Fail("生日格式不正确");
            }
            if (day.isAfter(LocalDate.now(CHINA))) throw new Backend.Fail("生日不能晚于今天");
            user.put("birth", birth);
            changed = true;
        }
        if (r.params.containsKey("cityid")) {
            String cityid = r.str("cityid").trim();
            if (s.find("cities", "id", cityid) == null) throw new Backend.Fail("城市不存在");
            user.put("cityid", cityid);
            changed = true;
        }
        if (r.params.containsKey("avatar")) {
            String avatar = r.str("avatar").trim();
            if (avatar.isEmpty()) throw new Backend.Fail("头像不能为空");
            // An avatar is a picture the user uploaded (the Qiniu key of the upload).
            Map<String, Object> upload = s.find("uploads", "key", avatar);
            if (upload == null || !"image".equals(str(upload, "kind"))) throw new Backend.Fail("头像未上传成功，请重新上传");
            user.put("avatar", avatar);
            changed = true;
        }
        if (r.params.containsKey("personal_tags")) {
            user.put("personal_tags", r.str("personal_tags"));
            changed = true;
        }
        if (!changed) throw new Backend.Fail("没有要修改的内容");
        return Backend.Reply.ok(userBean(user, s), "修改成功");
    }

    static Object profileDetail(Req r, State s) {
        String memberid = r.str("memberid");
        Map<String, Object> u = s.find("users", "userid", memberid);
        if (memberid.isEmpty() || u == null) throw new Backend.Fail("用户不存在");
        String viewer = r.userId();
        int fans = 0;
        int follows = 0;
        boolean viewerFollows = false;
        for (Map<String, Object> f : s.list("follows")) {
            if (str(f, "memberid").equals(memberid)) {
                fans++;
                if (str(f, "userid").equals(viewer)) viewerFollows = true;
            }
            if (str(f, "userid").equals(memberid)) follows++;
        }
        List<String> activeDays = strings(u, "activeDays");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userid", num(u, "userid"));
        info.put("name", str(u, "name"));
        info.put("avatar", str(u, "avatar"));
        info.put("background", str(u, "background"));
        // The profile tab shows the sex as it comes, so it is the label.
        String sex = str(u, "sex");
        info.put("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未填");
        info.put("birth", str(u, "birth"));
        info.put("age", age(str(u, "birth")));
        info.put("cityid", str(u, "cityid"));
        info.put("cityname", str(s.find("cities", "id", str(u, "cityid")), "name"));
        info.put("intro", str(u, "intro"));
        info.put("personalTags", str(u, "personal_tags"));
        info.put("fansCount", String.valueOf(fans));
        info.put("followsCount", String.valueOf(follows));
        info.put("friendship", viewerFollows ? 1 : 0);
        info.put("active", String.valueOf(activeDays.size()));
        info.put("lastloginAt", str(u, "lastloginAt"));
        Map<String, Object> more = new LinkedHashMap<>();
        more.put("active", String.valueOf(activeDays.size()));
        more.put("lastlogin", str(u, "lastloginAt"));
        more.put("activeDays", activeDays);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        data.put("more", more);
        return data;
    }

    private static String age(String birth) {
        if (birth.isEmpty()) return "";
        try {
            return String.valueOf(Period.between(LocalDate.parse(birth, DAY), LocalDate.now(CHINA)).getYears());
        } catch (DateTimeParseException e) {
            return "";
        }
    }

    // ---- presence ----

    static Object heartbeat(Req r, State s) {
        Map<String, Object> user = user(r, s);
        user.put("lastActiveAt", nowText());
        user.put("heartbeats", num(user, "heartbeats") + 1);
        markActive(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("serverTime", System.currentTimeMillis());
        return data;
    }

    /** Adds today (China time) to the user's active days. */
    @SuppressWarnings("unchecked")
    private static void markActive(Map<String, Object> user) {
        Object days = user.get("activeDays");
        if (!(days instanceof List)) {
            days = new ArrayList<>();
            user.put("activeDays", days);
        }
        String today = LocalDate.now(CHINA).format(DAY);
        if (!((List<Object>) days).contains(today)) ((List<Object>) days).add(today);
    }

    // ---- mall session ----

    private static Map<String, Object> newSession(String userid, State s) {
        long now = now();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("token", hex(32));
        entry.put("userId", userid);
        entry.put("expiresAt", now + SESSION_SECONDS);
        entry.put("createdAt", now);
        s.list("sessions").add(entry);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", Long.parseLong(userid));
        out.put("token", entry.get("token"));
        out.put("expiresAt", entry.get("expiresAt"));
        return out;
    }

    /** The user id of a live session token, or null for an unknown or expired token. */
    public static String sessionUser(String token, State s) {
        if (token == null || token.isEmpty()) return null;
        Map<String, Object> session = s.find("sessions", "token", token);
        if (session == null || num(session, "expiresAt") <= now()) return null;
        String userid = str(session, "userId");
        return s.find("users", "userid", userid) == null ? null : userid;
    }

    static Object appSession(Req r, State s) {
        String token = r.bearer();
        String userid = sessionUser(token, s);
        if (userid == null) throw new Backend.Fail("登录状态已失效，请重新登录", 401, 401);
        // The old token is replaced by the new one.
        s.list("sessions").removeIf(x -> str(x, "token").equals(token));
        return newSession(userid, s);
    }

    // ---- push devices ----

    static Object registerDevice(Req r, State s) {
        String userid = sessionUser(r.str("auth_token"), s);
        if (userid == null) throw new Backend.Fail("登录状态已失效，请重新登录");
        if (!r.userId().isEmpty() && !r.userId().equals(userid)) throw new Backend.Fail("登录状态已失效，请重新登录");
        String registrationId = r.str("registration_id").trim();
        if (registrationId.isEmpty()) throw new Backend.Fail("缺少设备推送标识");
        // A device belongs to the user who registered it last.
        s.list("pushDevices").removeIf(d -> str(d, "registrationId").equals(registrationId));
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("registrationId", registrationId);
        device.put("userid", userid);
        device.put("platform", r.str("platform"));
        device.put("appVersion", r.str("app_version"));
        device.put("model", r.str("model"));
        device.put("registeredAt", nowText());
        s.list("pushDevices").add(device);
        return Backend.Reply.ok(Json.copy(device), "注册成功");
    }

    static Object unregisterDevice(Req r, State s) {
        String userid = sessionUser(r.str("auth_token"), s);
        if (userid == null) throw new Backend.Fail("登录状态已失效，请重新登录");
        String registrationId = r.str("registration_id").trim();
        int removed = 0;
        for (Iterator<Map<String, Object>> it = s.list("pushDevices").iterator(); it.hasNext(); ) {
            Map<String, Object> d = it.next();
            if (str(d, "userid").equals(userid) && (registrationId.isEmpty() || str(d, "registrationId").equals(registrationId))) {
                it.remove();
                removed++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("removed", removed);
        return data;
    }

    // ---- VIP ----

    /**
     * The caller's rights of one type: rank 10 permanent, 1 valid until expiredAt, 3 expired
     * (with the old expiredAt), 0 never held. expiredAtExact is China time, serverTime ms.
     */
    static Object checkVip(Req r, State s) {
        String userid = r.userId();
        if (userid.isEmpty()) throw new Backend.Fail("请先登录");
        String type = r.str("type", "0");
        int rank = 0;
        LocalDateTime expiry = null;
        for (Map<String, Object> v : s.list("vip")) {
            if (!str(v, "userid").equals(userid) || !str(v, "type").equals(type)) continue;
            if (num(v, "rank") == 10) {
                rank = 10;
                break;
            }
            if (num(v, "rank") != 1) continue;
            LocalDateTime end = expiry(str(v, "expiredAt"));
            if (end != null && (expiry == null || end.isAfter(expiry))) expiry = end;
        }
        LocalDateTime now = LocalDateTime.now(CHINA);
        if (rank != 10 && expiry != null) rank = expiry.isAfter(now) ? 1 : 3;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", userid);
        data.put("type", type);
        data.put("rank", String.valueOf(rank));
        data.put("expiredAt", rank == 1 || rank == 3 ? expiry.format(DAY) : "");
        data.put("expiredAtExact", rank == 1 || rank == 3 ? expiry.format(TIME) : "");
        data.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private static LocalDateTime expiry(String text) {
        try {
            return LocalDateTime.parse(text, TIME);
        } catch (DateTimeParseException e) {
            try {
                return LocalDate.parse(text, DAY).atTime(23, 59, 59);
            } catch (DateTimeParseException e2) {
                return null;
            }
        }
    }

    // ---- settings: about us, versions ----

    static Object aboutUs(Req r, State s) {
        Object text = s.object("system").get("aboutus");
        if (text == null) throw new Backend.Fail("暂无内容");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("value", text.toString());
        return data;
    }

    static Object lastVersion(Req r, State s) {
        String platform = r.str("platform", "android");
        Map<String, Object> latest = null;
        for (Map<String, Object> v : s.list("versions")) {
            if (!str(v, "platform").equalsIgnoreCase(platform)) continue;
            if (latest == null || num(v, "versioncode") > num(latest, "versioncode")) latest = v;
        }
        if (latest == null) throw new Backend.Fail("暂无版本信息");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(latest, "id"));
        data.put("versioncode", num(latest, "versioncode"));
        data.put("versionname", str(latest, "versionname"));
        data.put("updatastate", num(latest, "updatastate"));
        data.put("filepath", str(latest, "filepath"));
        data.put("changelog", str(latest, "changelog"));
        return data;
    }

    static Object downloadStart(Req r, State s) {
        Map<String, Object> v = s.find("versions", "id", r.str("versionId"));
        if (v == null) throw new Backend.Fail("版本不存在");
        v.put("downloads", num(v, "downloads") + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(v, "id"));
        data.put("downloads", num(v, "downloads"));
        return data;
    }

    // ---- helpers ----

    /** The calling user (userid parameter), or a failure when there is none. */
    private static Map<String, Object> user(Req r, State s) {
        String userid = r.userId();
        Map<String, Object> user = userid.isEmpty() ? null : s.find("users", "userid", userid);
        if (user == null) throw new Backend.Fail("用户不存在，请重新登录");
        return user;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Backend.Fail("请输入正确的手机号");
        return mobile;
    }

    private static String sex(String sex) {
        if (!"1".equals(sex) && !"2".equals(sex)) throw new Backend.Fail("性别不正确");
        return sex;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String nowText() {
        return LocalDateTime.now(CHINA).format(TIME);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02x", x & 0xff));
        return out.toString();
    }
}
