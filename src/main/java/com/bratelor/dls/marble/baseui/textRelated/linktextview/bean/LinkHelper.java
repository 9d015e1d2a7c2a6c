/*
 * Pairs a text with the list of LinkItem entries that mark its links, for LinkString to turn into
 * tappable spans; both values are stored as given.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean;

import java.util.List;

/** A text and the links found in it. */
public class LinkHelper {

    private final CharSequence text;
    private final List<LinkItem> linkItems;

    public LinkHelper(CharSequence text, List<LinkItem> linkItems) {
        this.text = text;
        this.linkItems = linkItems;
    }

    public CharSequence getText() {
        return text;
    }

    public List<LinkItem> getLinkItems() {
        return linkItems;
    }
}
