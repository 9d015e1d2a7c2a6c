/*
 * Shows a four-column grid of device media, lets the user preview an item and runs a MediaTask on
 * the chosen one, then hands the task's result intent back to the caller. initDatas reads the
 * PickMedia options from the intent, builds the view model and observes its media list and
 * empty-state LiveData. initViews sets up the grid and the preview fragment and asks the view
 * model to load. Tapping a grid item opens the preview fragment, and a pick made there comes back
 * through selected. While a task runs, isloading blocks new picks and changes what back does.
 */
package com.brimemex.future.marble.moudle.imagepicker.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.BaseActivity
import com.brimemex.future.marble.common.base.observe2
import com.brimemex.future.marble.moudle.imagepicker.media.adapter.PickMediaAdapter
import com.brimemex.future.marble.moudle.imagepicker.media.bean.MediaBean
import com.brimemex.future.marble.moudle.imagepicker.media.bean.PickMedia
import com.brimemex.future.marble.moudle.imagepicker.media.callback.PickMediaCallBack
import com.brimemex.future.marble.moudle.imagepicker.media.callback.TaskCallBack
import com.brimemex.future.marble.moudle.imagepicker.media.fragment.PreviewMediaFragment
import com.brimemex.future.marble.moudle.imagepicker.media.task.MediaTask
import com.brimemex.future.marble.moudle.imagepicker.media.view.PickMediaItemDecoration
import com.brimemex.future.marble.moudle.imagepicker.media.viewmodel.PickMediaViewModel
import kotlinx.android.synthetic.main.pick_media_activity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickMediaActivity : BaseActivity(), PickMediaCallBack {


    lateinit var adapter: PickMediaAdapter

    override fun getContentViewID(): Int = R.layout.pick_media_activity

    override fun getTopbarID(): Int = R.id.top_bar

    lateinit var viewModel: PickMediaViewModel

    /**
     * Runs the work for one picked item; onBackPressed cancels its call while loading.
     */
    private var mediaTask = MediaTask()

    private lateinit var previewFragment: PreviewMediaFragment

    /**
     * Options read from the starting intent and passed to every task.
     */
    private lateinit var pickMedia: PickMedia

    /**
     * True from the task's start callback until complete; it blocks new picks and makes back
     * cancel the task.
     */
    private var isloading = false

    override fun initViews(savedInstanceState: Bundle?) {
        previewFragment =
            supportFragmentManager.findFragmentById(R.id.fl_fragmentContainer) as PreviewMediaFragment
        previewFragment.hide()

        recycler_view.layoutManager = GridLayoutManager(this, 4)
        recycler_view.addItemDecoration(PickMediaItemDecoration())
        adapter = PickMediaAdapter()
        // The fragment is looked up again here and the list is force-unwrapped, so a null list
        // from the adapter throws.
        adapter.itemClick = { allMediaList, i ->
            (supportFragmentManager.findFragmentById(R.id.fl_fragmentContainer) as PreviewMediaFragment)
                .update(allMediaList!!, i)
            previewFragment.show()
        }
        recycler_view.adapter = adapter

        // viewModel is lateinit and only assigned in initDatas, so that must have run first or
        // this throws; loaded data arrives through the observers set up there.
        viewModel.getAllMediaVideo()
    }

    override fun initDatas(savedInstanceState: Bundle?) {

        // The key must match the one PickMediaHelper.start and start1 put; a missing extra makes
        // this non-null cast throw.
        pickMedia = intent.getSerializableExtra("PickMedia") as PickMedia

        viewModel = ViewModelProviders.of(this).get(PickMediaViewModel::class.java)

        viewModel.allMediaLiveData.observe2(this) { allMediaList ->

            if (null != allMediaList) {
                // The adapter gets its own mutable copy of the list.
                adapter.loadFirstData(allMediaList.toMutableList())
            }
        }

        viewModel.state.observe2(this) { isShow ->
            if (isShow != null) {
                // 8 is View.GONE and 0 is View.VISIBLE, so a true state hides the no-data text and
                // false shows it; null leaves it unchanged.
                tv_no_data.visibility = if (isShow) 8 else 0
            }

        }

    }

    override fun exitPreview() {
        previewFragment.hide()
    }

    override fun selected(mediaBean: MediaBean?) {

        // Ignores taps while a task is running and when nothing was picked.
        if (isloading || mediaBean == null){
            return
        }

        mediaTask.task(this, pickMedia, mediaBean, object : TaskCallBack {
            override fun start() {
                isloading = true
                previewFragment.showLoadingDialog()
            }

            override fun uploadProgress(progress: Int) {
                // Progress is posted to Dispatchers.Main so the fragment is only updated on the
                // main thread, whatever thread reports it.
                launch(Dispatchers.Main) {
                    previewFragment.uploadProgress(progress)
                }
            }

            override fun compressProgress(progress: Int) {
                launch(Dispatchers.Main) {
                    previewFragment.compressProgress(progress)
                }
            }

            override fun complete(isSuccess: Boolean, intent: Intent?, message: String?) {

                isloading = false
                previewFragment.dissLoadingDialog()

                // On success the task's intent goes back to the caller with RESULT_OK and the
                // picker closes.
                if (isSuccess) {
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // "Job was cancelled" shows no toast, "timeout" shows a fixed English toast,
                    // and any other message, null included, shows the generic picker error.
                    when (message) {
                        "Job was cancelled" ->  {}
                        "timeout" -> AHToastUtils.showToast("upload timeout")
                        else ->  AHToastUtils.showToast(ResUtils.getString(R.string.picker_video_error))
                    }
                }
            }
        })
    }


    override fun onBackPressed() {
        if (isloading) {
            // While loading, back cancels the running call (call may be null) and closes the
            // activity without setting a result.
            mediaTask.call?.cancel()
            super.onBackPressed()
        } else {
            // When not loading, back first closes an open preview and keeps the picker; only with
            // no preview does it close the activity.
            if (previewFragment.isShow()) {
                exitPreview()
                return
            }
            super.onBackPressed()
        }
    }
}
