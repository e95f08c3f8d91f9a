/*
 * Loads one notice by its id and builds its body from views created at run time. initBundle takes
 * the id, initData sends it with the user id to the detail request, and show() fills the title,
 * time and body. Each block becomes one TextView or ImageView, appended in the server's order.
 */
package com.quavovo.latin100.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alsabex.base.http.ApiClient
import com.alsabex.base.http.ResultListener
import com.quavovo.latin100.base.BaseActivity
import com.quavovo.latin100.bean.MassageDetailBean
import com.quavovo.latin100.bean.NoticeContentBlock
import com.quavovo.latin100.tools.ValueUtil
import com.quavovo.latin100.util.Constant
import com.quavovo.latin100.util.DensityUtils
import com.quavovo.latin100.util.FastJsonUtil
import com.quavovo.latin100.util.GlideLoadImageUtils
import com.quavovo.latin100.views.TitleView
import onez.latin100.R

/**
 * One official notice, by the "id" extra (from the notice list or a type 12 push). Fetching the
 * detail also marks the notice read on the server. The body is drawn from contentBlocks: a block
 * of type "image" shows the picture at its url, any other block its text; a notice without blocks
 * shows its plain content.
 */
class NewMassageDetailActivity : BaseActivity<Any>() {

    private var noticeId = ""

    override fun initBundle(bd: Bundle?) {
        // A null bundle or a missing id gives "", and the request is still sent.
        noticeId = bd?.getString("id", "") ?: ""
    }

    override fun initContentView(): Int {
        return R.layout.activity_new_massage_detail
    }

    override fun isBarColor(): Boolean {
        return true
    }

    override fun isImmersionBar(): Boolean {
        return true
    }

    override fun usesTransparentGestureNavigation(): Boolean {
        return true
    }

    override fun initView() {
        findViewById<TitleView>(R.id.tle_view)!!.build(
                TitleView.Builder()
                        .setTitleStr("通知详情")
                        .setTitleBackgound(R.color.white_color)
                        .setBackGons(false)
                        .setBackImg(R.drawable.back_chevron)
                        .setImmersionBar(true)
                        .setBottomLineGons(true))
                .refreshUI()
    }

    override fun initData() {
        val param = mapOf<String, Any>(
                "uid" to Constant.getUserID(),
                "notice_id" to noticeId
        )
        ApiClient.requestNetGet(this, "https://www.app-server.example/api/media/noticeDetail", param, object : ResultListener() {
            override fun onSuccess(result: String, msg: String) {
                // A callback that arrives after the screen closed is dropped before any view or
                // toast is touched.
                if (isFinishing || isDestroyed) return
                val bean = FastJsonUtil.getObject(result, MassageDetailBean::class.java)
                if (bean == null) {
                    // A result that does not parse shows the load-failed toast and leaves the
                    // layout as it was.
                    toast("通知加载失败")
                    return
                }
                show(bean)
            }

            override fun onFailure(msg: String) {
                if (isFinishing || isDestroyed) return
                // The failure message is toasted as given, and the layout keeps its own content.
                toast(msg)
            }
        })
    }

    private fun show(bean: MassageDetailBean) {
        findViewById<TextView>(R.id.tv_title)!!.text = bean.title ?: ""
        findViewById<TextView>(R.id.tv_time)!!.text = bean.ctime ?: ""
        val content = findViewById<LinearLayout>(R.id.llay_content)!!
        // Clearing first makes a repeated show() replace the body instead of appending to it.
        content.removeAllViews()
        val blocks = bean.contentBlocks
        // A null list and an empty list both fall back to one text block holding bean.content, or
        // "" when that is null.
        if (blocks.isNullOrEmpty()) {
            content.addView(textBlock(bean.content ?: ""))
            return
        }
        for (block in blocks) {
            // Only the exact type "image" makes a picture. Any other type, including null, gives a
            // text block with its text, or "" when the text is null.
            content.addView(if (block.type == "image") imageBlock(block) else textBlock(block.text ?: ""))
        }
    }

    private fun textBlock(text: String): TextView {
        val view = TextView(this)
        view.text = text
        // The size is 15 sp. Each line gets 4 dp of extra spacing and the block gets 6 dp above
        // and below.
        view.textSize = 15f
        view.setTextColor(resources.getColor(R.color.text_black))
        view.setLineSpacing(DensityUtils.dip2px(this, 4f).toFloat(), 1f)
        view.setPadding(0, DensityUtils.dip2px(this, 6f), 0, DensityUtils.dip2px(this, 6f))
        return view
    }

    private fun imageBlock(block: NoticeContentBlock): ImageView {
        val view = ImageView(this)
        view.adjustViewBounds = true
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        // Full width with wrapped height, together with adjustViewBounds, lets the height follow
        // the picture's aspect ratio. For example, a 1000×500 image in a 360 dp column takes about
        // 180 dp.
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setPadding(0, DensityUtils.dip2px(this, 6f), 0, DensityUtils.dip2px(this, 6f))
        GlideLoadImageUtils.glideLoadImageUtils(this, ValueUtil.getQiniuUrlByFileName(block.url, false), view)
        return view
    }
}
