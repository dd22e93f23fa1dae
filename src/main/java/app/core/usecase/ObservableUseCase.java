/*
 * Runs a use case built on an Observable. execute seeds the stream with checkRoot and passes it to
 * the subclass's build. It swaps any error for a converted status, subscribes on the IO scheduler
 * and delivers each status on the main scheduler. The resulting subscription is added to the base
 * class container, so dispose cancels it.
 */
package app.core.usecase;

import app.core.scheduler.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;

public abstract class ObservableUseCase<I extends BaseUseCase.RequestValues, O extends ViewState>
extends BaseUseCase<I, O> {
	private final SchedulerProvider schedulers;
	public abstract Observable<ViewState> build (@NotNull I requestValues, @NotNull Observable<ViewState> from);
	public final void execute (@NotNull final I requestValues, @NotNull Function1<? super ViewState, Unit> onStatus) {
		Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
		Intrinsics.checkParameterIsNotNull(onStatus, "onStatus");
		// The callable runs only at subscription, which subscribeOn places on the IO scheduler, so
		// the caller's thread never runs the checks.
		Observable from = Observable.fromCallable(new Callable() {
			@Override
			public final ViewState call() {
				return ObservableUseCase.this.checkRoot();
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(from, "Observable.fromCallable { checkRoot() }");
		Observable observable = this.build(requestValues, from);
		// After an error the stream emits its error status once and completes; no further statuses
		// follow.
		Disposable disposable = observable.onErrorReturn(ObservableErrorMapper.INSTANCE).subscribeOn(this.schedulers.getIoScheduler()).observeOn(this.schedulers.getMainScheduler()).subscribe(new StatusSubscriber(onStatus));
		Intrinsics.checkExpressionValueIsNotNull(disposable, "build(requestValues, Obs…     .subscribe(onStatus)");
		DisposeWithKt.disposeWith(disposable, this.getDisposables());
	}

	public ObservableUseCase (@NotNull SchedulerProvider schedulerProvider) {
		super();
		Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
		this.schedulers = schedulerProvider;
	}
}
