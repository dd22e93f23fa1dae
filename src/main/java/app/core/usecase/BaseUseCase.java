/*
 * Base for all use cases. It owns the container of running subscriptions and builds the seed
 * status through checkRoot. It turns errors into statuses through handleError, which also calls
 * the subclass's onClear when the error is a SecurityViolationException.
 */
package app.core.usecase;

import app.core.error.ErrorConverter;
import app.security.SecurityChecks;
import app.security.SecurityViolationException;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class BaseUseCase<I extends BaseUseCase.RequestValues, O extends ViewState> {
	private final CompositeDisposable disposables = new CompositeDisposable();

	protected final CompositeDisposable getDisposables () {
		return this.disposables;
	}

	@NotNull
	protected final ViewState handleError (@NotNull Throwable t) {
		Intrinsics.checkParameterIsNotNull(t, "t");
		ViewState errorViewState = (new ErrorConverter()).convert(t);
		// A security violation also triggers onClear().
		if (t instanceof SecurityViolationException) {
			this.onClear();
		}

		return errorViewState;
	}

	// Runs the security checks and returns a "not implemented" error status as the seed value.
	@NotNull
	protected final ViewState checkRoot () {
		SecurityChecks.runSecurityChecks();
		return new ViewState.Error(new ErrorResult.NotImplementedError(new Exception("Not implemented")));
	}

	public abstract void onClear ();

	/**
	 * CompositeDisposable.clear disposes every subscription added by execute but keeps the
	 * container usable, so execute can run again after dispose.
	 */
	public void dispose () {
		this.disposables.clear();
	}

	public interface RequestValues {
	}
}
