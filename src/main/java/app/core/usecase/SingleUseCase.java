/*
 * Runs a use case with a single result. execute seeds a Single with checkRoot and lets the
 * subclass build the work on it. It turns a failure into a status through handleError, runs on the
 * IO scheduler and delivers the one status on the main scheduler. Unlike the Flowable and
 * Observable variants, errors pass through handleError, so a SecurityViolationException also calls
 * onClear.
 */
package app.core.usecase;

import app.core.scheduler.SchedulerProvider;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;

public abstract class SingleUseCase<I extends BaseUseCase.RequestValues, O extends ViewState> extends BaseUseCase<I, O> {
	private final SchedulerProvider schedulers;

	@NotNull
	public abstract Single<ViewState> build (@NotNull I requestValues, @NotNull Single<ViewState> from);

	public final void execute (@NotNull final I requestValues, @NotNull final Function1<? super ViewState, Unit> onStatus) {
		Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
		Intrinsics.checkParameterIsNotNull(onStatus, "onStatus");
		// The checks are deferred to subscription, which subscribeOn moves onto the IO scheduler.
		Single callback = Single.fromCallable(new Callable() {
			@Override
			public final ViewState call() {
				return SingleUseCase.this.checkRoot();
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(callback, "Single.fromCallable {\n      checkRoot()\n    }");
		Single from = build(requestValues, callback);
		Disposable disposable = from.onErrorReturn(new Function<Throwable, ViewState>() {
			@Override
			@NotNull
			public final ViewState apply (@NotNull Throwable t) {
				Intrinsics.checkParameterIsNotNull(t, "t");
				// For a security violation, onClear runs here on the IO thread, before the error
				// status is observed on the main scheduler.
				return SingleUseCase.this.handleError(t);
			}
		}).subscribeOn(schedulers.getIoScheduler()).observeOn(schedulers.getMainScheduler()).subscribe(new StatusSubscriber(onStatus));
		Intrinsics.checkExpressionValueIsNotNull(disposable, "build(requestValues, Sin…     .subscribe(onStatus)");
		DisposeWithKt.disposeWith(disposable, this.getDisposables());
	}

	public SingleUseCase (@NotNull SchedulerProvider schedulerProvider) {
		super();
		Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
		this.schedulers = schedulerProvider;
	}
}
