package com.bratelor.dls.marble.baseui.textRelated.linktextview;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;

/** Where the links that {@link LinkParser} finds in a text are tapped. */
public final class LinkTextView {

    public interface OnLinkClickListener {
        void onLinkClick(LinkItem linkItem);
    }

    private LinkTextView() {
    }
}
