/*
 * publish walks one post through the form in a fixed order: each of cover, times, address and
 * description opens its own fragment, dialog or activity and returns to the form. The send checks
 * run only once everything but the title is filled, so each refusal has one cause. Every click
 * that starts or finishes a screen is followed by run.follow(), whose result is cast to the screen
 * the test expects next. After two publish calls, the store's last two records for user 1 are
 * checked.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.brimemex.future.AppRun
import com.brimemex.future.marble.MainLooperWait.idle
import com.brimemex.future.marble.MainLooperWait.waitUntil
import com.brimemex.future.marble.R
import com.brimemex.future.marble.RecyclerTap
import com.brimemex.future.marble.moudle.allFuture.common.activity.EditPerformanceDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureH5Activity
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.v2.CategoryFeedPageActivity
import com.brimemex.future.marble.moudle.allFuture.template.v2.CategoryPageTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * From the category page, two activities published with a cover, times, an address, a description
 * and the category as their tag, previewed first; one sent without a title, or priced with no price, is refused.
 */
@RunWith(RobolectricTestRunner::class)
class PostActivityTest {

    private fun texts(view: View?) = mutableListOf<String>().also { if (view != null) AppRun.texts(view, it) }

    /**
     * Depth-first search: returns view if it is an EditText, else the first EditText among its
     * descendants in child order, or null when there is none.
     */
    private fun editText(view: View): EditText? = view as? EditText
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { editText(group.getChildAt(it)) } }

    /**
     * The date dialog's confirm opens the time dialog, so idle runs the main looper before
     * getLatestDialog reads the next one; month is zero-based as in DatePickerDialog, so 4 is May,
     * and minutes are always 0.
     */
    private fun pickTime(field: View, year: Int, month: Int, day: Int, hour: Int) {
        field.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(year, month, day); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(hour, 0); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    private fun publish(run: AppRun, page: CategoryFeedPageActivity, title: String, place: String, description: String) {
        page.findViewById<View>(R.id.btn_post_activity1).performClick()
        val post = run.follow() as PostActivityActivity
        waitUntil { post.findFragment(PostActivityFragment::class.java)?.view != null }
        val form = post.findFragment(PostActivityFragment::class.java).requireView()
        assertEquals(listOf("演出"), texts(form.findViewById(R.id.channel_selected)))

        form.findViewById<View>(R.id.btn_add_cover).performClick()
        idle()
        val covers = post.findFragment(CoverSelectFragment::class.java).requireView().findViewById<RecyclerView>(R.id.covers)
        waitUntil { covers.findViewHolderForAdapterPosition(2) != null }
        // The third cover is picked; the change-cover button turning visible shows the form has
        // the cover back.
        covers.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitUntil { form.findViewById<View>(R.id.btn_change_post).visibility == View.VISIBLE }

        pickTime(form.findViewById(R.id.start_time), 2031, 4, 1, 19)
        pickTime(form.findViewById(R.id.end_time), 2031, 4, 1, 22)

        form.findViewById<View>(R.id.tv_address).performClick()
        idle()
        val address = post.findFragment(AddressSelectFragment::class.java).requireView()
        address.findViewById<EditText>(R.id.et_search).setText(place)
        val pois = address.findViewById<RecyclerView>(R.id.search_result)
        // The typed place must give exactly one result, which is tapped and confirmed before the
        // form is checked for an address.
        waitUntil { pois.adapter?.itemCount == 1 && pois.findViewHolderForAdapterPosition(0) != null }
        RecyclerTap.tap(pois, 0)
        address.findViewById<View>(R.id.tv_topbar_right).performClick()
        idle()
        assertTrue(form.findViewById<TextView>(R.id.tv_address).text.isNotEmpty())

        form.findViewById<View>(R.id.editor_mask).performClick()
        // The description is typed into the first EditText under the editor panel; saving returns
        // to the form, whose hint then hides.
        val editor = run.follow() as EditPerformanceDetailActivity
        editText(editor.findViewById(R.id.editor_panel))!!.setText(description)
        editor.findViewById<View>(R.id.tv_topbar_right).performClick()
        run.follow()
        assertEquals(View.GONE, form.findViewById<View>(R.id.detail_hint).visibility)

        // without a title nothing is sent
        form.findViewById<View>(R.id.btn_post).performClick()
        idle()
        // Refusals show as a custom toast, so the message is read from its tv_toast view.
        assertEquals(post.getString(R.string.error_no_title), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())

        form.findViewById<EditText>(R.id.et_title).setText(title)
        // 收费 with the price left empty is refused with its message
        form.findViewById<View>(R.id.option_not_free).performClick()
        form.findViewById<View>(R.id.btn_post).performClick()
        idle()
        assertEquals(post.getString(R.string.error_no_price), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString())
        // Back to free, so the preview and the send below are not refused for the price.
        form.findViewById<View>(R.id.option_free).performClick()
        form.findViewById<View>(R.id.btn_preview).performClick()
        // Preview opens an H5 page; finishing it and following again returns to the form before
        // the real send.
        waitUntil { run.follow() is AllFutureH5Activity }
        run.top!!.finish()
        run.follow()
        form.findViewById<View>(R.id.btn_post).performClick()
        // A successful send shows the result fragment; its back button closes the post screen, so
        // the next publish starts from the category page.
        waitUntil { post.findFragment(PostActivityResultFragment::class.java)?.view != null }
        post.findFragment(PostActivityResultFragment::class.java).requireView().findViewById<View>(R.id.btn_back).performClick()
        run.follow()
    }

    @After
    fun logout() {
        AppRun.closeAll()
        UserManager.getInstance().logout()
    }

    @Test
    fun twoActivitiesArePublishedFromTheCategoryPage() {
        val backend = Backend.get()
        val run = AppRun()
        val page = CategoryPageTest.open(run)
        waitUntil { page.findViewById<View>(R.id.btn_post_activity1).isShown }
        // 发布 lies on the screen
        assertTrue(CategoryPageTest.bounds(page.window.decorView).contains(CategoryPageTest.bounds(page.findViewById(R.id.btn_post_activity1))))

        publish(run, page, "夏夜露天音乐会", "国家体育场", "草坪上听乐队")
        publish(run, page, "周末话剧沙龙", "国家大剧院", "演员见面会")
        // takeLast(2) keeps this test's two records in publish order, even if user 1 already has
        // earlier ones.
        val published = backend.store.find("publishedActivities") { it.getString("userId") == "1" }.takeLast(2)
        assertEquals(listOf("夏夜露天音乐会", "周末话剧沙龙"), published.map { it.getString("name") })
        // Each record is flattened to its address, first description text block and channel ids,
        // so the picked place, the typed text and channel 11 are checked in one string per
        // activity.
        assertEquals(listOf("朝阳区国家体育场南路1号 草坪上听乐队 [11]", "西城区西长安街2号 演员见面会 [11]"), published.map { it.getJSONObject("detail") }
            .map { "${it.getString("address")} ${it.getJSONArray("detail").getJSONObject(0).getString("text")} ${it.getJSONArray("templateChannelIds")}" })
    }
}
