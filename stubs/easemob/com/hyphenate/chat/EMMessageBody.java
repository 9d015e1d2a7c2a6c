/*
 * Stand-in for the Easemob IM SDK (com.hyphenate.chat): the base of a message's content. Written
 * from the app's callers only.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
