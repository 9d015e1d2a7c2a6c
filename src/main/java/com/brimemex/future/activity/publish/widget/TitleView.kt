/*
 * Shows and edits the type, title and poster part of a publish form, writing every choice straight
 * into a shared EventSaveParam. bindData must run before anything else: it stores the params, type
 * list, publish mode and callbacks, then initContent sets up the views for the mode and
 * initListeners wires input. Picking a type resets the params and calls chooseType, which
 * refreshes the labels, title and poster and then posts the type-changed callback. Typing a title
 * for a themed type asks the host for suggestions through querySugs. The host returns them through
 * notifySugChanged, and tapping one copies its fields into the params.
 */
package com.brimemex.future.activity.publish.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.view.SelectableRoundedImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.PublishFragment
import com.brimemex.future.activity.publish.SingleWheelPickerDialog
import com.brimemex.future.activity.publish.adapter.SugAdapter
import com.brimemex.future.activity.publish.bean.EventSaveParam
import com.brimemex.future.activity.publish.bean.EventTypeItem
import com.brimemex.future.activity.publish.bean.ThemeSugItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.VerticalSpaceItemDecoration
import com.brimemex.future.marble.moudle.allFuture.common.util.inflate
import com.brimemex.future.marble.moudle.allFuture.common.util.visibleOrGone
import kotlin.properties.Delegates

class TitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Delegates.notNull throws if this is read before bindData has set it.
     */
    private var mPublishType by Delegates.notNull<Int>()

    /**
     * The host's own object is changed in place, so the host sees every edit made here without a
     * return value.
     */
    private lateinit var mParams: EventSaveParam

    private lateinit var mTypeDatas: List<EventTypeItem>

    /**
     * Gets an index into mTypeDatas, or -1 when the change comes from picking a suggestion rather
     * than a type.
     */
    private var mTypeChangedListener: ((type: Int, isInit: Boolean) -> Unit)? = null

    private var mQuerySugs: ((query: String) -> Unit)? = null

    private var mChoosePoster: (() -> Unit)? = null

    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned, and
     * then notifyDataSetChanged shows the new rows.
     */
    private val mSugList = arrayListOf<ThemeSugItem>()
    private val mSugAdapter: SugAdapter = SugAdapter(mSugList)

    init {
        inflate(R.layout.widget_publish_title, true)
        background = ResUtils.getDrawable(R.drawable.background_roundcorners_12dp_white)
        setPadding(ResUtils.dp2pxInSize(16f), 0, ResUtils.dp2pxInSize(16f), 0)

        utils.appendOptional(findViewById<TextView>(R.id.tv_poster_label))

    }

    /**
     * Every other public method reads the lateinit fields set here, so this call must come first.
     */
    fun bindData(params: EventSaveParam, typeDatas: List<EventTypeItem>, publishType: Int,
                 typeChangedListener: ((newType: Int, isInit: Boolean) -> Unit)? = null,
                 querySugs: ((query: String) -> Unit)? = null,
                 choosePoster: (() -> Unit)? = null) {
        mParams = params
        mTypeDatas = typeDatas
        mPublishType = publishType
        mTypeChangedListener = typeChangedListener
        mQuerySugs = querySugs
        mChoosePoster = choosePoster

        initContent()
        initListeners()
    }

    private fun initContent() {
        // A mode that matches no branch leaves the type views as inflated, but the suggestion list
        // is still set up below.
        when (mPublishType) {
            PublishFragment.TYPE_NORMAL -> {
                findViewById<TextView>(R.id.tv_type_label).isEnabled = true
                findViewById<Group>(R.id.group_act).visibleOrGone(false)
                findViewById<Group>(R.id.group_poster).visibleOrGone(true)
                findViewById<TextView>(R.id.tv_type_value).text = "请选择活动类型"
                findViewById<TextView>(R.id.tv_type_value).setTextColor(ResUtils.getColor(R.color.color_BBBBBB))
                // Every matching entry calls chooseType, so if type codes repeat, the last match
                // decides. If nothing matches, the grey prompt stays.
                for ((index, typeData) in mTypeDatas.withIndex()) {
                    if (mParams.eventType == typeData.typeCode) {
                        chooseType(index, false)
                    }
                }
            }
            PublishFragment.TYPE_GROUP -> {
                findViewById<TextView>(R.id.tv_type_label).isEnabled = false
                findViewById<Group>(R.id.group_act).visibleOrGone(true)
                findViewById<Group>(R.id.group_poster).visibleOrGone(false)
                findViewById<TextView>(R.id.tv_act_value).text = mParams.title
                ImageLoader.with(context).imageView(findViewById<SelectableRoundedImageView>(R.id.iv_act)).url(mParams.coverUrl).load()
                for ((index, typeData) in mTypeDatas.withIndex()) {
                    if (mParams.eventType == typeData.typeCode) {
                        chooseType(index, false)
                    }
                }
            }
            // Only republish passes isInit = true, so the listener can tell a restored type from a
            // fresh choice.
            PublishFragment.TYPE_REPUBLISH -> {
                // A republished event shows the linked activity's cover and title instead of the
                // poster picker.
                if (mParams.sourceType == "EVENT") {
                    ImageLoader.with(context).imageView(findViewById<SelectableRoundedImageView>(R.id.iv_act)).url(mParams.coverUrl).load()
                    findViewById<TextView>(R.id.tv_act_value).text = mParams.title
                    findViewById<Group>(R.id.group_act).visibleOrGone(true)
                    findViewById<Group>(R.id.group_poster).visibleOrGone(false)
                } else {
                    findViewById<Group>(R.id.group_act).visibleOrGone(false)
                    findViewById<Group>(R.id.group_poster).visibleOrGone(true)
                }
                for ((index, typeData) in mTypeDatas.withIndex()) {
                    if (mParams.eventType == typeData.typeCode) {
                        chooseType(index, true)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_sug).apply {
            layoutManager = LinearLayoutManager(this@TitleView.context)
            adapter = mSugAdapter
            addItemDecoration(VerticalSpaceItemDecoration(ResUtils.dp2pxInSize(20f), ResUtils.dp2pxInSize(20f),
                    ResUtils.dp2pxInSize(24f)))
        }
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_type_label).setOnClickListener {
            if (context is FragmentActivity) {
                // The labels keep the order of mTypeDatas, so the picker's index maps straight
                // back to a type.
                val zoneLabels = mTypeDatas.map { it.showName }
                // The new type starts from empty fields: title, theme and cover become null,
                // people limits -1 and duration 0, and only then does chooseType redraw.
                val dialog = SingleWheelPickerDialog.newInstance(zoneLabels, selectListener = { index ->
                    mParams.eventType = mTypeDatas[index].typeCode
                    mParams.title = null
                    mParams.themeId = null
                    mParams.coverUrl = null
                    mParams.maxOfMen = -1
                    mParams.maxOfWomen = -1
                    mParams.maxOfSecret = -1
                    mParams.minOfPeople = -1
                    mParams.duration = 0L
                    chooseType(index, false)
                })
                dialog.show((context as FragmentActivity).supportFragmentManager, "choose_type")
            }
        }

        findViewById<EditText>(R.id.et_title_value).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Only typing while focused counts, which is why the suggestion tap clears focus
                // before it sets the text.
                if (!findViewById<EditText>(R.id.et_title_value).isFocused) return
                mParams.title = s.toString()
                when (mParams.eventType) {
                    "ESCAPE_ROOM", "BOARD_GAME", "LARP" -> {
                        // Clearing the field empties and hides the suggestion list.
                        if (s.isNullOrEmpty()) {
                            notifySugChanged(null)
                        } else {
                            // Typed text no longer matches a picked theme, so its id and cover are
                            // dropped before the new query.
                            mParams.themeId = null
                            mParams.coverUrl = null
                            mQuerySugs?.invoke(s.toString())
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // position indexes mSugList, the list the adapter shows.
        mSugAdapter.setOnItemClickListener { _, _, position ->
            findViewById<EditText>(R.id.et_title_value).clearFocus()
            findViewById<EditText>(R.id.et_title_value).setText(mSugList[position].title)

            mParams.title = mSugList[position].title
            mParams.themeId = mSugList[position].id
            mParams.coverUrl = mSugList[position].cover
            // The theme's total limit goes into maxOfSecret, with the men and women limits set to
            // 0 instead of -1.
            mParams.maxOfSecret = mSugList[position].maxOfPeople
            mParams.maxOfMen = 0
            mParams.maxOfWomen = 0
            mParams.minOfPeople = mSugList[position].minOfPeople
            mParams.duration = mSugList[position].duration
            // -1 tells the listener the fields changed because of a suggestion, not a new type.
            mTypeChangedListener?.invoke(-1, false)
            notifySugChanged(null)
        }

        findViewById<FrameLayout>(R.id.fl_poster).setOnClickListener {
            mChoosePoster?.invoke()
        }
    }

    /**
     * position must be a valid index into mTypeDatas.
     */
    fun chooseType(position: Int, isInit: Boolean) {
        findViewById<TextView>(R.id.tv_type_value).setTextColor(ResUtils.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_type_value).text = mTypeDatas[position].showName
        findViewById<EditText>(R.id.et_title_value).setText(mParams.title)
        if (!mParams.coverUrl.isNullOrEmpty()) {
            // The stored cover is scheme-relative, so a value beginning with // gets "https:" in
            // front to make a full URL.
            notifyPosterChanged("https:${mParams.coverUrl}")
        } else {
            findViewById<SelectableRoundedImageView>(R.id.iv_poster).visibleOrGone(false)
        }
        // Themed types use the type name as the title label and hide the poster. Other types use a
        // fixed label and show the poster unless the source is an event.
        when (mParams.eventType) {
            "ESCAPE_ROOM", "BOARD_GAME", "LARP" -> {
                findViewById<TextView>(R.id.tv_title_label).text = mTypeDatas[position].showName
                findViewById<Group>(R.id.group_poster).visibleOrGone(false)
            }
            else -> {
                findViewById<TextView>(R.id.tv_title_label).text = "标题"
                if (mParams.sourceType != "EVENT") {
                    findViewById<Group>(R.id.group_poster).visibleOrGone(true)
                } else {
                    findViewById<Group>(R.id.group_poster).visibleOrGone(false)
                }
            }
        }
        // post sends the callback on a later pass of the main loop, so the listener runs after
        // these view updates and after bindData returns.
        post {
            mTypeChangedListener?.invoke(position, isInit)
        }
    }

    fun notifySugChanged(sugs: MutableList<ThemeSugItem>?) {
        // With an empty title, incoming results are thrown away and the caller's list is emptied
        // too. For example, three results arriving after the field was cleared leave mSugList
        // empty and the list hidden.
        if ((mParams.title.isNullOrEmpty()) && sugs != null) {
            sugs.clear()
        }
        mSugList.clear()
        if (sugs != null) {
            mSugList.addAll(sugs)
        }

        // The adapter gets the current title along with the new rows.
        mSugAdapter.setSearchWord(mParams.title)
        mSugAdapter.notifyDataSetChanged()
        // The list is shown only while it has at least one item.
        findViewById<RecyclerView>(R.id.rv_sug).visibleOrGone(mSugList.size > 0)
    }

    /**
     * Makes the poster visible again, since chooseType hides it whenever there is no cover.
     */
    fun notifyPosterChanged(url: String) {
        GlideApp.with(this).load(url).into(findViewById<SelectableRoundedImageView>(R.id.iv_poster))
        findViewById<SelectableRoundedImageView>(R.id.iv_poster).visibleOrGone(true)
    }
}
