/*
 * Keeps each signed-in user's VIP entitlement for two types, music and course, in an in-memory map
 * backed by SharedPreferences. Each type stores a flag, an owner user id, a verified-at time and
 * an expiry time. Readers call isVipCached, which rejects data stored for another user and drops
 * grants that have expired. Writers are server rank results, manual sets, upgrades, user changes
 * and clear. Network checks from checkVip carry a version number per type, and a late response is
 * discarded if a newer check or a local write happened after it was issued.
 */
package com.quavovo.latin100.manager;

import android.content.Context;

import com.quavovo.latin100.tools.CompleteNewNetCallback;
import com.quavovo.latin100.tools.OkHttpHelper;
import com.quavovo.latin100.util.Constant;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.SPHelp;
import com.quavovo.latin100.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Request;
import okhttp3.Response;

/**
 * VIP 状态统一管理（单例）
 *
 * type:  0 = 课程 / 视频权益  |  1 = 音乐权益
 *
 * 权益口径：
 *   rank = 1（有效会员）→ 按到期时间开放
 *   rank = 10（永久）→ 永久开放
 *   rank = 0 / 3 → 无 VIP 权益
 */
public class VipManager {

    public static final int TYPE_COURSE = 0;
    public static final int TYPE_MUSIC = 1;
    /**
     * Fifteen minutes (900,000 ms). A positive grant that has no server expiry stays valid for
     * this long after it was written or verified.
     */
    private static final long MAX_POSITIVE_CACHE_AGE_MS = 15L * 60L * 1000L;

    private static volatile VipManager instance;

    /**
     * Holds the last value seen per type, so a read only goes to SharedPreferences when the map
     * has no entry. It is cleared whenever the owner changes.
     */
    private final Map<Integer, Boolean> memoryCache = new ConcurrentHashMap<>();
    /**
     * Index 1 is music and index 0 is course. Each network check and each local write increments
     * this counter to get a fresh version.
     */
    private final AtomicLong[] issuedChecks = new AtomicLong[]{new AtomicLong(), new AtomicLong()};
    /**
     * Holds the lowest version whose server response may still be applied. Responses from checks
     * with a smaller version are ignored.
     */
    private final AtomicLong[] appliedChecks = new AtomicLong[]{new AtomicLong(), new AtomicLong()};

    private VipManager() {
    }

    /**
     * Raises the issued counter and sets the applied floor to that value, so every check already
     * in flight falls below it. For example, a check issued as 3 followed by a call here (issued
     * 4, applied 4) is discarded when it returns.
     */
    private void invalidatePendingChecks(int type) {
        int index = versionIndex(type);
        appliedChecks[index].set(issuedChecks[index].incrementAndGet());
    }

