package com.bratelor.dls.marble.baseui.textRelated.linktextview;

import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkHelper;
import com.bratelor.dls.marble.baseui.textRelated.linktextview.bean.LinkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the web links in a text. */
public final class LinkParser {

    private static final Pattern WEB_LINK = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    private LinkParser() {
    }

    /** The text with each http or https link in it, by its first and last character. */
    public static LinkHelper parseInternalLink(CharSequence text) {
        String source = text == null ? "" : text.toString();
        List<LinkItem> items = new ArrayList<>();
        Matcher matcher = WEB_LINK.matcher(source);
        while (matcher.find()) {
            LinkItem item = new LinkItem();
            item.setId(matcher.group());
            item.setName(matcher.group());
            item.setPositionStart(matcher.start());
            item.setPositionEnd(matcher.end() - 1);
            items.add(item);
        }
        return new LinkHelper(text == null ? "" : text, items);
    }
}
