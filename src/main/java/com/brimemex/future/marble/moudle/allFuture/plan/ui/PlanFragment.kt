/*
 * Builds a planning screen where the user picks a time, then either a place or a kids option
 * (which one depends on whether the user's first identity is "PARENT"), and finally interest tags
 * that PlanViewModel loads. Every choice is saved in the PLAN_SP_FILE preferences and restored
 * when the option result arrives, so the place or kids selection is applied before the saved
 * interest ids are marked again. Once a place or kids option has activated the stay button,
 * tapping it runs an enter animation. At its end, PlanResultFragment is loaded with a JSON payload
 * of the chosen time window, region, tags and labels. mAnimatorFlag follows the states idle,
 * moving and staying: it blocks back presses while moving and enables the mask's back button only
 * while staying.
 */
package com.brimemex.future.marble.moudle.allFuture.plan.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.GridLayoutItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener.TimeSelectListener
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.setMargin
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.UserInfo
import com.brimemex.future.marble.moudle.allFuture.plan.adapter.OptionAdapter
import com.brimemex.future.marble.moudle.allFuture.plan.model.bean.OptionWrapper
import com.brimemex.future.marble.moudle.allFuture.plan.viewmodel.PlanViewModel
import com.brimemex.future.marble.moudle.allFuture.plan.widget.PlanButtonView
import com.weikaiyun.fragmentation.ISupportFragment
import kotlinx.android.synthetic.main.fragment_all_future_plan.*

import java.util.Calendar

/**
 *  安排页面
 */
class PlanFragment : FutureSupportFragment() {

    /**
     * Time options built from R.array.plan_time, each with its array index as id; index 3 is the
     * calendar entry that selectTime handles separately.
     */
    private lateinit var mTimeList: MutableList<OptionWrapper>
    private lateinit var mPlaceList: MutableList<OptionWrapper>
    private lateinit var mKidsList: MutableList<OptionWrapper>
    /**
     * Interest list currently on screen; it holds the same list object as one of the three
     * category lists below, so selected flags set through it persist in that category.
     */
    var mInterestList: List<OptionWrapper>? = null
    private var mGoOutInterest: List<OptionWrapper>? = null
    private var mGoOutWithKidsInterest: List<OptionWrapper>? = null
    private var mStayAtHomeInterest: List<OptionWrapper>? = null

    private lateinit var mTimeAdapter: OptionAdapter
    private lateinit var mPlaceAdapter: OptionAdapter
    private lateinit var mKidsAdapter: OptionAdapter
    private lateinit var mInterestAdapter: OptionAdapter

    /**
     * Ids of the interest tags the user ticked; when it is empty, the report and the result
     * payload use every id of mInterestList instead.
     */
    var mTabTagIds = mutableSetOf<Long>()

    /**
     * Time window sent to the result page in epoch milliseconds; the select methods always end it
     * one second before a midnight.
     */
    var mStartTime = 0L
    var mEndTime = 0L

    /**
     * Read once when the fragment is created; a later location change does not update it.
     */
    var mRegionId = LocationManager.getInstance().selectedLocation.id
    /**
     * Report code for the time choice: "today", "tomorrow", "weekend" or "others".
     */
    var mTime = ""
    var mTimeLabel: String? = null
    /**
     * Report code for the place or kids choice: "out", "home", "withkid" or "nokid".
     */
    var mPlace = ""
    var mPlaceLabel: String? = null

    /**
     * Captured at construction; gender and first identity decide which options are shown and
     * requested.
     */
    private var userInfo: UserInfo = UserManager.getInstance().userInfoNative

    var planResultFragment: PlanResultFragment? = null

    /**
     * One of the FLAG_ constants, written only by the animation listeners.
     */
    var mAnimatorFlag = FLAG_NULL
    /**
     * Vertical offset computed at the start of doEnterAnimate and reused by both translate
     * animators there.
     */
    private var moveTopDistance: Float? = null


    override fun getLayoutId() = R.layout.fragment_all_future_plan

