/*
 * Lets a screen report its page name and an optional category, and lets a fragment borrow the page
 * name of its nearest ancestor fragment that also implements this interface. When no ancestor
 * does, it logs the chain it walked.
 */
package com.brimemex.future.marble.moudle.allFuture.common.report;

import androidx.fragment.app.Fragment;

import com.bratelor.dls.marble.basesdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import timber.log.Timber;

public interface IReportPageName {

    String getPageName();

    /**
     * Defaults to an empty string, so implementers without a category need not override it.
     */
    default String getCategoryName() {
        return "";
    }

    default String getParentPageName(Fragment f) {
        Fragment parent = f.getParentFragment();
        List<Fragment> debugList = new ArrayList<>();
        // Climbs parent fragments, skipping any that don't implement the interface; f itself is
        // never checked, only its ancestors.
        while (parent != null && !(parent instanceof IReportPageName)) {
            debugList.add(parent);
            parent = parent.getParentFragment();
        }

        if (parent != null) {
            return ((IReportPageName) parent).getPageName();
        } else {
            // No such ancestor exists: the warning joins the skipped fragments' simple names with
            // "->", and null is returned, so callers must handle null.
            Timber.w(f.getClass().getName() + "的父级 \n" + StringUtils.joinSeparator(CollectionsKt.map(debugList, i -> i.getClass().getSimpleName()), "->") + " \n没有PageName");
            return null;
        }
    }


}
