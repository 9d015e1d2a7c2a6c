package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView;

/** A parsed text and who is told when one of its links is tapped. */
public class LinkStringInfo {

    private final LinkHelper linkHelper;
    private final LinkTextView.OnLinkClickListener listener;

    public LinkStringInfo(LinkHelper linkHelper, LinkTextView.OnLinkClickListener listener) {
        this.linkHelper = linkHelper;
        this.listener = listener;
    }

    public LinkHelper getLinkHelper() {
        return linkHelper;
    }

    public LinkTextView.OnLinkClickListener getListener() {
        return listener;
    }
}
