/*
 * Adds a subscription to a CompositeDisposable so the owning use case cancels it in dispose; each
 * execute method passes its subscribe result here.
 */
package app.core.usecase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class DisposeWithKt {
	public static final void disposeWith (@NotNull Disposable $this$disposeWith, @NotNull CompositeDisposable disposables) {
		Intrinsics.checkParameterIsNotNull($this$disposeWith, "$this$disposeWith");
		Intrinsics.checkParameterIsNotNull(disposables, "disposables");
		disposables.add($this$disposeWith);
	}
}
