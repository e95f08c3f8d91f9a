/*
 * Wraps a JSON shop API reached through OkHttp, keeps the user's shop session token renewed, and
 * supplies small JSON and display helpers for the shop pages. Every request captures the current
 * owner, session generation and token before it is sent. Its result is posted back to the main
 * thread and dropped with a retry error if any of these changed in the meantime. Renewal runs on
 * the main thread with a single request in flight, and every caller that asks during it waits for
 * that one result.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.quavovo.latin100.manager.ITopicApplication
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.ToastUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.math.BigDecimal
import java.util.UUID
import java.util.concurrent.TimeUnit

object MallApi {
    /**
     * With retryOnConnectionFailure off, a connection failure is reported through onFailure
     * instead of OkHttp silently sending the request again.
     */
    private val client = OkHttpClient.Builder().connectTimeout(35, TimeUnit.SECONDS)
        .readTimeout(35, TimeUnit.SECONDS).writeTimeout(35, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false).build()
    internal val main = Handler(Looper.getMainLooper())
    /**
     * Holds an elapsedRealtime timestamp; 0 means no foreground check has run yet.
     */
    private var lastForegroundCheck = 0L
    /**
     * This flag and renewCallbacks are read and written only on the main thread, because
     * renewSession hops there and deliver posts there.
     */
    internal var renewalInFlight = false
    private val renewCallbacks = mutableListOf<(MallError?) -> Unit>()

    private val manager get() = ITopicApplication.getInstance().myUserBeanManager
    fun owner(): String = Constant.getUserID().orEmpty()
    private fun stored(): JSONObject = manager.getInstance()?.mallSession?.let(::JSONObject) ?: JSONObject()
    fun generation(): Long = manager.sessionGeneration
    /**
     * A change in the user, the session generation or the stored token changes this string, which
     * is how in-flight work detects a session switch.
     */
    fun identity(): String = "${owner()}:${generation()}:${stored().s("token")}"
    fun hasSession(): Boolean = validMallSession(stored(), owner(), System.currentTimeMillis() / 1000)

    @JvmStatic
    fun checkForegroundSession() {
        val now = SystemClock.elapsedRealtime()
        if (stored().s("token").isEmpty()) return
        // Throttles checks to one per minute, e.g. after a check at 100000 ms a call at 130000
        // returns here and one at 160000 proceeds.
        if (lastForegroundCheck != 0L && now - lastForegroundCheck < 60_000) return
        lastForegroundCheck = now
        renewIfNeeded {}
    }

    internal fun renewIfNeededForced() = renewSession(true) {}

    fun renewIfNeeded(done: (MallError?) -> Unit) = renewSession(false, done)

    private fun renewSession(force: Boolean, done: (MallError?) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) { main.post { renewSession(force, done) }; return }
        val s = stored(); val expiresAt = s.optLong("expiresAt"); val now = System.currentTimeMillis() / 1000
        // A missing or null window defaults to 604800 seconds (seven days).
        val renewBefore = if (s.has("renew_before_seconds") && !s.isNull("renew_before_seconds")) s.optLong("renew_before_seconds") else 604_800L
        // An explicit window of zero or less turns off unforced renewal.
        if (!force && s.has("renew_before_seconds") && renewBefore <= 0) return done(null)
        // With 10 days left (864000 s, not below 604800) nothing happens; with 3 days left renewal
        // proceeds.
        if (owner().isEmpty() || !force && hasSession() && expiresAt - now >= renewBefore) return done(null)
        val token = s.s("token")
        // A missing userId reads as 0, so its text "0" will not match a real owner, and this fails
        // without any network call.
        if (token.isEmpty() || s.optLong("userId").toString() != owner()) return done(MallError(401, "请在原登录页重新登录一次"))
        // The callback is queued before the in-flight check, so a caller arriving during renewal
        // gets the same result.
        renewCallbacks.add(done)
        if (renewalInFlight) return
        renewalInFlight = true
        val identity = identity()
        request("user/appSession", obj(), true, s.s("token")) { data, error ->
            val resolved = run {
                if (error != null) return@run error
                val next = data as? JSONObject
                if (identity != identity() || next == null || next.optLong("userId").toString() != owner()) {
                    return@run MallError(401, "登录状态已失效，请重新登录")
                }
                val nextToken = next.s("token"); val nextExpires = next.optLong("expiresAt")
                // Accepts only a 64-character lowercase hex token whose expiry is still in the
                // future.
                if (!Regex("[a-f0-9]{64}").matches(nextToken) || nextExpires <= System.currentTimeMillis() / 1000) {
                    return@run MallError(401, "登录状态已失效，请重新登录")
                }
                val instance = manager.getInstance() ?: return@run MallError(401, "请先登录")
                instance.mallSession = next.keys().asSequence().associateWith(next::get)
                manager.storeUserInfo(instance)
                // Reading the token back confirms the new session was actually persisted before
                // reporting success.
                if (stored().s("token") != next.s("token")) return@run MallError(0, "无法保存登录凭证，请重试")
                null
            }
            // A 401 from the exchange itself, while the session is still the one that started it,
            // expires the session and shows a toast.
            if (error?.code == 401 && identity == identity()) { manager.expireSession(); ToastUtil.showCompactToast("登录已失效，请重新登录") }
            // Waiters are copied and the flag is cleared before they run, so a callback may start
            // a new renewal.
            val callbacks = renewCallbacks.toList(); renewCallbacks.clear(); renewalInFlight = false; callbacks.forEach { it(resolved) }
        }
    }

    fun get(path: String, params: JSONObject = obj(), done: (Any?, MallError?) -> Unit) = request(path, params, false, null, done)
    fun post(path: String, params: JSONObject, done: (Any?, MallError?) -> Unit) = request(path, params, true, null, done)

    private fun request(path: String, params: JSONObject, post: Boolean, override: String?, done: (Any?, MallError?) -> Unit) {
        val identity = owner(); val generation = generation(); val token = override ?: if (hasSession()) stored().s("token") else ""; val builder = HttpUrl.parse("https://www.mall.example/api/$path")!!.newBuilder()
        // GET parameters become query strings via s, so JSON null is sent as an empty value; POST
        // sends params as the JSON body.
        if (!post) params.keys().forEach { builder.addQueryParameter(it, params.s(it)) }
        val request = Request.Builder().url(builder.build()).header("Accept", "application/json").header("Cache-Control", "no-store").apply { if (token.isNotEmpty()) header("Authorization", "Bearer $token") }
            .apply { if (post) post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())) }.build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = deliver(null, MallError(0, "网络连接失败，请重试"))
            override fun onResponse(call: Call, response: Response) { response.use {
                val text = try { response.body()?.string().orEmpty() } catch (e: Exception) { return deliver(null, MallError(0, "商城响应异常，请稍后重试")) }
                val body = try { JSONObject(text) } catch (e: Exception) { return deliver(null, MallError(0, "商城响应异常，请稍后重试")) }
                if (!response.isSuccessful || body.optInt("code") != 1) {
                    // Only the session exchange maps an HTTP 200/401 {"code":401}
                    // response to auth expiry; its other failures get code 0.
                    val authCode = path == "user/appSession" && (response.code() == 200 || response.code() == 401) && body.optInt("code") == 401
                    // For other paths the HTTP status becomes the error code, e.g. HTTP 200 with
                    // body code 0 yields error code 200.
                    return deliver(null, MallError(if (authCode) 401 else if (path == "user/appSession") 0 else response.code(), body.s("message").ifEmpty { "商城服务暂不可用，请稍后重试" }))
                }
                val data = body.opt("data"); if (data !is JSONObject && data !is JSONArray) return deliver(null, MallError(0, "商城响应异常，请稍后重试"))
                deliver(data, null)
            } }
            // If the user or generation changed after sending, the caller gets code 0. On a 401
            // carrying a token, a token that has since been replaced also gives code 0. Otherwise
            // a forced renewal starts, unless one is running or this call was the exchange itself.
            private fun deliver(data: Any?, error: MallError?) { main.post { if (identity != owner() || generation != generation()) return@post done(null, MallError(0, "登录状态已更新，请重试确认上次操作")); if (error?.code == 401 && token.isNotEmpty()) { if (token != stored().s("token")) return@post done(null, MallError(0, "登录状态已更新，请重试确认上次操作")); if (!renewalInFlight && override == null) renewIfNeededForced() }; done(data, error) } }
        })
    }
}

