// Stand-in for the removed Kotlin Android Extensions (kotlinx.android.synthetic): the views of
// layout activity_new_message that NewMessageActivity reads by id.
package kotlinx.android.synthetic.main.activity_new_message

import android.app.Activity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quavovo.latin100.views.NoDataView
import com.quavovo.latin100.views.TitleView
import com.quavovo.latin100.views.XRecyclerView
import onez.latin100.R

val Activity.sl_layout: SmartRefreshLayout get() = findViewById(R.id.sl_layout)
val Activity.tle_view: TitleView get() = findViewById(R.id.tle_view)
val Activity.rc_list: XRecyclerView get() = findViewById(R.id.rc_list)
val Activity.not_data: NoDataView get() = findViewById(R.id.not_data)