    /**
     * initInterestFeed must run before initObserver, because the observer calls selectPlace or
     * selectKids, and these use mInterestAdapter.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        Report.addAction(PAGE_NAME, "show")

        // Pushes the overlay top bar below the status bar so it sits over the normal top bar.
        top_bar_mask.setMargin(0, WindowUtils.getStatusBarHeight(context), 0, 0)
        // 将兴趣模块放到看不见的地方，等待Observer回调是再显示
        cl_interest.visibleOrGone(false)

        // 孩子的选择根据用户是否为firstIdentity()是否是"父母"，如果是，则显示，否则隐藏
        cl_kids.visibleOrGone(userInfo.firstIdentity() == "PARENT")
        // Exactly one of the kids block and the place block is shown, and the other is gone.
        cl_place.visibleOrGone(userInfo.firstIdentity() != "PARENT")

        iv_plan_stay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The plan only starts when the tapped view is a PlanButtonView whose flag is 1;
                // otherwise a hint string chosen by identity is toasted.
                if (v is PlanButtonView && v.flag == 1) {
                    doEnterAnimate()

                    // With no tag ticked, every id of the current interest list is reported,
                    // matching what the payload later sends.
                    val tempStringIds =
                        if (mTabTagIds.size == 0) mInterestList?.map { "${it.id}" } else mTabTagIds.map { "$it" }
                    val tagIdsStr = StringUtils.joinSeparator(tempStringIds, ",")
                    Report.addAction(PAGE_NAME, "planclick", KV("date", mTime), KV("where", mPlace), KV("tagID", tagIdsStr))
                } else {
                    AHToastUtils.showToast(
                        if (userInfo.firstIdentity() == "PARENT") ResUtils.getString(R.string.plan_tips_parent) else ResUtils.getString(
                            R.string.plan_tips_not_parent
                        )
                    )
                }
            }
        })
        // 空点击，拦截遮罩上的点击，防止穿透到下层
        v_mask.setOnClickListener { }
        // The stay tip stays half transparent until selectPlace or selectKids sets it back to
        // fully opaque.
        tv_tips_stay.alpha = 0.5F
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {

            override fun onLeftPartClick() {
                pop()
            }
        })
        // The overlay's back button only acts while a result is shown; it runs the result
        // fragment's doPopAnimate and then this fragment's fade-out.
        top_bar_mask.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                if (mAnimatorFlag == PlanFragment.FLAG_STAYING) {
                    planResultFragment?.doPopAnimate()
                    doPopAnimate()
                }
            }
        })
        initTimeFeed()
        initPlaceFeed()
        initKidsFeed()
        initInterestFeed()
        initObserver()
    }

    /**
     * The response arrives through the optionResult observer registered in initObserver.
     */
    override fun initData(view: View, savedInstanceState: Bundle?) {
        planViewModel.getHobbyOption(userInfo.gender, userInfo.firstIdentity())
    }

    /**
     * Swallows back presses while an animation runs, so the fragment cannot be popped
     * mid-transition.
     */
    override fun onBackPressedSupport(): Boolean {
        if (mAnimatorFlag == PlanFragment.FLAG_MOVING) {
            return true
        }
        return super.onBackPressedSupport()
    }

    /**
     * On each option result, the three category lists are rebuilt, the saved place or kids choice
     * is re-selected, and the saved interest ids are ticked again. Ticking must happen after the
     * select call, because that call clears mTabTagIds and all selected flags.
     */
    private fun initObserver() {
        planViewModel.optionResult.observe(this, Observer { optionResult ->
            mGoOutInterest = optionResult.getGO_OUT()?.map { OptionWrapper(type = OPTION_INTEREST).apply { id = it.id; label = it.name; optionInfo = it } }
            mStayAtHomeInterest = optionResult.getSTAY_AT_HOME()?.map { OptionWrapper(type = OPTION_INTEREST).apply { id = it.id; label = it.name; optionInfo = it } }
            mGoOutWithKidsInterest = optionResult.getGO_OUT_WITH_CHILDREN()?.map { OptionWrapper(type = OPTION_INTEREST).apply { id = it.id; label = it.name; optionInfo = it } }

            // -1 means no choice was ever saved; selectPlace and selectKids then return early, so
            // the interest block stays hidden.
            val place = PreferenceUtils.getIntPreference(PLAN_SP_FILE, KEY_PLACE, -1)
            val kids = PreferenceUtils.getIntPreference(PLAN_SP_FILE, KEY_KIDS, -1)
            // Saved interests are a JSON array of tag ids, for example "[12,40]", and the default
            // "[]" restores nothing.
            val interest = PreferenceUtils.getStringPreference(PLAN_SP_FILE, KEY_INTEREST, "[]")

            if (userInfo.firstIdentity() == "PARENT") {
                selectKids(kids)
            } else {
                selectPlace(place)
            }
            // 设置兴趣默认值
            JSON.parseArray(interest, Long::class.java)?.forEach { id ->
                mInterestList?.firstOrNull { it.id == id }?.also { it.selected = true }?.id?.let { mTabTagIds.add(it) }
            }
            mInterestAdapter.notifyDataSetChanged()
        })
    }


