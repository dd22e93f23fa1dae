/*
 * Use cases run their work on the IO scheduler and deliver statuses on the main one.
 */
package app.core.scheduler;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.NotNull;

public interface SchedulerProvider {

    @NotNull
    Scheduler getMainScheduler();
    @NotNull
    Scheduler getIoScheduler();
}
