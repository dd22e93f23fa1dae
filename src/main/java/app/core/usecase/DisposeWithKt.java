package app.core.usecase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DisposeWithKt {
	/**
	 * Hands the new subscription to the given composite. Every use case passes its own
	 * getDisposables() here right after subscribing.
	 */
	public static final void disposeWith (@NotNull Disposable $this$disposeWith, @NotNull CompositeDisposable disposables) {
		Intrinsics.f($this$disposeWith, "$this$disposeWith");
		Intrinsics.f(disposables, "disposables");
		disposables.c($this$disposeWith);
	}
}
