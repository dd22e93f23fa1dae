/*
 * Supplies RxJava schedulers: the Android main thread for UI work and, for the I/O slot, a
 * scheduler that creates a new thread for each worker rather than reusing a shared pool. Each
 * getter checks the library result is not null before returning it.
 */
package app.scheduler;

import app.core.scheduler.SchedulerProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation of the SchedulerProvider for Android.
 */
public final class AndroidSchedulerProvider implements SchedulerProvider {
    @Override
    public Scheduler getMainScheduler() {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "AndroidSchedulers.mainThread()");
        return scheduler;
    }

    @Override
    public Scheduler getIoScheduler() {
        Scheduler scheduler = Schedulers.newThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.newThread()");
        return scheduler;
    }
}
