package com.brimemex.future.marble.moudle.allFuture.report;

import static com.brimemex.future.marble.MainLooperWait.idle;
import static com.brimemex.future.marble.MainLooperWait.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.RecyclerTap;
import com.brimemex.future.marble.common.base.ActivityStarter;
import com.brimemex.future.marble.manager.Cookie.AHCookieManager;
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder;
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction;
import com.brimemex.future.marble.moudle.allFuture.share.media.ShareMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * Job 52's board on an activity's detail page (poster first, then the share targets; report on
 * the row below) and job 47: reporting the activity from it, with a reason and a description.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    public static class DetailPage extends FragmentActivity implements ActivityStarter {
        @Override
        public Context getContext() {
            return this;
        }
    }

    @Test
    public void reportsAnActivityFromItsShareBoard() throws Exception {
        Backend backend = Backend.get();
        AHCookieManager.getInstance().saveCookie(backend.newSession(1));
        DetailPage detail = Robolectric.buildActivity(DetailPage.class).setup().get();
        ShareAction share = new ShareAction(ShareMedia.Type(ShareMedia.TYPE.WEB).title("活动").url("https://h5.example/a").build());
        new FuncBuilder(detail)
                .addShareGroupBySocialType(share, "activity", FuncBuilder.SHARE_PAGE_TYPE_DETAIL, "share")
                .addReport(60, 30001, "一场活动", "detail", "report")
                .open();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(detail.getWindowManager())).getViews();
        View board = windows.get(windows.size() - 1);
        RecyclerView shares = board.findViewById(R.id.container_share);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < shares.getChildCount(); i++) {
            titles.add(((TextView) shares.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        assertEquals(List.of("生成海报", "微信", "朋友圈", "新浪微博", "QQ", "QQ空间", "复制链接"), titles);
        ViewGroup others = board.findViewById(R.id.container_other);
        assertEquals(1, others.getChildCount());
        others.getChildAt(0).performClick();

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil(() -> report.findViewById(R.id.rv_report) != null);
        RecyclerView reasons = report.findViewById(R.id.rv_report);
        TextView commit = report.findViewById(R.id.tv_commit);
        waitUntil(() -> reasons.findViewHolderForAdapterPosition(2) != null);
        RecyclerTap.tap(reasons, 2);
        assertFalse(commit.isEnabled());
        ((EditText) report.findViewById(R.id.et_question_desc)).setText("标题与内容不符");
        commit.performClick();

        waitUntil(() -> !backend.store.all("complaints").isEmpty());
        JSONObject complaint = backend.store.all("complaints").get(0);
        assertEquals(30, complaint.getIntValue("reportType"));
        assertEquals("标题与内容不符", complaint.getString("reportTitle"));
        assertEquals(30001, complaint.getLongValue("contentId"));
        assertEquals(60, complaint.getIntValue("module"));
        waitUntil(() -> report.getSupportFragmentManager().findFragmentByTag(ReportResultFragment.class.getName()) != null);
        assertNotNull(report.findViewById(R.id.top_bar));
    }
}
