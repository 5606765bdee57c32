/*
 * Receives broadcasts but does nothing with them, since onReceive is empty.
 */
package com.dalritix.lichengbao.core.visitor.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReboot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