    /**
     * Double-checked locking. The field is volatile, so a second thread sees a fully built
     * instance.
     */
    public static VipManager getInstance() {
        if (instance == null) {
            synchronized (VipManager.class) {
                if (instance == null) {
                    instance = new VipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Can return null. Writers then update only memory, and readers report no VIP.
     */
    private Context context() {
        ITopicApplication app = ITopicApplication.getInstance();
        return app == null ? null : app.getXContext();
    }

    /**
     * A null id becomes an empty string, so the equals comparisons below cannot throw.
     */
    private String currentUserId() {
        String userId = Constant.getUserID();
        return userId == null ? "" : userId;
    }

    /**
     * 读取 VIP 状态（优先内存缓存，其次 SP）。
     * 主线程可安全调用，无网络、无阻塞。
     */
    public boolean isVipCached(int type) {
        Context ctx = context();
        String userId = currentUserId();
        // The cache counts only when it was written for the current user. With no user, or another
        // user's data, the result is false and the cache is left unchanged.
        if (ctx == null || StringUtil.isEmpty(userId)
                || !userId.equals(SPHelp.getString(SP_KEY_OWNER, ctx))) {
            return false;
        }
        Boolean memory = memoryCache.get(type);
        boolean value = memory != null
                ? memory
                : SPHelp.getBoolean(spKey(type), ctx, false);
        if (value) {
            long exactExpiry = SPHelp.getLong(expiresAtKey(type), ctx);
            long verifiedAt = SPHelp.getLong(verifiedAtKey(type), ctx);
            // Long.MAX_VALUE marks a permanent grant. An expiry of 0 or less also counts as
            // expired, so only the freshness test below can keep such a grant.
            boolean expired = exactExpiry != Long.MAX_VALUE && exactExpiry <= System.currentTimeMillis();
            // 无到期时间时，仅在最近一次验证后的短时间内视为有效
            boolean freshWithoutNativeExpiry = exactExpiry <= 0 && verifiedAt > 0
                    && System.currentTimeMillis() - verifiedAt <= MAX_POSITIVE_CACHE_AGE_MS;
            // For example, with no expiry and a verification 5 minutes ago, the grant stays true.
            // At 16 minutes it becomes false in memory, and SharedPreferences keeps its stale
            // flag.
            if (expired && !freshWithoutNativeExpiry) {
                memoryCache.put(type, false);
                return false;
            }
        }
        memoryCache.put(type, value);
        return value;
    }

    /**
     * 手动设置 VIP 状态（内存 + SP 双写）。
     */
    public synchronized void setVip(int type, boolean flag) {
        // A manual true lasts 15 minutes from now. A false stores expiry 0.
        setVip(type, flag, flag ? System.currentTimeMillis() + MAX_POSITIVE_CACHE_AGE_MS : 0L);
        // Stops any check already sent from overwriting this manual value when its response
        // arrives.
        invalidatePendingChecks(type);
    }

    /**
     * Write-through helper that does not touch versions. It stamps the current user as owner and
     * sets verified-at to now, so callers handle version invalidation themselves.
     */
    private void setVip(int type, boolean flag, long expiresAtMillis) {
        memoryCache.put(type, flag);
        Context ctx = context();
        if (ctx != null) {
            SPHelp.putString(SP_KEY_OWNER, ctx, currentUserId());
            SPHelp.putBoolean(spKey(type), ctx, flag);
            SPHelp.putLong(verifiedAtKey(type), ctx, System.currentTimeMillis());
            SPHelp.putLong(expiresAtKey(type), ctx, flag ? expiresAtMillis : 0L);
        }
    }

    /**
     * 账号变更时必须执行：先清空旧账号 VIP，再允许新账号生成新的缓存。
     */
    public synchronized void onUserChanged(String nextUserIdRaw) {
        String nextUserId = nextUserIdRaw == null ? "" : nextUserIdRaw;
        Context ctx = context();
        if (ctx == null) {
            memoryCache.clear();
            return;
        }
        // A user counts as changed only when the id differs from the stored owner. Calling this
        // again with the same id keeps the existing cache.
        boolean changed = !nextUserId.equals(SPHelp.getString(SP_KEY_OWNER, ctx));
        if (changed) {
            // Runs before the wipe, so no pending response can restore the old account's status
            // afterwards.
            invalidatePendingChecks(TYPE_MUSIC);
            invalidatePendingChecks(TYPE_COURSE);
            memoryCache.clear();
            SPHelp.putString(SP_KEY_OWNER, ctx, nextUserId);
            SPHelp.putBoolean(SP_KEY_MUSIC, ctx, false);
            SPHelp.putBoolean(SP_KEY_VIDEO, ctx, false);
            SPHelp.putLong(SP_KEY_MUSIC_VERIFIED_AT, ctx, 0L);
            SPHelp.putLong(SP_KEY_VIDEO_VERIFIED_AT, ctx, 0L);
            SPHelp.putLong(SP_KEY_MUSIC_EXPIRES_AT, ctx, 0L);
            SPHelp.putLong(SP_KEY_VIDEO_EXPIRES_AT, ctx, 0L);
        }
        // Fetches fresh status only when there is a new, non-empty user. After sign-out both types
        // simply stay false.
        if (changed && !StringUtil.isEmpty(nextUserId)) refreshAll();
    }

    /**
     * 根据服务端返回的 rank 及可选 expiredAt 更新对应类型的 VIP 状态。
     */
    public void applyRank(int type, int rank) {
        applyRank(type, rank, null);
    }

    /**
     * 根据服务端返回的 rank 和 expiredAt (yyyy-MM-dd) 更新对应类型的 VIP 状态。
     * 无精确到期时间时以「到期日 23:59:59」为准；已过期则保持无权益。
     */
    public void applyRank(int type, int rank, String expiredAt) {
        applyRank(type, rank, expiredAt, null);
    }

    public synchronized void applyRank(int type, int rank, String expiredAt, String expiredAtExact) {
        applyRank(type, rank, expiredAt, expiredAtExact, null);
    }

    public synchronized void applyRank(int type, int rank, String expiredAt, String expiredAtExact, String serverTime) {
        // Only ranks 0, 1, 3 and 10 are accepted. Any other rank is ignored and leaves the cache
        // as it was.
        if (!(rank == 0 || rank == 1 || rank == 3 || rank == 10)) {
            return;
        }
        applyRankInternal(type, rank, expiredAt, expiredAtExact, serverTime);
        // A pushed rank counts as the newest truth, so checks issued earlier are invalidated.
        invalidatePendingChecks(type);
    }

    public static int parseRankResponse(String json) {
        String rank = FastJsonUtil.getString(json, "rank");
        // Returns -1 for a missing or unknown rank, so callers can skip the update.
        if (!"0".equals(rank) && !"1".equals(rank) && !"3".equals(rank) && !"10".equals(rank)) {
            return -1;
        }
        return Integer.parseInt(rank);
    }

    public void applyRankResponse(int type, String json) {
        int rank = parseRankResponse(json);
        if (rank < 0) {
            return;
        }
        applyRank(type,
                rank,
                FastJsonUtil.getString(json, "expiredAt"),
                FastJsonUtil.getString(json, "expiredAtExact"),
                FastJsonUtil.getString(json, "serverTime"));
    }

    private void applyRankInternal(int type, int rank, String expiredAt, String expiredAtExact, String serverTime) {
        if (!(rank == 0 || rank == 1 || rank == 3 || rank == 10)) return;
        // Rank 10 never expires. Ranks 0 and 3 fall through to a false flag with expiry 0.
        if (rank == 10) {
            setVip(type, true, Long.MAX_VALUE);
            return;
        }
        // 只有有效会员才给限期授权；接口未返回 exact 时按到期日末或短期缓存处理。
        if (rank == 1) {
            long exact = parseExactExpiry(expiredAtExact);
            // When serverTime is present, the server's remaining time is moved onto the device
            // clock. For example, exact minus serverTime = 3,600,000 gives a local expiry of now
            // plus one hour, whatever skew the device clock has.
            if (exact > 0 && !StringUtil.isEmpty(serverTime)) {
                try {
                    long remaining = exact - Long.parseLong(serverTime);
                    // Keeps the server-side expiry when the remaining time is not positive or when
                    // adding it to now would overflow a long.
                    if (remaining > 0 && remaining < Long.MAX_VALUE - System.currentTimeMillis()) {
                        exact = System.currentTimeMillis() + remaining;
                    }
                } catch (NumberFormatException ignored) {}
            }
            // Fallback order is the exact timestamp, then the end of the expiredAt day, then 15
            // minutes from now.
            if (exact <= 0) exact = parseExpiryEndOfDay(expiredAt);
            setVip(type, true, exact <= 0
                    ? System.currentTimeMillis() + MAX_POSITIVE_CACHE_AGE_MS
                    : exact);
        } else {
            setVip(type, false, 0);
        }
    }

    private long parseExactExpiry(String value) {
        if (StringUtil.isEmpty(value)) return 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Strict parsing, so impossible dates fail and give 0 instead of rolling over to
            // another date.
            sdf.setLenient(false);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = sdf.parse(value);
            return date == null ? 0L : date.getTime();
        } catch (Exception ignored) {
            return 0L;
        }
    }

    private long parseExpiryEndOfDay(String value) {
        if (StringUtil.isEmpty(value)) return 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            sdf.setLenient(false);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            Date date = sdf.parse(value);
            if (date == null) return 0L;
            // Moves the parsed midnight to 23:59:59.999 on the same Asia/Shanghai day, so the
            // whole expiry day is included.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            return calendar.getTimeInMillis();
        } catch (Exception ignored) { return 0L; }
    }

    /**
     * 只在当前无 VIP 缓存时提升，绝不降低已存在的权益。
     */
    public synchronized void upgradeIfVip(int type, int rank) {
        // Acts only on ranks 1 or 10, and only when no valid grant is cached. An existing grant,
        // even a shorter one, is left alone.
        if ((rank == 1 || rank == 10) && !isVipCached(type)) {
            setVip(type, true, rank == 10
                    ? Long.MAX_VALUE
                    : System.currentTimeMillis() + MAX_POSITIVE_CACHE_AGE_MS);
            invalidatePendingChecks(type);
        }
    }

    /** 清空全部 VIP 缓存（内存 + SP）。 */
    public synchronized void clear() {
        invalidatePendingChecks(TYPE_MUSIC);
        invalidatePendingChecks(TYPE_COURSE);
        memoryCache.clear();
        Context ctx = context();
        if (ctx != null) {
            // Writes directly to the SP_Sy preference file in one edit. apply() commits
            // asynchronously.
            ctx.getSharedPreferences("SP_Sy", Context.MODE_PRIVATE)
                    .edit()
                    .putString(SP_KEY_OWNER, "")
                    .putBoolean(SP_KEY_MUSIC, false)
                    .putBoolean(SP_KEY_VIDEO, false)
                    .putLong(SP_KEY_MUSIC_VERIFIED_AT, 0L)
                    .putLong(SP_KEY_VIDEO_VERIFIED_AT, 0L)
                    .putLong(SP_KEY_MUSIC_EXPIRES_AT, 0L)
                    .putLong(SP_KEY_VIDEO_EXPIRES_AT, 0L)
                    .apply();
        }
    }

    // ══════════════════════════════════════════
    // 网络验证
    // ══════════════════════════════════════════

    public interface VipCallback {
        void onResult(boolean isVip);
    }

    /**
     * 从服务器刷新会员状态并更新缓存，结果通过 callback 回调。
     */
    public void checkVip(int type, VipCallback callback) {
        final String requestUserId = currentUserId();
        final int versionIndex = versionIndex(type);
        // The version is taken before the user check, so even an aborted check uses up a number.
        final long checkVersion = issuedChecks[versionIndex].incrementAndGet();
        if (StringUtil.isEmpty(requestUserId)) {
            // The public overload also invalidates, which puts this very version below the floor.
            setVip(type, false);
            if (callback != null) callback.onResult(false);
            return;
        }
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("userid", requestUserId);
        params.put("type", String.valueOf(type));

        OkHttpHelper.getInstance()
                .getX("https://www.vipservice.example/api/vip/checkvip", params, new CompleteNewNetCallback<String>(String.class) {
                    @Override
                    public void onSuccess(Response response, String result) {
                        // The signed-in user changed while the request was in flight. The result
                        // belongs to someone else, so it is not applied and false is reported.
                        if (!requestUserId.equals(currentUserId())) {
                            if (callback != null) callback.onResult(false);
                            return;
                        }
                        int rank = parseRankResponse(result);
                        if (rank >= 0) {
                            synchronized (VipManager.this) {
                                // Applies the result only if no newer check or local write has
                                // raised the floor since this check was issued. Raising the floor
                                // to checkVersion then discards any older responses still in
                                // flight.
                                if (checkVersion >= appliedChecks[versionIndex].get()) {
                                    applyRankInternal(type,
                                            rank,
                                            FastJsonUtil.getString(result, "expiredAt"),
                                            FastJsonUtil.getString(result, "expiredAtExact"),
                                            FastJsonUtil.getString(result, "serverTime"));
                                    appliedChecks[versionIndex].set(checkVersion);
                                }
                            }
                        }
                        // Reports through isVipCached, so expiry and owner rules apply even when
                        // the response could not be parsed.
                        if (callback != null) callback.onResult(isVipCached(type));
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        if (callback != null) {
                            // On a network failure, the cached value is reported, but only if the
                            // user is unchanged.
                            callback.onResult(requestUserId.equals(currentUserId()) && isVipCached(type));
                        }
                    }
                });
    }

    /** 静默刷新（不关心结果）。 */
    public void refresh(int type) {
        checkVip(type, null);
    }

    public void refreshAll() {
        refresh(TYPE_MUSIC);
        refresh(TYPE_COURSE);
    }

    // ══════════════════════════════════════════
    // 内部工具
    // ══════════════════════════════════════════

    private static final String SP_KEY_MUSIC = "isMusic";
    private static final String SP_KEY_VIDEO = "isVideo";
    private static final String SP_KEY_OWNER = "vipCacheUserId";
    private static final String SP_KEY_MUSIC_VERIFIED_AT = "isMusicVerifiedAt";
    private static final String SP_KEY_VIDEO_VERIFIED_AT = "isVideoVerifiedAt";
    private static final String SP_KEY_MUSIC_EXPIRES_AT = "isMusicExpiresAt";
    private static final String SP_KEY_VIDEO_EXPIRES_AT = "isVideoExpiresAt";

    private String spKey(int type) {
        return type == TYPE_MUSIC ? SP_KEY_MUSIC : SP_KEY_VIDEO;
    }

    private String verifiedAtKey(int type) {
        return type == TYPE_MUSIC ? SP_KEY_MUSIC_VERIFIED_AT : SP_KEY_VIDEO_VERIFIED_AT;
    }

    private String expiresAtKey(int type) {
        return type == TYPE_MUSIC ? SP_KEY_MUSIC_EXPIRES_AT : SP_KEY_VIDEO_EXPIRES_AT;
    }

    /**
     * Any type other than music maps to the course slot, as it does for the preference keys above.
     */
    private int versionIndex(int type) {
        return type == TYPE_MUSIC ? 1 : 0;
    }
}
