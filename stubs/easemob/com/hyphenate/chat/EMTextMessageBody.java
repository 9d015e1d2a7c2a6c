/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): a text message's content. Written from the
 * app's callers only.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
