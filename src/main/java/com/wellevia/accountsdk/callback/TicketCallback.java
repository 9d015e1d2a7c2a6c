/*
 * Callback that receives a login ticket as one string.
 */
package com.wellevia.accountsdk.callback;

public interface TicketCallback {

    void onTicket(String ticket);
}
