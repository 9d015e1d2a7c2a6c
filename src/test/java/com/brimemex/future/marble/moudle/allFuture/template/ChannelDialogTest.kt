package com.brimemex.future.marble.moudle.allFuture.template

import backend.Backend
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.manager.Cookie.AHCookieManager
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.DialogInfoBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.model.bean.SaveRequestBean
import com.brimemex.future.marble.moudle.allFuture.common.myview.dialog.allfuture.viewmodel.DialogViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 19's pop-up form as a channel page asks for it: shown with its options until the user has
 * saved a choice, which then comes back as the channel's chosen value.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDialogTest {

    @Test
    fun theFormShowsUntilAChoiceIsSaved() {
        val backend = Backend.get()
        AHCookieManager.getInstance().saveCookie(backend.newSession(8))
        val viewModel = DialogViewModel()
        viewModel.getDialogInfo("starCalendar")
        waitUntil { viewModel.dialogInfo.value != null }
        val info = viewModel.dialogInfo.value!!
        assertEquals(true, info.isShowDialog)
        assertEquals(listOf("中国", "欧洲"), info.dialog.filters[0].options.map { it.label })

        viewModel.saveDialogInfo(SaveRequestBean().apply {
            channelCode = "starCalendar"
            chosenList = listOf(DialogInfoBean.ChosenValueBean().apply { field = "region"; option = "欧洲" })
        })
        waitUntil { viewModel.saveDialogInfo.value != null }
        viewModel.getDialogInfo("starCalendar")
        waitUntil { viewModel.dialogInfo.value !== info }
        assertEquals(false, viewModel.dialogInfo.value!!.isShowDialog)
        assertEquals("欧洲", viewModel.dialogInfo.value!!.chosenValue[0].option)
    }
}
