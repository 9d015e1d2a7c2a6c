/*
 * Fills a match detail header from headerData on a black background: a composed title, host and
 * guest teams, score, time, rule and a watch button. The layout is chosen from customData. With at
 * least two entries, the first is the host and the second the guest, and a non-empty scoreText
 * switches to the in-progress layout. Otherwise the team views are hidden and the title is
 * enlarged. No views are returned for dark mode.
 */
package com.brimemex.future.marble.moudle.allFuture.template.detailpage.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bumptech.glide.Glide
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils

class MatchHeaderFragment : BaseDetailHeaderFragment() {

    override fun darkModeViews(): List<View> {
        return emptyList()
    }

    override fun renderHeader() {
        //渲染背景/标题/主客队/时间/规则/按钮
        headerData?.apply {
            // The title appends contestPhase and competitionDesc only when the phase is present.
            // For example, headerTitle "Final", phase "Round 2" and desc "Group A" give "Final
            // Round 2 Group A". An empty phase drops the description as well, leaving just
            // "Final".
            requireView().setBackgroundColor(ResUtils.getColor(R.color.black))
            //init 标题的文字
            val title = StringBuilder().append(headerTitle).append(
                if (contestPhase.isNullOrEmpty()) ""
                else " " + contestPhase + if (competitionDesc.isNullOrEmpty()) "" else " " + competitionDesc
            ).toString()

            // size > 1 requires at least two entries, with index 0 as host and index 1 as guest.
            // Each side reads only the first item of its itemContentList. A missing item yields a
            // null image URL and an empty name rather than an exception.
            if (!customData.isNullOrEmpty() && customData!!.size > 1) {
                val hostItem = customData!![0].itemContentList?.firstOrNull()
                Glide.with(requireContext()).load(hostItem?.cover?.url)
                    .placeholder(R.color.color_F7F7F7)
                    .into(requireView().findViewById<ImageView>(R.id.img_host))
                requireView().findViewById<TextView>(R.id.title_host).apply {
                    this.text = hostItem?.itemTitle ?: ""
                }
                val guestItem = customData!![1].itemContentList?.firstOrNull()
                Glide.with(requireContext()).load(guestItem?.cover?.url)
                    .placeholder(R.color.color_F7F7F7)
                    .into(requireView().findViewById<ImageView>(R.id.img_guest))
                requireView().findViewById<TextView>(R.id.title_guest).apply {
                    this.text = guestItem?.itemTitle ?: ""
                }

                // The time is formatted once here and then used either inside the title or in its
                // own view.
                val formattedTime = TimeUtils.getFeedDetailShowTime(activityTime)
                //运行中的比分处理
                if (!scoreText.isNullOrEmpty()) {
                    // In-progress case: the score is shown and the time is prefixed to the title
                    // as time + " " + title. The separate time and rule views are hidden because
                    // the title already carries the time.
                    requireView().findViewById<TextView>(R.id.match_score).apply {
                        this.text = scoreText
                    }
                    //time + title
                    requireView().findViewById<TextView>(R.id.title).apply {
                        this.text = formattedTime + " " + title
                    }
                    requireView().findViewById<TextView>(R.id.text_time).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.match_rule).visibility = View.GONE
                } else {  //不是运行中
                    //隐藏比分控件
                    requireView().findViewById<TextView>(R.id.match_score).visibility = View.GONE
                    //置标题
                    requireView().findViewById<TextView>(R.id.title).apply {
                        this.text = title
                    }
                    //time单独拎出来
                    requireView().findViewById<TextView>(R.id.text_time).apply {
                        this.text = formattedTime
                    }
                    requireView().findViewById<TextView>(R.id.match_rule).apply {
                        this.text = contestRule
                    }
                }
            } else {
                // Fewer than two customData entries: only the title, time and rule are filled.
                requireView().findViewById<TextView>(R.id.title).apply {
                    this.text = title
                }

                //主客队数据不足，隐藏主客队图片和名称
                requireView().findViewById<ImageView>(R.id.img_guest).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.title_guest).visibility = View.GONE

                requireView().findViewById<ImageView>(R.id.img_host).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.title_host).visibility = View.GONE

                // The plain setTextSize(float) call uses sp, so the title grows to 18sp to fill
                // the space left by the hidden team views.
                requireView().findViewById<TextView>(R.id.title).textSize = 18f

                // This branch formats activityTime itself, because formattedTime is only declared
                // inside the team branch.
                requireView().findViewById<TextView>(R.id.text_time).apply {
                    this.text = TimeUtils.getFeedDetailShowTime(activityTime)
                }

                requireView().findViewById<TextView>(R.id.match_rule).apply {
                    this.text = contestRule
                }

            }
            // Unlike the live-show header, the button is made INVISIBLE rather than GONE, so it
            // still reserves its layout space. When shown, a click opens only the first
            // broadcast's URL, and the layout text is kept unless linkButtonName is non-empty.
            if (broadcasts.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.btn_watch).visibility = View.INVISIBLE
            } else {
                if (!linkButtonName.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.btn_watch).text = linkButtonName
                }
                requireView().findViewById<TextView>(R.id.btn_watch).setOnClickListener {
                    openBrowser(broadcasts[0].broadcastUrl)
                }
            }
        }
    }

    override fun rvTags(): RecyclerView {
        return requireView().findViewById(R.id.rv_tags)
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_match_detail_header
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
