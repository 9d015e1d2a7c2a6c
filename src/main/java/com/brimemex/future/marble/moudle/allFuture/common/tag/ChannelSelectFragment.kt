/*
 * Lets the user build a list of channel tags and hands it back as a JSON array of TagInfo through
 * setFragmentResult with request code 1. Tags come from three places: the opening tag and
 * pre-selected channels passed as arguments, recommendations, and suggestions for typed text, both
 * loaded through ChannelTagViewModel LiveData. tagSelected is the shared selection. onTagSelected
 * adds copies to it or removes entries, refuses additions once it holds ten, and syncs the checked
 * flag in the recommended list. Typing puts a placeholder for the typed name at the head of
 * searchWrappers. Tapping that placeholder saves it as a new tag, and the id returned from the
 * save fills in the placeholder before it is selected.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.view.flowLayout.FlowLayout
import com.bratelor.dls.marble.baseui.view.flowLayout.TagFlowLayout
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.fragmentation.fragmentargument.argumentNullable
import com.brimemex.future.marble.moudle.allFuture.common.report.IReportPageName
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagInfo
import com.brimemex.future.marble.moudle.allFuture.common.tag.bean.TagWrapper
import kotlinx.android.synthetic.main.all_future_channel_select_fragment.*


const val CHANNEL_TAG_HISTORY_FILE = "channel_tag_history"
const val CHANNEL_TAG_HISTORY_KEY = "channel_tag_history_key"

class ChannelSelectFragment : FutureSupportFragment(), IReportPageName{

    /**
     * Backs selectedTagAdapter directly, so every change here must be followed by
     * selectedTagAdapter.notifyDataChanged().
     */
    val tagSelected: MutableList<TagWrapper> = mutableListOf()
    val tagViewModel: ChannelTagViewModel = ChannelTagViewModel()

    val recommendTags: MutableList<TagWrapper> = mutableListOf()
    val searchWrappers: MutableList<TagWrapper> = mutableListOf()

    private lateinit var selectedTagAdapter: ChannelTagAdapter
    private lateinit var recommendTagAdapter: ChannelTagAdapter
    private lateinit var searchTagAdapter: ChannelTagAdapter

    /**
     * The placeholder for the current search text. It is replaced on every non-empty keystroke and
     * read by both the suggestion and the save observers.
     */
    var searchTag: TagWrapper? = null

    /**
     * tagInfo is the tag the page was opened for. It is pinned first in the selection with
     * checkType 1.
     */
    var tagInfo: TagInfo? by argumentNullable()
    var preSelectedChannels: List<TagInfo>? by argumentNullable()

    companion object{
        fun newInstance(
            tagInfo: TagInfo?,
            preSelected: List<TagInfo>?
        ): ChannelSelectFragment {
            return ChannelSelectFragment().apply {
                this.tagInfo = tagInfo
                this.preSelectedChannels = preSelected
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.all_future_channel_select_fragment
    }

    override fun onResume() {
        super.onResume()
        Report.addAction(getPageName(), "show")
    }

    /**
     * selectedTagAdapter must exist before any tap reaches onTagSelected. searchTagAdapter is
     * built by initSearchTags, which the text watcher set up in initSearch relies on once typing
     * starts.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initSearch()
        initSelectedTags()
        initSearchTags()

        top_bar.setRightTextSize(16)
        top_bar.setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                // Leaving through the left part always pops and returns the list, even when it is
                // empty. The right part does this only when at least one tag is selected.
                backWithData(true)
            }

            override fun onRightPartClick() {
                backWithData()
            }
        })

        //已选择
        checked_tags.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Tapping a chip in the selected row always deselects it. The matching recommended
                // entry is unchecked by tag id.
                onTagSelected(tagSelected[position], recommendTags, recommendTagAdapter, false)
                return false
            }
        })
        //推荐
        recommend_tags.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Nulls are passed because this handler flips the tapped recommended item itself.
                // On selection it marks the item checked only if onTagSelected accepted it, that
                // is, if fewer than ten were selected.
                if (!recommendTags[position].checked) {
                    if (onTagSelected(recommendTags[position], null, null, true)) {
                        recommendTags[position].checked = true
                        recommendTagAdapter.notifyDataChanged()
                    }
                } else {
                    // The item is still checked when passed in. It is unchecked only after
                    // removal, which matches it against tagSelected by equality.
                    onTagSelected(recommendTags[position], null, null, false)
                    recommendTags[position].checked = false
                    recommendTagAdapter.notifyDataChanged()
                }
                return false
            }
        })
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        // Without an opening tag the request is made with id 0.
        tagViewModel.getRecommendTags(tagInfo?.id?:0, true)
        tagViewModel.recommendTagLiveData.observe(this, Observer {
            parseRecommendTags(it)
        })

        //搜索结果
        tagViewModel.tagSugLiveData.observe(this) {
            // Results are appended after the placeholder. If a result has exactly the typed name,
            // the placeholder is dropped so an existing tag is not saved again. Each result starts
            // checked when its id is already in tagSelected.
            if (it != null) {
                for (data in it.list) {
                    if (data.name == searchTag!!.tagInfo.name) {
                        searchWrappers.remove(searchTag!!)
                    }
                    val selected = tagSelected.any { tagWrapper ->
                        tagWrapper.tagInfo.id == data.id
                    }
                    val tag = TagWrapper(0, selected, data)
                    searchWrappers.add(tag)
                }
                initSearchTags()
            }
        }

        //保存的tag
        tagViewModel.tagSaveLiveData.observe(this) {
            // A successful save yields the new tag id. It is written into the placeholder, which
            // is then selected like any other result before the search is cleared.
            LoadingHelper.cancel()
            searchTag!!.tagInfo.id = it
            onTagSelected(searchTag!!, recommendTags, recommendTagAdapter, true)
            searchTag!!.checked = true
            searchTagAdapter.notifyDataChanged()
            // Clearing the text re-enters onTextChanged, which empties searchWrappers and hides
            // the delete and cancel buttons.
            et_search.setText("")
            showResult(false)
        }
        tagViewModel.tagSaveErrorLiveData.observe(this) {
            LoadingHelper.cancel()
        }

    }

    /**
     * Creates the adapter on the first call and afterwards only refreshes it. The result panel
     * shows whenever at least one entry exists, including the placeholder alone.
     */
    private fun initSearchTags() {
        if(!::searchTagAdapter.isInitialized){
            searchTagAdapter = ChannelTagAdapter(searchWrappers)
            result_tag.setAdapter(searchTagAdapter)
        }else{
            searchTagAdapter.notifyDataChanged()
        }

        if (searchWrappers.isNotEmpty()) {
            showResult(true)
        } else {
            showResult(false)
        }
    }


    private fun initSearch() {
        btn_delete.setOnClickListener {
            et_search.setText("")
        }

        btn_cancel.setOnClickListener {
            et_search.setText("")
            showResult(false)
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                // The input is trimmed and capped at 20 characters. For example, if 25 characters
                // are pasted, the first 20 are written back, which calls this watcher again with
                // the shorter text, and the cursor moves to the end.
                var text: CharSequence = input!!.trim()
                //最多保留20个字符
                if (text.isNotEmpty() && text.length > 20) {
                    text = text.subSequence(0, 20)
                    et_search.setText(text)
                    et_search.setSelection(20)
                }
                // The result list is rebuilt on every change. Suggestions arrive later through
                // tagSugLiveData and are appended behind the placeholder.
                searchWrappers.clear()
                if (text.isNotEmpty()) {
                    tagViewModel.getTagSug(text.toString())
                    btn_delete.visibility = View.VISIBLE
                    btn_cancel.visibility = View.VISIBLE
                    //分析这一次的搜索结果需要
                    searchTag = createSearchTag(text.toString())
                    searchWrappers.add(searchTag!!)
                } else {
                    showResult(false)
                    btn_delete.visibility = View.GONE
                    btn_cancel.visibility = View.GONE
                }
                searchTagAdapter.notifyDataChanged()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // The limit check applies only to unchecked entries. With ten or more selected, a checked
        // result can still be tapped to remove it.
        result_tag.setOnTagClickListener { view, position, parent ->
            if (tagSelected.size > 9 && !searchWrappers[position].checked) {
                AHToastUtils.showToast(getString(R.string.channel_tag_too_many))
                return@setOnTagClickListener false
            }
            // The typed placeholder has no id yet. Tapping it shows a loading dialog and starts
            // the save, and selection finishes in the tagSaveLiveData observer.
            if (searchWrappers[position] == searchTag) {
                LoadingHelper.show()
                tagViewModel.saveTag(searchTag!!.tagInfo.name)
            } else {
                if (!searchWrappers[position].checked) {
                    // Selecting an existing result also closes the search, because clearing the
                    // text empties the result list.
                    onTagSelected(searchWrappers[position], recommendTags, recommendTagAdapter, true)
                    searchWrappers[position].checked =  !searchWrappers[position].checked
                    et_search.setText("")
                    showResult(false)
                } else {
                    onTagSelected(searchWrappers[position], recommendTags, recommendTagAdapter, false)
                    searchWrappers[position].checked =  !searchWrappers[position].checked
                }
                searchTagAdapter.notifyDataChanged()
            }

            false
        }
    }

    /**
     * Besides toggling the selected row, this switches the right-hand top bar text between the
     * highlight color (with a selection) and grey (without one).
     */
    private fun showSelectedTags(show: Boolean) {
        checked_title.visibility = if (show) View.VISIBLE else View.GONE
        checked_tags.visibility = if (show) View.VISIBLE else View.GONE
        top_bar.setRightTextColor(ResUtils.getColor(if (show) R.color.color_3975f6 else R.color.color_999999))
        top_bar.setEnable(true, show)
    }

    /**
     * The search result panel and the selection area are never shown together.
     */
    private fun showResult(show: Boolean) {
        search_result.visibility = if (show) View.VISIBLE else View.GONE
        select_area.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Returns false only when select is requested and ten or more tags are already chosen. For
     * example, with nine selected the tag is added and the count becomes ten. At ten, the toast is
     * shown and nothing changes. Deselection always returns true, even when no equal entry was
     * found.
     */
    private fun onTagSelected(tagInfo: TagWrapper, array: MutableList<TagWrapper>?, adapter: ChannelTagAdapter?, select: Boolean): Boolean {
        if (select) {
            if (tagSelected.size > 9) {
                AHToastUtils.showToast(getString(R.string.channel_tag_too_many))
                return false
            }
            // A copy marked checked is stored, not the tapped wrapper, so the source list keeps
            // its own checked flag.
            tagSelected.add(tagInfo.copy(0, true))
            selectedTagAdapter.notifyDataChanged()
            if (checked_tags.visibility == View.GONE) {
                showSelectedTags(true)
            }
        } else {
            tagSelected.remove(tagInfo)
            selectedTagAdapter.notifyDataChanged()
            if (tagSelected.isEmpty()) {
                showSelectedTags(false)
            }
        }

        //更新推荐列表
        if (adapter != null) {
            for (tag in array!!) {
                if (tag.tagInfo.id == tagInfo.tagInfo.id) {
                    tag.checked = select
                    adapter.notifyDataChanged()
                    break
                }
            }
        }

        return true
    }

    private fun backWithData(enablePop: Boolean = false) {
        if (tagSelected.isNotEmpty() || enablePop) {
            pop()

            // The result is a JSON array of the selected TagInfo objects under
            // "intent_param_result". It is an empty array when leaving by back with nothing
            // selected.
            val bundle = Bundle()

            val channels = mutableListOf<TagInfo>()
            tagSelected.forEach { tagWrapper ->
                channels.add(tagWrapper.tagInfo)
            }
            bundle.putString("intent_param_result", JSON.toJSONString(channels))
            setFragmentResult(1, bundle)
        }
    }

    private fun initRecommendTagAdapter() {
        recommendTagAdapter = ChannelTagAdapter(recommendTags)
        // Whole wrappers are compared with ==, unlike onTagSelected, which matches by tag id.
        for (tag in recommendTags) {
            if (tagSelected.isNotEmpty()) {
                for (selected in tagSelected) {
                    if (selected == tag) {
                        tag.checked = true
                    }
                }
            }
        }
        recommend_tags.setAdapter(recommendTagAdapter)
    }

    private fun parseRecommendTags(tags: List<TagInfo>) {
        // Each response replaces the list and installs a fresh adapter, discarding the previous
        // one.
        recommendTags.clear()
        for (tag in tags) {
            val tagInfo = TagWrapper(0, false, tag)
            recommendTags.add(tagInfo)
        }
        initRecommendTagAdapter()
    }

    private fun initSelectedTags() {
        // The opening tag goes first. Pre-selected channels with the same id are skipped so it is
        // not listed twice.
        if(tagInfo != null){
            val tagWrapper = TagWrapper(1, true, tagInfo!!)
            tagSelected.add(tagWrapper)
        }

        preSelectedChannels?.let {
            for (item in it) {
                if(tagInfo != null && item.id == tagInfo!!.id){
                    continue
                }
                val tagWrapper = TagWrapper(0, true, item)
                tagSelected.add(tagWrapper)
            }
        }

        selectedTagAdapter = ChannelTagAdapter(tagSelected)
        checked_tags.setAdapter(selectedTagAdapter)

        if (tagSelected.isEmpty()) {
            checked_tags.visibility = View.GONE
            checked_title.visibility = View.GONE
        } else {
            checked_tags.visibility = View.VISIBLE
            checked_title.visibility = View.VISIBLE
        }
        // Also sets the top bar's right text color and enabled state, which the visibility lines
        // above do not touch.
        showSelectedTags(!tagSelected.isEmpty())
    }


    private fun createSearchTag(name: String): TagWrapper {
        // Only the name is set. The id is filled in from the save response in the tagSaveLiveData
        // observer.
        return TagWrapper(0, false, TagInfo().apply {
            this.name = name
        })
    }

    /**
     * Back is always consumed here and turned into a pop that returns the current selection.
     */
    override fun onBackPressedSupport(): Boolean {
        backWithData(true)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard using the search field's window token as the view is torn down.
        SoftInputUtils.hideSoftInput(et_search.windowToken)
    }

    /**
     * Used as the page name for the "show" action reported in onResume.
     */
    override fun getPageName() = "morecliclepage"
}
