// Stand-in for the removed Kotlin Android Extensions (kotlinx.android.synthetic): the views of
// layout activity_song_list_square that SongListSquareActivity reads by id.
package kotlinx.android.synthetic.main.activity_song_list_square

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quavovo.latin100.views.TitleView
import onez.latin100.R

val Activity.tle_view: TitleView get() = findViewById(R.id.tle_view)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
val Activity.vp_page: ViewPager get() = findViewById(R.id.vp_page)
val Activity.llay_age: View get() = findViewById(R.id.llay_age)
val Activity.llay_series: View get() = findViewById(R.id.llay_series)
val Activity.tv_age: TextView get() = findViewById(R.id.tv_age)
val Activity.tv_series: TextView get() = findViewById(R.id.tv_series)
val Activity.view_bg: View get() = findViewById(R.id.view_bg)
