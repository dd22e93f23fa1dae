/*
 * Statuses sent to use case callbacks: Error carries an ErrorResult, and each use case's Success
 * extends Loading to carry its results.
 */
package app.core.usecase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ViewState {
	private ViewState () {
	}

	public ViewState (DefaultConstructorMarker marker) {
		this();
	}

	  public static class Error extends ViewState {
		@NotNull
		private final ErrorResult error;

		@NotNull
		public final ErrorResult getError () {
			return this.error;
		}

		public Error (@NotNull ErrorResult error) {
			super();
			Intrinsics.checkParameterIsNotNull(error, "error");
			this.error = error;
		}
	}

	/**
	 * Has no fields; the Success classes extend it, so every Success is also a Loading.
	 */
	public static class Loading extends ViewState {
	}
}
