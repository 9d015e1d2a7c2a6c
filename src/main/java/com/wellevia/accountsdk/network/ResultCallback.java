/*
 * Result callbacks: onError reports failures and TicketCallback adds onSuccess with a ticket; both
 * receive the request URL.
 */
package com.wellevia.accountsdk.network;

public interface ResultCallback {

    void onError(String url, String error);

    interface TicketCallback extends ResultCallback {
        void onSuccess(String url, String ticket);
    }

}