internal fun obj(vararg fields: Pair<String, Any?>): JSONObject = JSONObject().apply { fields.forEach { put(it.first, it.second) } }
/**
 * Returns "" both for a missing key and for JSON null, rather than the text "null".
 */
internal fun JSONObject.s(key: String): String = if (isNull(key)) "" else optString(key, "")
internal fun JSONObject.o(key: String): JSONObject = optJSONObject(key) ?: JSONObject()
internal fun JSONObject.a(key: String): JSONArray = optJSONArray(key) ?: JSONArray()
/**
 * An integer 1 also counts as true, since its text through s is "1".
 */
internal fun JSONObject.b(key: String): Boolean = optBoolean(key, false) || s(key) == "1"
/**
 * Entries that are not objects are skipped, so indexes may shift.
 */
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
internal fun JSONArray.strings(): List<String> = (0 until length()).map { optString(it) }
/**
 * For example, 1999 fen becomes ¥19.99 and -5 becomes ¥-0.05.
 */
internal fun money(fen: Long): String = "¥${BigDecimal.valueOf(fen, 2).toPlainString()}"

/**
 * Values are ordered by key name, e.g. {"size":"L","color":"Red"} gives "Red / L".
 */
internal fun specs(value: JSONObject): String = value.keys().asSequence().toList().sorted().joinToString(" / ") { value.s(it) }
internal fun addressText(value: JSONObject): String = listOf("province", "city", "district", "detail").joinToString("") { value.s(it) }

