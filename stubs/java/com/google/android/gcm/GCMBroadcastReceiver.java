/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver, the receiver of a push service that
 * can't be reached here. Declared in the manifest for the RECEIVE and REGISTRATION actions; it
 * passes each intent it gets on to the app's <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
