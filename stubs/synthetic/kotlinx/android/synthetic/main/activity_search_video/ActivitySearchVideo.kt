// Stand-in for the removed Kotlin Android Extensions (kotlinx.android.synthetic): the views of
// layout activity_search_video that SearchVideoActivity reads by id.
package kotlinx.android.synthetic.main.activity_search_video

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import onez.latin100.R

val Activity.et_search: EditText get() = findViewById(R.id.et_search)
val Activity.btn_send: View get() = findViewById(R.id.btn_send)
val Activity.img_back: View get() = findViewById(R.id.img_back)
val Activity.vp_page: ViewPager get() = findViewById(R.id.vp_page)
