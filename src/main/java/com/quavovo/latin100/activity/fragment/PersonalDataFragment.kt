/*
 * Fills a user's profile text views from a NewUserBean, showing 未填 for blank fields. setUserData
 * reads the view with !!, so it must be called only once the fragment's view exists.
 */
package com.quavovo.latin100.activity.fragment

import android.os.Bundle
import android.widget.TextView

import com.quavovo.latin100.base.BaseFragment
import com.quavovo.latin100.bean.NewUserBean

import onez.latin100.R

/**
 * 用户资料
 */

class PersonalDataFragment : BaseFragment<Any>() {
    override fun setContentView(): Int {
        return R.layout.fragment_personal_data
    }

    private var userId = ""

    override fun initBundle(b: Bundle?) {
        // Defaults to empty when the bundle or the key is missing.
        userId = b?.getString("userId", "") ?: ""
    }

    public fun setUserData(bean: NewUserBean) {

        view!!.findViewById<TextView>(R.id.tv_sex)?.text = bean.info.sex

        // An age of "0" is treated the same as a blank age.
        view!!.findViewById<TextView>(R.id.tv_age)?.text = if (bean.info.age.isNullOrEmpty() || bean.info.age == "0") {
            "未填"
        } else {
            bean.info.age.toString()
        }


        view!!.findViewById<TextView>(R.id.tv_area)?.text = if (bean.info.cityname.isNullOrEmpty()) {
            "未填"
        } else {
            bean.info.cityname.toString()
        }


        // Active days get a 天 suffix; the last login is shown as given.
        view!!.findViewById<TextView>(R.id.tv_active_days)?.text = if (bean.more.active.isNullOrEmpty()) {
            "未填"
        } else {
            bean.more.active + "天"
        }

        view!!.findViewById<TextView>(R.id.tv_recently_logged)?.text = if (bean.more.lastlogin.isNullOrEmpty()) {
            "未填"
        } else {
            bean.more.lastlogin
        }

    }
}
