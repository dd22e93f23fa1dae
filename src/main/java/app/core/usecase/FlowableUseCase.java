/*
 * Runs a use case that can emit many statuses. execute seeds a Flowable with checkRoot and lets
 * the subclass build on it. It replaces an error with a converted status, runs the work on the IO
 * scheduler and hands each status to the callback on the main scheduler. The subscription goes
 * into the base class container, so dispose cancels it.
 */
package app.core.usecase;

import app.core.scheduler.SchedulerProvider;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.Callable;

public abstract class FlowableUseCase<I extends BaseUseCase.RequestValues, O extends ViewState> extends BaseUseCase<I, O> {
	private final SchedulerProvider schedulers;

	@NotNull
	public abstract Flowable<ViewState> build (@NotNull I requestValues, @NotNull Flowable<ViewState> from);

	public final void execute (@NotNull final I requestValues, @NotNull Function1<? super ViewState, Unit> onStatus) {
		Intrinsics.checkParameterIsNotNull(requestValues, "requestValues");
		Intrinsics.checkParameterIsNotNull(onStatus, "onStatus");
		// fromCallable defers checkRoot until subscription, so subscribeOn moves the security
		// checks onto the IO scheduler.
		Flowable from = Flowable.fromCallable(new Callable() {
			@Override
			public final ViewState call() {
				return FlowableUseCase.this.checkRoot();
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(from, "Flowable.fromCallable { checkRoot() }");
		Flowable flowable = this.build(requestValues, from);
		// onErrorReturn emits one error status and then completes, so the stream stops after its
		// first failure.
		Disposable disposable = flowable.onErrorReturn(FlowableErrorMapper.INSTANCE).subscribeOn(this.schedulers.getIoScheduler()).observeOn(this.schedulers.getMainScheduler()).subscribe(new StatusSubscriber(onStatus));
		Intrinsics.checkExpressionValueIsNotNull(disposable, "build(requestValues, Flo…     .subscribe(onStatus)");
		DisposeWithKt.disposeWith(disposable, this.getDisposables());
	}

	public FlowableUseCase (@NotNull SchedulerProvider schedulerProvider) {
		super();
		Intrinsics.checkParameterIsNotNull(schedulerProvider, "schedulerProvider");
		this.schedulers = schedulerProvider;
	}
}
