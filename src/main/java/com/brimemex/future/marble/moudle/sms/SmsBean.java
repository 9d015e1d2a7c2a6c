/*
 * Immutable sender and text of one message, fixed in the constructor; neither value is checked, so
 * either may be null.
 */
package com.brimemex.future.marble.moudle.sms;

/**
 * One received SMS: its sender and body.
 */
public class SmsBean {

    private final String phoneNumber;
    private final String smsContent;

    public SmsBean(String phoneNumber, String smsContent) {
        this.phoneNumber = phoneNumber;
        this.smsContent = smsContent;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
