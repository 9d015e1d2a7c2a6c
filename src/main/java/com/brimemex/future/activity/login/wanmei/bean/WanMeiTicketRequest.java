package com.brimemex.future.activity.login.wanmei.bean;

/**
 * The ticket the account SDK handed over, with the client id it was issued to.
 */
public class WanMeiTicketRequest {

    private String clientId;
    private String ticket;

    public WanMeiTicketRequest(String clientId, String ticket) {
        this.clientId = clientId;
        this.ticket = ticket;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTicket() {
        return ticket;
    }
}
