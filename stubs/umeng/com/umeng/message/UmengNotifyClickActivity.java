// Stand-in for the Umeng push SDK's click activity (com.umeng.message.UmengNotifyClickActivity). Push
// is a service that is not rebuilt here: the activity takes the tapped notification's message from
// the intent that starts it and hands it to onMessage. Written from the app's callers only.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
