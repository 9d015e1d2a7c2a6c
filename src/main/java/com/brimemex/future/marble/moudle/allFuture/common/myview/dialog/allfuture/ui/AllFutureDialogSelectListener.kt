/*
 * Callback through which AllFutureDialog reports chosen filter values, or an empty list when
 * closed unsaved.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.ui

import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean

interface AllFutureDialogSelectListener {

    fun onSelected(options: List<DialogInfoBean.ChosenValueBean>)

}
