/*
 * A broadcast receiver that turns each PDU in an incoming SMS intent into an SmsBean and passes it
 * to SmsHelper, one message part at a time.
 */
package com.brimemex.future.marble.moudle.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.bratelor.dls.marble.basesdk.utils.FormatUtils;

public class SmsReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Each element of the "pdus" extra is expected to be a byte[] PDU, as createFromPdu
			// requires.
			Object[] pdus = (Object[]) bundle.get("pdus"); // 循环遍历短信过程
			for (Object object : pdus) {
				// Each part of a multi-part message is handled on its own, so a code can match
				// only if it lies within one part.
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);

				String phoneNumber = sms.getOriginatingAddress();
				long smsDate = sms.getTimestampMillis();
				String smsBody = sms.getDisplayMessageBody();
				FormatUtils.formatTime(smsDate);
				SmsBean bean = new SmsBean(phoneNumber, smsBody);
				SmsHelper.getInstance().handleSms(bean);
			}
		}
	}
}