/**
 * Unknown statuses are shown as they are, and "none" shows as empty text.
 */
internal fun statusText(value: String): String = mapOf("pending" to "待付款", "paid" to "待发货", "shipped" to "待收货", "completed" to "已完成", "closed" to "已关闭", "refunded" to "已退款", "requested" to "待审核", "awaiting_return" to "待退货", "refunding" to "退款中", "rejected" to "售后已拒绝", "none" to "")[value] ?: value
/**
 * Statuses without an after-sale entry fall back to a prefix plus statusText.
 */
internal fun afterSaleStatusText(value: String): String = mapOf("requested" to "售后待审核", "awaiting_return" to "售后待退货", "refunding" to "售后退款中", "refunded" to "售后已退款", "rejected" to "售后已拒绝")[value] ?: "售后${statusText(value)}"

/**
 * Each call returns a new random UUID, so a caller must keep one key to reuse it.
 */
internal fun requestKey(): String = UUID.randomUUID().toString()

// The same helpers in the forms some pages call them.
@JvmName("sOf") internal fun s(value: JSONObject, key: String): String = value.s(key)
/**
 * Without JvmName these would compile to the same static signature as the extension functions of
 * the same name.
 */
@JvmName("oOf") internal fun o(value: JSONObject, key: String): JSONObject = value.o(key)
@JvmName("aOf") internal fun a(value: JSONObject, key: String): JSONArray = value.a(key)
@JvmName("bOf") internal fun b(value: JSONObject, key: String): Boolean = value.b(key)
@JvmName("objectsOf") internal fun objects(value: JSONArray): List<JSONObject> = value.objects()
@JvmName("stringsOf") internal fun strings(value: JSONArray): List<String> = value.strings()
internal fun JSONObject.array(key: String): JSONArray = a(key)
internal fun JSONObject.jsonObject(key: String): JSONObject = o(key)
internal fun JSONObject.string(key: String): String = s(key)
internal fun JSONObject.flag(key: String): Boolean = b(key)
/**
 * Long receiver form of money, e.g. 250L.money() gives ¥2.50.
 */
@JvmName("moneyOf") internal fun Long.money(): String = money(this)
