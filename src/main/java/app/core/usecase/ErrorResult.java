/*
 * Failure kinds carried by ViewState.Error; each subclass only tags a throwable, and callers tell
 * the kinds apart by class.
 */
package app.core.usecase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class ErrorResult {
	@NotNull
	private final Throwable throwable;

	@NotNull
	public final Throwable getThrowable() {
		return this.throwable;
	}

	/**
	 * The public overload taking a DefaultConstructorMarker ignores the marker and delegates here;
	 * each nested class passes null for it.
	 */
	private ErrorResult (Throwable throwable) {
		this.throwable = throwable;
	}

	public ErrorResult (Throwable throwable, DefaultConstructorMarker marker) {
		this(throwable);
	}

	public static final class ParseError extends ErrorResult {
		public ParseError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}
	}


	/**
	 * ErrorConverter builds this for SocketTimeoutException, UnknownHostException and
	 * ConnectException.
	 */
	public static final class ConnectionError extends ErrorResult {
		public ConnectionError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}

	}

	/**
	 * Holds the cause of a "500" IOException, not the IOException itself.
	 */
	public static final class HttpError extends ErrorResult {
		public HttpError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}
	}

	/**
	 * ErrorConverter builds this for a SecurityViolationException.
	 */
	public static final class ServerError extends ErrorResult {
		public ServerError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}
	}

	/**
	 * BaseUseCase.checkRoot builds this for the seed status.
	 */
	public static final class NotImplementedError extends ErrorResult {
		public NotImplementedError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}
	}

	/**
	 * Fallback for any throwable ErrorConverter does not otherwise match.
	 */
	public static final class UnknownError extends ErrorResult {
		public UnknownError (@NotNull Throwable exception) {
			super(exception, null);
			Intrinsics.checkParameterIsNotNull(exception, "exception");
		}
	}
}
