/*
 * Maps an error in an ObservableUseCase chain to a ViewState.Error via ErrorConverter; no onClear
 * call happens here, even for a security violation.
 */
package app.core.usecase;

import app.core.error.ErrorConverter;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class ObservableErrorMapper implements Function<Throwable, ViewState> {
	public static final ObservableErrorMapper INSTANCE = new ObservableErrorMapper();

	@Override
	@NotNull
	public final ViewState apply (@NotNull Throwable t) {
		Intrinsics.checkParameterIsNotNull(t, "t");
		return (new ErrorConverter()).convert(t);
	}
}
