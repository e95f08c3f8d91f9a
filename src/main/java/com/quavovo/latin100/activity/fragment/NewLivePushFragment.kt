/*
 * Provides a live push fragment with a start/stop control and an elapsed-time chronometer. The
 * selected state of push_button acts as the toggle. playViewClick starts or stops the pusher from
 * that state, then posts a UI update that flips the state, swaps the icon and starts or stops the
 * timer. timeFlag and intervalTime record whether the timer runs and when it last stopped, so a
 * restart resumes the count instead of resetting it.
 */
package com.quavovo.latin100.activity.fragment

import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alivc.live.pusher.demo.LivePushFragment
import com.quavovo.latin100.util.TimeFormatUtil
import onez.latin100.R

class NewLivePushFragment: LivePushFragment() {

    /**
     * True while the chronometer is counting; it guards both startTime and closeTime against
     * running twice.
     */
    private var timeFlag:Boolean = false
    /**
     * Wall-clock time of the last stop, or 0 before any stop; startTime uses it to shift the base
     * past the pause.
     */
    private var intervalTime:Long = 0

    override fun initCreateView(): Int {
        return R.layout.fragment_new_push
    }

    override fun playViewClick() {
        // Selected means this click starts pushing; the posted block below inverts it afterwards.
        var changeStatus = view!!.findViewById<TextView>(R.id.push_button).isSelected
        if (changeStatus) {
            if (mAsync) {
                mAlivcLivePusher?.startPushAysnc(getAuthString(mAuthTime))
            } else {
                mAlivcLivePusher?.startPush(getAuthString(mAuthTime))
            }
            // PCM capture starts only when main mixing is on and external mixing is off.
            if (!mMixExtern && mMixMain) {
                startPCM(activity)
            }
        } else {
            mAlivcLivePusher.stopPush()
            stopPcm()
        }
        // The view updates run through post, after the push call has returned.
        view!!.findViewById<LinearLayout>(R.id.ll_play).post(Runnable {
            view!!.findViewById<TextView>(R.id.push_button).setSelected(!changeStatus)
            view!!.findViewById<ImageView>(R.id.img_play).setImageResource(getPushIcon(!changeStatus, view!!.findViewById<TextView>(R.id.push_button)))
            setPushBottomView(view!!.findViewById<TextView>(R.id.push_button),changeStatus)
        })
    }

    override fun initView() {
        view!!.findViewById<LinearLayout>(R.id.ll_play).setOnClickListener(View.OnClickListener { playViewClick() })
        view!!.findViewById<Chronometer>(R.id.ct_time).setOnChronometerTickListener(Chronometer.OnChronometerTickListener {
            // Elapsed time is computed here from the wall clock minus base, not from the
            // chronometer's own clock, and then formatted.
            val playTime = System.currentTimeMillis() - view!!.findViewById<Chronometer>(R.id.ct_time).base
            view!!.findViewById<Chronometer>(R.id.ct_time).setText(TimeFormatUtil.setLivePlayTime(playTime))
        })
    }

    override fun flashIcon(selected: Boolean): Int {
        return if (selected) {
            R.mipmap.sgkq
        } else {
            R.mipmap.shang_close
        }
    }

    /**
     * Picks the icon from isOpen alone; t is not read.
     */
    override fun getPushIcon(isOpen: Boolean, t: TextView): Int {
        return if (isOpen){
            //直播
            R.mipmap.kais_live
        }else {
            //结束
            R.mipmap.jieshu
        }
    }

    override fun setPushBottomView(mPushButton: TextView, isPushing: Boolean) {
        if (isPushing) {
            startTime(mPushButton,isPushing)
        } else {
            closeTime(mPushButton)
        }
    }

    private fun closeTime(pushButton: TextView) {
        if (timeFlag) {
            timeFlag = !timeFlag
            // Records the stop moment so the next startTime can exclude the paused span.
            intervalTime = System.currentTimeMillis()
            view!!.findViewById<TextView>(R.id.push_button).text = "开始"
            view!!.findViewById<Chronometer>(R.id.ct_time).stop()
            view!!.findViewById<Chronometer>(R.id.ct_time).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.push_button).visibility = View.GONE
        }
    }

    private fun startTime(pushButton: TextView, isPushing: Boolean) {
        if (!timeFlag) {
            // Example: base 1000, stopped at 5000 (4 s shown), restarted at 9000 gives base
            // 9000+1000−5000 = 5000, so the display resumes at 4 s.
            view!!.findViewById<Chronometer>(R.id.ct_time).base =
                if (intervalTime != 0L) System.currentTimeMillis() + view!!.findViewById<Chronometer>(R.id.ct_time).base - intervalTime else System.currentTimeMillis()
            timeFlag = !timeFlag
            view!!.findViewById<Chronometer>(R.id.ct_time).start()
            view!!.findViewById<Chronometer>(R.id.ct_time).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.push_button).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        view!!.findViewById<Chronometer>(R.id.ct_time)?.stop()
        // Resets both fields so a recreated view starts counting from zero.
        timeFlag = false
        intervalTime = 0
        super.onDestroyView()
    }

}
