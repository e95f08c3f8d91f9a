// Stand-in for the removed Kotlin Android Extensions (kotlinx.android.synthetic): the views of
// layout fragment_new_classes_home that NewOnlineClassesHomeFragment reads by id.
package kotlinx.android.synthetic.main.fragment_new_classes_home

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import onez.latin100.R

val Fragment.sl_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.sl_layout)
val Fragment.scroll_content: NestedScrollView get() = requireView().findViewById(R.id.scroll_content)
val Fragment.rc_lecturer: RecyclerView get() = requireView().findViewById(R.id.rc_lecturer)
val Fragment.rc_course: RecyclerView get() = requireView().findViewById(R.id.rc_course)
val Fragment.tv_more_course: TextView get() = requireView().findViewById(R.id.tv_more_course)
val Fragment.tv_more_lecturer: TextView get() = requireView().findViewById(R.id.tv_more_lecturer)
val Fragment.tv_my_comment: TextView get() = requireView().findViewById(R.id.tv_my_comment)
val Fragment.tv_my_footprint: TextView get() = requireView().findViewById(R.id.tv_my_footprint)
val Fragment.tv_my_withdraw: TextView get() = requireView().findViewById(R.id.tv_my_withdraw)
val Fragment.tv_vip_center: TextView get() = requireView().findViewById(R.id.tv_vip_center)
