/*
 * Builds a feedback form: a description box capped at 200 characters with a live counter, a
 * horizontal strip of up to four pictures, a type choice that enables the commit button, and a
 * loading popup when committing. initView wires every listener. initData creates the emoji tip
 * dialog that the input filter shows. onActivityResult appends each picture key returned by
 * UploadPicturesActivity to picAdapter, and the adapter's delete button removes keys again; both
 * paths toggle the add button around the count of four. popupWindow is shared by showTips and
 * onDestroyView.
 */
package com.brimemex.future.marble.moudle.allFuture.report

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ViewUtils
import com.bratelor.dls.marble.baseui.helperkt.setPaddingAuto
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder
import com.bratelor.dls.marble.baseui.recyclerview.SingleBaseAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.bratelor.dls.marble.baseui.window.BasePopupWindow
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.brimemex.dls.marble.manager.BaseUrlManager
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.UploadPicturesActivity
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.common.view.EmojiInputFilter
import com.brimemex.future.marble.common.view.SingleTipDialog
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import java.util.regex.Pattern

class AdviceFragment : FutureSupportFragment(){

    /**
     * The emoji filter's lambda reads this only when it fires, so initData must have assigned it
     * before the user types.
     */
    private lateinit var tipDialog: SingleTipDialog

    override fun getLayoutId(): Int {
       return  R.layout.fragment_all_future_advice
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Sizes and pads the top bar from the system window insets before the rest of the view is
        // wired.
        initInset()

        requireView().findViewById<TopbarLayout>(R.id.top_bar).img_left.setOnClickListener { pop() }

        // Assigning the array replaces any filters the layout set, leaving this emoji filter as
        // the only one.
        requireView().findViewById<EditText>(R.id.et_question_desc).filters = arrayOf(
            EmojiInputFilter { tipDialog.show() })

        requireView().findViewById<EditText>(R.id.et_question_desc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            // Deleting from the editable calls this watcher again, so a paste that gives 205
            // characters is trimmed one trailing character per call until it reaches 200, where
            // the else branch shows 200/200.
            override fun afterTextChanged(editable: Editable) {
                val content = editable.toString()
                if (content.length > 200) {
                    requireView().findViewById<TextView>(R.id.tv_size).text =
                        "200/200"
                    editable.delete(content.length - 1, content.length)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_size).text =
                        content.length.toString() + "/" + 200
                }
            }
        })

        // Items are picture keys; for key k the image loads from the picture base URL plus /k.jpg,
        // requested at 91dp square.
        picAdapter = object : SingleBaseAdapter<String>(R.layout.item_advice_picture){
            override fun viewBindData(holder: BaseViewHolder?, item: String?, position: Int) {
                var iv_upload_pic = holder!!.getView<ImageView>(R.id.iv_upload_pic)
                var iv_delete_pic = holder.getView<ImageView>(R.id.iv_delete_pic)

                ImageLoader.with(_mActivity).url("${BaseUrlManager.getInstance().getPicBaseUrl()}/$item.jpg"
                ).urlWidthHeightManually(ResUtils.dp2px(91f).toInt(), ResUtils.dp2px(91f).toInt()
                ).imageView(iv_upload_pic
                ).load()

                // The position is read from the holder at click time, because earlier removals
                // shift rows and the bound position parameter would then point at the wrong item.
                iv_delete_pic.setOnClickListener{
                   picAdapter.removeItem(holder.adapterPosition)

                    // Removing from a full strip of four leaves three, so the add button comes
                    // back.
                    if (picAdapter.data.size < 4){
                        requireView().findViewById<ImageView>(R.id.iv_add_pic).visibility = View.VISIBLE
                    }
                }
            }

        }

        requireView().findViewById<RecyclerView>(R.id.rv_picture).layoutManager = LinearLayoutManager(_mActivity,LinearLayoutManager.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.rv_picture).adapter = picAdapter

        // Request code 100 is sent, but onActivityResult branches only on the result code.
        requireView().findViewById<ImageView>(R.id.iv_add_pic).setOnClickListener {
            var intent = Intent()
            intent.putExtra("pageType",1)
            intent.setClass(_mActivity, UploadPicturesActivity::class.java)
            startActivityForResult(intent,100)

        }

        // Committing only shows the loading popup.
        requireView().findViewById<TextView>(R.id.tv_commit).setOnClickListener { showSaveLoading() }
        // Any checked type enables commit and gives it the active background; nothing here
        // disables it again.
        requireView().findViewById<RadioGroup>(R.id.type_group).setOnCheckedChangeListener { group, checkedId ->
            requireView().findViewById<TextView>(R.id.tv_commit).isEnabled = true
            requireView().findViewById<TextView>(R.id.tv_commit).setBackgroundResource(R.drawable.all_future_bg_rect_24_3975f6)
        }

    }

    /**
     * At most one popup is held: showTips dismisses the previous one before replacing it, and
     * onDestroyView clears it.
     */
    private var popupWindow: BasePopupWindow?= null

    /**
     * Assigned in initView and read by onActivityResult and the delete handler.
     */
    private lateinit var picAdapter: SingleBaseAdapter<String>

    val pattern: Pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5_\\-]+$")!!

    /**
     * Result code 101 with a non-empty imageUrl extra appends that key at the end; a null or empty
     * key is ignored because TextUtils.isEmpty covers both.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

            when(resultCode){
                101->{
                    val pictureUrl = data?.getExtras()?.getString("imageUrl")
                    if (!TextUtils.isEmpty(pictureUrl)){

                        picAdapter.insertItem(picAdapter.data.size,pictureUrl)

                        // Going from three pictures to four hides the add button, so no fifth
                        // request can start from it.
                        if (picAdapter.data.size == 4){
                            requireView().findViewById<ImageView>(R.id.iv_add_pic).visibility = View.GONE
                        }
                    }
                }
                else->{

                }
            }

    }

    /**
     * Top bar height becomes status inset plus 44dp. With a 24px inset and density 3 that is 24 +
     * 132 = 156px, and the 24px top padding keeps the bar content below the status bar.
     */
    private fun initInset() {
        Insetter.builder()
                .setOnApplyInsetsListener(OnApplyInsetsListener { _, insets, _ ->
                    requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight = insets.systemWindowInsetTop + ResUtils.dp2pxInSize(44f)
                    ViewUtils.setHeight(requireView().findViewById<TopbarLayout>(R.id.top_bar), requireView().findViewById<TopbarLayout>(R.id.top_bar).minimumHeight)
                    requireView().findViewById<TopbarLayout>(R.id.top_bar).setPaddingAuto(top = insets.systemWindowInsetTop)
                })
                .applyToView(requireView().findViewById<TopbarLayout>(R.id.top_bar))
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        tipDialog =  SingleTipDialog(activity, ResUtils.getString(R.string.notSupportEmoji))
    }

    /**
     * The loading layout is inflated without a parent, so showTips gives it its window.
     */
    private fun showSaveLoading() {
        val view = layoutInflater.inflate(R.layout.layout_rename_loading, null, false)
        showTips(view)
    }

    /**
     * Outside touches cannot dismiss the popup, so it stays centered until another showTips call
     * or onDestroyView removes it.
     */
    private fun showTips(v: View) {
        popupWindow?.dismiss()
        popupWindow = BasePopupWindow.Builder(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setWindowDarkAlpha(1.0f)
                .setOutsideDissmissEnable(false)
                .setOnDissmissListener(PopupWindow.OnDismissListener { })
                .setContentView(v)
                .bulid()
                .showAtLocation(requireView().findViewById<TopbarLayout>(R.id.top_bar), Gravity.CENTER, 0, 0)
    }

    /**
     * Dismissing before super ensures the popup does not remain attached after the fragment's view
     * is gone.
     */
    override fun onDestroyView() {
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroyView()
    }
}
