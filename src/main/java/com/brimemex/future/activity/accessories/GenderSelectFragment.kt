/*
 * Lets the user pick a gender with two buttons. Each tap shows a loading dialog and asks
 * UserInfoViewModel to save "MALE" or "FEMALE" under the "GENDER" field. initData observes
 * modifyState: the observer hides the loading dialog, then either reports RESULT_OK and closes the
 * host activity, or shows a failure toast. Because the observer is registered in initData, the
 * loading dialog is dismissed only once that has run.
 */
package com.brimemex.future.activity.accessories

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.brimemex.future.activity.R
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.fragmentation.FutureSupportFragment
import com.brimemex.future.marble.moudle.allFuture.mine.viewmodel.UserInfoViewModel

class GenderSelectFragment : FutureSupportFragment() {

    /**
     * lazy defers the provider lookup until first use. ViewModelProvider(this) scopes the model to
     * this fragment.
     */
    private val viewModel: UserInfoViewModel by lazy {
        ViewModelProvider(this).get(UserInfoViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_activity_gender_select
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.btn_male).setOnClickListener {
            saveUserSelect(true)

        }
        requireView().findViewById<TextView>(R.id.btn_female).setOnClickListener {
            saveUserSelect(false)

        }
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        viewModel.modifyState.observe(this, Observer {
            LoadingHelper.cancel()
            if (it) {
                // RESULT_OK tells the launching activity's onActivityResult that the gender was
                // saved.
                _mActivity.setResult(Activity.RESULT_OK)
                _mActivity.finish()
            } else {
                // The toast text means "save failed". The activity stays open so the user can
                // choose again.
                AHToastUtils.showToast("保存失败")
            }
        })
    }

    private fun saveUserSelect(male: Boolean) {
        LoadingHelper.show()
        // The first argument is the value and the second names the profile field being changed.
        viewModel.saveUserInfo(if (male) "MALE" else "FEMALE", "GENDER")
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
