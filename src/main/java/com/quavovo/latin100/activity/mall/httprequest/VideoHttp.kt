/*
 * Fills a video fragment's dance list from fixed local data, then fetches video categories from
 * the server into its popup list. The dance list is set synchronously in getHttp, so it is present
 * whatever the request returns. getType's reply then rebuilds popList, stores the parsed bean in
 * allData and redraws both adapters.
 */
package com.quavovo.latin100.activity.mall.httprequest

import androidx.fragment.app.Fragment
import com.quavovo.latin100.activity.fragment.VideoFragment
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseFragmentHttp
import com.quavovo.latin100.bean.Dance
import com.quavovo.latin100.bean.Kind
import com.quavovo.latin100.bean.VideoTabTypeBean
import com.quavovo.latin100.tools.CompleteNewNetCallback
import com.quavovo.latin100.tools.HttpUtil
import com.quavovo.latin100.tools.LogUtil
import com.quavovo.latin100.tools.OkHttpHelper
import com.quavovo.latin100.util.FastJsonUtil
import okhttp3.Request
import okhttp3.Response
import java.util.HashMap

class VideoHttp : OnBaseFragmentHttp<VideoFragment>() {
    private fun fixedDanceList(): List<Dance> = listOf(
        Dance("13", "恰恰", false),
        Dance("12", "伦巴", false),
        Dance("11", "牛仔", false),
        Dance("10", "桑巴", false),
        Dance("9", "斗牛", false),
        Dance("8", "综合", false),
    )

    override fun getHttp(f: Fragment, vararg o: Any?) {
        super.getHttp(f, *o)
        // 舞种列表使用固定数据
        fragment.latinList.clear()
        fragment.latinList.addAll(fixedDanceList())
        getType()
    }

    private fun getType() {
        OkHttpHelper.getInstance().getX(HttpUtil.VIDEO_TYPE, HashMap(), object : CompleteNewNetCallback<String>(String::class.java) {
            override fun onSuccess(okhttpResponse: Response?, t: String?) {
                LogUtil.e(t)
                val videoTabType = FastJsonUtil.getObject(t, VideoTabTypeBean::class.java)
                if (videoTabType != null) {
                    fragment.popList.clear()
                    // popList always starts with this extra entry, followed by the server's kinds
                    // in reply order.
                    val kind = Kind("-100", "全类别")
                    fragment.popList.add(kind)
                    fragment.popList.addAll(videoTabType.kind)
                    fragment.allData = videoTabType
                }
                // Both adapters are notified even when parsing returns null, so the fixed dance
                // list is drawn and popList keeps its previous contents.
                fragment.latinAdapter.notifyDataSetChanged()
                fragment.popAdapter.notifyDataSetChanged()
            }

            override fun onFailure(okhttpRequest: Request?, e: Exception?) {
                fragment.toast(e?.message)
            }
        })
    }


}
