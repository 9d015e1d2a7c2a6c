/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): a picture message's content, the local
 * picture it was made from. Written from the app's callers only.
 */
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMMessageBody {

    private final Uri localUri;
    private final boolean sendOriginalImage;

    public EMImageMessageBody(Uri localUri, boolean sendOriginalImage) {
        this.localUri = localUri;
        this.sendOriginalImage = sendOriginalImage;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }
}
