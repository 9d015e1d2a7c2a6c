/*
 * Extracts a numeric verification code from an SMS body and posts it on the default EventBus as
 * AuthEvent.VerificationCodeGot. Both the inbox observer and the broadcast receiver call
 * handleSms.
 */
package com.brimemex.future.marble.moudle.sms;

import android.text.TextUtils;

import com.brimemex.future.marble.event.AuthEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class SmsHelper {

    //验证码规则
    private final String verificationCodePatternStr = "验证码[: ：](\\d+)\\D+";
    /**
     * A lazily created singleton with the same double-checked pattern as the observer; the helper
     * keeps no per-message state.
     */
    private static volatile SmsHelper instance;

    private SmsHelper() {
    }

    public static SmsHelper getInstance() {
        if (null == instance) {
            synchronized (SmsHelper.class) {
                if (null == instance) {
                    instance = new SmsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Bodies that lack the fixed marker substring are dropped first. The pattern then needs the
     * label, one separator (colon, space or full-width colon), the digits, and at least one
     * non-digit after them. So "label:482913." yields 482913, while a code at the very end of the
     * body does not match. Only the first match is used.
     */
    public void handleSms(SmsBean bean) {
        String sender = bean.getPhoneNumber();
        String smsBody = bean.getSmsContent();
        if (TextUtils.isEmpty(smsBody) || !(smsBody.contains("AllHistory"))) {
            return;
        }
        // The pattern is compiled again on every call.
        Pattern codePt = Pattern.compile(verificationCodePatternStr);
        Matcher matcher = codePt.matcher(smsBody);
        String finalVerificationCode;
        if (matcher.find()) {
            finalVerificationCode = matcher.group(1);
        } else {
            return;
        }
        if (!TextUtils.isEmpty(finalVerificationCode)) {
            EventBus.getDefault().post(new AuthEvent.VerificationCodeGot(finalVerificationCode));
        }
    }

}