    /**
     * Scoped to the hosting activity's ViewModelStore, so the instance is tied to the activity
     * rather than to this fragment.
     */
    private val planViewModel by lazy {
        ViewModelProvider(_mActivity as ViewModelStoreOwner)[PlanViewModel::class.java]
    }

    /**
     * Builds the time options in a four-column grid and restores the saved time, which defaults to
     * index 2 (weekend).
     */
    private fun initTimeFeed() {
        mTimeList = ResUtils.getArrayString(R.array.plan_time).mapIndexed { index, s ->
            OptionWrapper(type = OPTION_TIME).apply { id = index.toLong(); label = s }
        }.let { ArrayList(it) }

        mTimeAdapter = OptionAdapter(R.layout.fragment_all_future_plan_option_small, mTimeList).also {
            it.bindToRecyclerView(rv_time_option)
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    selectTime(position)
                }
            }
        }
        rv_time_option.layoutManager = GridLayoutManager(_mActivity, 4)
        // Horizontal gap for three spaces between four columns: on a 1080px-wide screen where
        // 372dp is 1023px, the gap is (1080 - 1023) / 3 = 19px.
        val offset = ((ResUtils.getScreenWidth() - ResUtils.dp2px(372F)) / 3).toInt()
        rv_time_option.addItemDecoration(GridLayoutItemDecoration(offset, 0, false))
        selectTime(PreferenceUtils.getIntPreference(PLAN_SP_FILE, KEY_TIME, 2))
    }

    /**
     * Positions 0–2 compute the window at once and are saved; position 3 opens a calendar and is
     * never saved, so a restored time is never the calendar entry.
     */
    private fun selectTime(position: Int) {
        if (position != 3) {
            // Picking a fixed option puts back the generic label on the calendar entry, replacing
            // any date shown there.
            mTimeList[3].label = "其他"
            mTimeList.forEachIndexed { index, optionWrapper ->
                optionWrapper.selected = index == position
                mTimeAdapter.notifyItemChanged(index)
            }
            PreferenceUtils.saveIntPreference(PLAN_SP_FILE, KEY_TIME, position)
        }
        when (position) {
            0 -> selectToday()
            1 -> selectTomorrow()
            2 -> selectWeekend()
            3 -> {
                mTime = "others"
                extraTransaction()
                    .loadChildRootFragment(R.id.calendar_container, CalendarFragment.newInstance(ResUtils.getScreenHeight() - ResUtils.dp2pxInOffset(100F),
                        object : TimeSelectListener {
                            override fun onSingleDaySelect(timeMillis: Long) {
                                // After a calendar day is picked, index 2 is stored, so the next
                                // visit restores weekend instead of the custom day.
                                PreferenceUtils.saveIntPreference(PLAN_SP_FILE, KEY_TIME, 2)

                                val startCalendar = Calendar.getInstance()
                                startCalendar.timeInMillis = timeMillis
                                // Calendar.MONTH is zero-based, so 5 March gives "3.5" on the chip
                                // and "3月5日" as the label.
                                mTimeList[position].label = "${startCalendar.get(Calendar.MONTH) + 1}.${startCalendar.get(Calendar.DAY_OF_MONTH)}"
                                mTimeList.forEachIndexed { index, optionWrapper ->
                                    optionWrapper.selected = index == position
                                    mTimeAdapter.notifyItemChanged(index)
                                }

                                mTimeLabel = "${startCalendar.get(Calendar.MONTH) + 1}月${startCalendar.get(Calendar.DAY_OF_MONTH)}日"

                                // Moves the window start to 00:00:00 of the picked day; the end is
                                // one day later minus one second.
                                startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                                mStartTime = startCalendar.timeInMillis

                                startCalendar.add(Calendar.DATE, 1)
                                mEndTime = startCalendar.timeInMillis - 1000L
                            }

                            override fun onTimeCancel() {

                            }
                        }) as ISupportFragment
                    )

                Report.addAction(PAGE_NAME, "calendarclick")
            }
        }
    }

    /**
     * Builds the two place options in a two-column grid with one gap of screen width minus 400dp.
     */
    private fun initPlaceFeed() {
        mPlaceList = ResUtils.getArrayString(R.array.plan_place).mapIndexed { index, s ->
            OptionWrapper(type = OPTION_PLACE).apply { id = index.toLong(); label = s }
        }.let { ArrayList(it) }

        mPlaceAdapter = OptionAdapter(R.layout.fragment_all_future_plan_option_big, mPlaceList).also {
            it.bindToRecyclerView(rv_place_option)
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    selectPlace(position)
                    // Changing the place clears the saved interests, since the interest category
                    // changes with it.
                    PreferenceUtils.saveStringPreference(PLAN_SP_FILE, KEY_INTEREST, "[]")
                    // Asks for options again only if the current interest list is null or empty.
                    if (mInterestList.isNullOrEmpty()) {
                        planViewModel.getHobbyOption(userInfo.gender, userInfo.firstIdentity())
                    }
                }
            }
        }

        rv_place_option.layoutManager = GridLayoutManager(_mActivity, 2)
        val offset = ((ResUtils.getScreenWidth() - ResUtils.dp2px(400F)).toInt())
        rv_place_option.addItemDecoration(GridLayoutItemDecoration(offset, 0, false))
    }

    /**
     * Position 0 shows go-out interests with code "out"; any other index shows stay-at-home
     * interests with code "home". The interest selection is cleared each time.
     */
    private fun selectPlace(position: Int) {
        if (position < 0) {
            return
        }
        PreferenceUtils.saveIntPreference(PLAN_SP_FILE, KEY_PLACE, position)
        mPlaceList.forEachIndexed { index, optionWrapper ->
            optionWrapper.selected = index == position
            mPlaceAdapter.notifyItemChanged(index)
        }
        mInterestList = if (position == 0) mGoOutInterest else mStayAtHomeInterest
        mPlace = if (position == 0) "out" else "home"
        mPlaceLabel = mPlaceList[position].label
        mInterestAdapter.setNewData(mInterestList)
        mTabTagIds.clear()
        mInterestList?.forEach { it.selected = false }
        mInterestAdapter.notifyDataSetChanged()
        // Making a choice here is what reveals the interest block and activates both plan buttons.
        cl_interest.visibleOrGone(true)
        iv_plan_stay.active()
        iv_plan.active()
        tv_tips_stay.alpha = 1F
    }

    /**
     * Builds the kids options in the same two-column layout used for places.
     */
    private fun initKidsFeed() {
        mKidsList = ResUtils.getArrayString(R.array.plan_kids).mapIndexed { index, s ->
            OptionWrapper(type = OPTION_KIDS).apply { id = index.toLong(); label = s }
        }.let { ArrayList(it) }

        mKidsAdapter = OptionAdapter(R.layout.fragment_all_future_plan_option_big, mKidsList).also {
            it.bindToRecyclerView(rv_kids_option)
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    selectKids(position)
                    PreferenceUtils.saveStringPreference(PLAN_SP_FILE, KEY_INTEREST, "[]")
                    if (mInterestList.isNullOrEmpty()) {
                        planViewModel.getHobbyOption(userInfo.gender, userInfo.firstIdentity())
                    }
                }
            }
        }

        rv_kids_option.layoutManager = GridLayoutManager(_mActivity, 2)
        val offset = ((ResUtils.getScreenWidth() - ResUtils.dp2px(400F)).toInt())
        rv_kids_option.addItemDecoration(GridLayoutItemDecoration(offset, 0, false))
    }

    /**
     * Position 0 shows go-out-with-children interests with code "withkid"; any other index shows
     * plain go-out interests with code "nokid". The tag selection resets as in selectPlace.
     */
    private fun selectKids(position: Int) {
        if (position < 0) {
            return
        }
        PreferenceUtils.saveIntPreference(PLAN_SP_FILE, KEY_KIDS, position)
        mKidsList.forEachIndexed { index, optionWrapper ->
            optionWrapper.selected = index == position
            mKidsAdapter.notifyItemChanged(index)
        }
        mInterestList = if (position == 0) mGoOutWithKidsInterest else mGoOutInterest
        mPlace = if (position == 0) "withkid" else "nokid"
        mPlaceLabel = mKidsList[position].label
        mInterestAdapter.setNewData(mInterestList)
        mTabTagIds.clear()
        mInterestList?.forEach { it.selected = false }
        mInterestAdapter.notifyDataSetChanged()

        cl_interest.visibleOrGone(true)
        iv_plan_stay.active()
        iv_plan.active()
        tv_tips_stay.alpha = 1F
    }

    /**
     * Starts with an empty list; selectPlace or selectKids later swaps in a category list through
     * setNewData.
     */
    private fun initInterestFeed() {
        mInterestList = emptyList()


        mInterestAdapter = OptionAdapter(R.layout.fragment_all_future_plan_option_small, mInterestList).also {
            it.bindToRecyclerView(rv_interest_option)
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // A tap toggles the tag, adds or removes its id from mTabTagIds, and saves the
                    // whole set as JSON, which initObserver restores.
                    mInterestList!![position].selected = !mInterestList!![position].selected
                    mInterestAdapter.notifyItemChanged(position)
                    // A report is sent only when a tag becomes selected, not when it is cleared.
                    if (mInterestList!![position].selected) Report.addAction(PAGE_NAME, "tagclick", KV("tagID", "${mInterestList!![position].id}"))
                    if (mInterestList!![position].selected) {
                        // A tag with a null id is stored as -1.
                        mTabTagIds.add(mInterestList!![position].id ?: -1L)
                    } else {
                        mTabTagIds.remove(mInterestList!![position].id)
                    }
                    PreferenceUtils.saveStringPreference(PLAN_SP_FILE, KEY_INTEREST, JSON.toJSONString(mTabTagIds))
                }
            }
        }

        rv_interest_option.layoutManager = GridLayoutManager(_mActivity, 4)
        val offset = ((ResUtils.getScreenWidth() - ResUtils.dp2px(372F)) / 3).toFloat()
        // Uses the same column gap as the time grid, plus a 16dp vertical spacing between rows.
        rv_interest_option.addItemDecoration(GridLayoutItemDecoration(offset.toInt(), ResUtils.dp2pxInOffset(16F), false))
    }

    /**
     * The window starts now, not at midnight, and ends at 23:59:59 today (tomorrow's midnight
     * minus one second).
     */
    private fun selectToday() {
        Calendar.getInstance().also {
            mStartTime = it.timeInMillis
            it.add(Calendar.DATE, 1)
            it.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            mEndTime = it.timeInMillis - 1000L
            mTime = "today"
            mTimeLabel = "今天"
        }
        Report.addAction(PAGE_NAME, "dateclick", KV("item", "today"))
    }

    /**
     * Runs from tomorrow at 00:00:00 to tomorrow at 23:59:59.
     */
    private fun selectTomorrow() {
        Calendar.getInstance().also {
            it.add(Calendar.DATE, 1)
            it.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
            mStartTime = it.timeInMillis
            it.add(Calendar.DATE, 1)
            mEndTime = it.timeInMillis - 1000L
            mTime = "tomorrow"
            mTimeLabel = "明天"
        }
        Report.addAction(PAGE_NAME, "dateclick", KV("item", "tomorrow"))
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. On Sunday the window is now until Sunday
     * 23:59:59. On Saturday it is now until Sunday 23:59:59, because adding 2 days and truncating
     * reaches Monday midnight.
     */
    private fun selectWeekend() {
        Calendar.getInstance().also {
            when (it.get(Calendar.DAY_OF_WEEK)) {
                Calendar.SUNDAY -> {
                    mStartTime = it.timeInMillis
                    it.add(Calendar.DATE, 1)
                    it.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                    mEndTime = it.timeInMillis - 1000L
                }

                Calendar.SATURDAY -> {
                    mStartTime = it.timeInMillis
                    it.add(Calendar.DATE, 2)
                    it.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                    mEndTime = it.timeInMillis - 1000L
                }

                else -> {
                    // Weekdays jump 7 - dayOfWeek days to Saturday: Wednesday (4) adds 3. The
                    // window then runs from Saturday 00:00:00 to Sunday 23:59:59.
                    it.add(Calendar.DATE, 7 - it.get(Calendar.DAY_OF_WEEK))
                    it.set(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
                    mStartTime = it.timeInMillis
                    it.add(Calendar.DATE, 2)
                    mEndTime = it.timeInMillis - 1000L
                }
            }

            mTime = "weekend"
            mTimeLabel = "本周末"
        }

        Report.addAction(PAGE_NAME, "dateclick", KV("item", "weekend"))
    }


    /**
     * The overlay fades in over 200ms, while iv_plan and tv_tips travel to the screen centre and
     * grow to 1.5x over 600ms. When that finishes, the result page loads and the flag becomes
     * FLAG_STAYING.
     */
    private fun doEnterAnimate() {
        iv_plan_stay.let {
            // 将按钮中心移动到屏幕垂直中心所需的距离
            val moveYReal = ResUtils.getScreenHeight() / 2.0 - iv_plan_stay.top - (iv_plan_stay.bottom - iv_plan_stay.top) / 2.0
            moveTopDistance = moveYReal.toFloat()
        }
        val deltaAlpha1 = ObjectAnimator.ofFloat(v_mask, "alpha", 0F, 1F)

        val deltaAlpha2 = ObjectAnimator.ofFloat(top_bar_mask, "alpha", 0F, 1F)

        val deltaAlpha = AnimatorSet().also {
            it.playTogether(deltaAlpha1, deltaAlpha2)
            it.duration = 200L
            it.interpolator = LinearInterpolator()
        }

        // Fades the tip out in the first 100ms of the move; tipsBack fades it in again after the
        // result page loads.
        val tipsDelta = ObjectAnimator.ofFloat(tv_tips, "alpha", 1F, 0F).also {
            it.duration = 100L
            it.interpolator = LinearInterpolator()
        }

        val tipsBack = ObjectAnimator.ofFloat(tv_tips, "alpha", 0F, 1F).also {
            it.duration = 100L
            it.interpolator = LinearInterpolator()
        }

        val moveTop = ObjectAnimator.ofFloat(iv_plan, "translationY", 0F, moveTopDistance!!)

        val scaleX = ObjectAnimator.ofFloat(iv_plan, "scaleX", 1F, 1.5F)

        val scaleY = ObjectAnimator.ofFloat(iv_plan, "scaleY", 1F, 1.5F)

        val moveTipsTop = ObjectAnimator.ofFloat(tv_tips, "translationY", 0F, moveTopDistance!!)


        val inOut = AnimatorSet().also {
            it.play(moveTop).with(scaleX).with(scaleY).with(moveTipsTop)
            it.duration = 600L
            it.interpolator = DecelerateInterpolator()
            it.addListener(object : AnimatorListenerAdapter() {
                // Swaps the resting button and tip for their animated copies in the same frame,
                // and blocks back presses from here on.
                override fun onAnimationStart(animation: Animator) {
                    v_mask.visibleOrGone(true)
                    top_bar_mask.visibleOrGone(true)
                    iv_plan.visibleOrGone(true)
                    tv_tips.visibleOrGone(true)

                    iv_plan_stay.visibleOrGone(false)
                    tv_tips_stay.visibleOrGone(false)
                    tipsDelta.start()

                    mAnimatorFlag = FLAG_MOVING

                }

                override fun onAnimationEnd(animation: Animator) {

                    val bundle = JSONObject().also {
                        it["startTime"] = mStartTime
                        it["endTime"] = mEndTime
                        it["regionId"] = mRegionId
                        // Falls back to every id of the current list when no tag is ticked, as the
                        // click report does.
                        it["tabTagIds"] = if (mTabTagIds.size == 0) mInterestList?.map { it.id } else mTabTagIds
                        it["planWay"] = mPlaceLabel
                        it["planTime"] = mTimeLabel
                        it["date"] = mTime
                        it["where"] = mPlace

                    }

                    // The result page gets the payload as a JSON string, plus a callback that runs
                    // this fragment's fade-out.
                    planResultFragment = PlanResultFragment.newInstance(BaseUrlManager.getInstance().moblieFutrueBaseUrl + "/arrangement", bundle.toJSONString()) {
                        doPopAnimate()
                    }
                    extraTransaction().loadChildRootFragment(R.id.calendar_container, planResultFragment as ISupportFragment)


                    tv_tips.text = "正在安排"
                    tipsBack.start()



                    mAnimatorFlag = FLAG_STAYING
                }
            })
        }
        deltaAlpha.start()
        inOut.start()
    }

    /**
     * Public so that the result page callback and the overlay back button can both close the plan.
     * It fades the overlay out over 600ms, then resets the views and the flag.
     */
    fun doPopAnimate() {
        val deltaAlpha1 = ObjectAnimator.ofFloat(v_mask, "alpha", 1F, 0F)
        val deltaAlpha2 = ObjectAnimator.ofFloat(top_bar_mask, "alpha", 1F, 0F)

        val alpha = ObjectAnimator.ofFloat(iv_plan, "alpha", 1F, 0F)

        val tipsDelta = ObjectAnimator.ofFloat(tv_tips, "alpha", 1F, 0F)


        val alphaInOut = AnimatorSet().also {
            it.playTogether(deltaAlpha1, deltaAlpha2, alpha, tipsDelta)
            it.duration = 600L
            it.interpolator = AccelerateInterpolator()
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {

                    // Back presses are blocked during the fade, and the flag goes back to
                    // FLAG_NULL only after reset has run.
                    mAnimatorFlag = FLAG_MOVING
                }

                override fun onAnimationEnd(animation: Animator) {

                    reset()
                    mAnimatorFlag = FLAG_NULL
                }
            })
        }

        alphaInOut.start()
    }

    /**
     * Restores every view that the enter animation moved, scaled, faded or hid. The calls are
     * null-checked, so this still runs if the views are no longer found.
     */
    private fun reset() {
        v_mask?.visibleOrGone(false)
        top_bar_mask?.visibleOrGone(false)
        iv_plan?.visibleOrGone(false)
        tv_tips?.visibleOrGone(false)
        tv_tips_stay?.visibleOrGone(true)
        iv_plan_stay?.visibleOrGone(true)
        iv_plan?.translationY = 0F
        iv_plan?.scaleX = 1F
        iv_plan?.scaleY = 1F
        iv_plan?.alpha = 1F
        tv_tips?.alpha = 1F
        tv_tips?.translationY = 0F

        tv_tips?.text = "安排"

    }


    companion object {

        /**
         * States of mAnimatorFlag: idle, result page showing, and animation running.
         */
        const val FLAG_NULL = -1
        const val FLAG_STAYING = 0
        const val FLAG_MOVING = 1

        const val PAGE_NAME = "planpage"

        /**
         * Option type codes passed to OptionWrapper for each of the four option groups.
         */
        const val OPTION_TIME = 0

        const val OPTION_PLACE = 1

        const val OPTION_KIDS = 2

        const val OPTION_INTEREST = 3

        /**
         * Preference file and keys used to persist the time index, place index, kids index and the
         * JSON array of interest ids.
         */
        const val PLAN_SP_FILE = "plan_sp_file"

        const val KEY_TIME = "key_time"

        const val KEY_PLACE = "key_place"

        const val KEY_KIDS = "key_kids"

        const val KEY_INTEREST = "key_interest"

        @JvmStatic
        fun newInstance() = PlanFragment()
    }
}
