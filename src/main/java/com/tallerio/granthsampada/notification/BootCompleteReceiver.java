/*
 * Restores the daily notification alarms after the device starts up. On BOOT_COMPLETED or
 * QUICKBOOT_POWERON, it reschedules the morning and evening alarms with an empty filter; it does
 * not reschedule the bookmark alarm. Null, blank or other actions do nothing.
 */
package com.tallerio.granthsampada.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallerio.granthsampada.AppHelper;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

public final class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Nothing is scheduled when the context has no resources.
        if (context.getResources() != null) {
            boolean isBlank;
            String action;
            if (intent != null) {
                action = intent.getAction();
            } else {
                action = null;
            }

            // isBlank ends up true for a null, empty or whitespace-only action; only a non-blank
            // action leaves the block with false.
            blankCheck: {
                if (action != null) {
                    isBlank = StringsKt.isBlank(action);
                    if (!isBlank) {
                        isBlank = false;
                        break blankCheck;
                    }
                }

                isBlank = true;
            }

            if (!isBlank) {
                try {
                    // The action is read from the intent again and compared with both boot
                    // actions, so any other non-blank action falls through without scheduling.
                    if (Intrinsics.areEqual("android.intent.action.BOOT_COMPLETED", intent != null ? intent.getAction() : null) ||
                            Intrinsics.areEqual("android.intent.action.QUICKBOOT_POWERON", intent != null ? intent.getAction() : null)) {
                        // scheduleAlarm cancels the previous alarm for each action first, so
                        // duplicate boot broadcasts still leave one morning and one evening alarm.
                        AppHelper.scheduleAlarm(context, "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_MORNING", "");
                        AppHelper.scheduleAlarm(context, "com.tallerio.granthsampada.ACTION_SEND_NOTIFICATION_EVENING", "");
                     }
                } catch (Exception e) {
                }

            }

        }
    }
}
