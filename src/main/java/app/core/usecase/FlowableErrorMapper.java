/*
 * Converts a stream error into an error status through ErrorConverter so FlowableUseCase ends with
 * that status; unlike handleError, it never calls onClear.
 */
package app.core.usecase;

import app.core.error.ErrorConverter;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

final class FlowableErrorMapper implements Function<Throwable, ViewState> {
	public static final FlowableErrorMapper INSTANCE = new FlowableErrorMapper();

	@Override
	@NotNull
	public final ViewState apply (@NotNull Throwable t) {
		Intrinsics.checkParameterIsNotNull(t, "t");
		return (new ErrorConverter()).convert(t);
	}
}
