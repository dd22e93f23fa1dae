/*
 * Maps a throwable from a use case chain to a ViewState.Error whose ErrorResult subclass names the
 * kind of failure. Timeouts, unknown hosts and refused connections become ConnectionError. A
 * SecurityViolationException becomes ServerError. An IOException with the message "500" becomes
 * HttpError wrapping its cause, and anything else becomes UnknownError. Only the thrown object's
 * own type is tested, not the types of its causes.
 */
package app.core.error;

import app.core.usecase.ErrorResult;
import app.core.usecase.ViewState;
import app.security.SecurityViolationException;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class ErrorConverter {

	@NotNull
	public final ViewState convert (@NotNull Throwable throwable) {
		Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        return new ViewState.Error(this.getError(throwable));
    }

    @NotNull
    private ErrorResult getError (@NotNull Throwable throwable) {
        ErrorResult errorResult;

        // Connection failures are tested first, so a throwable of those types never reaches the
        // later branches.
        if (!(throwable instanceof SocketTimeoutException) && !(throwable instanceof UnknownHostException) && !(throwable instanceof ConnectException)) {
            if (throwable instanceof SecurityViolationException) {
                errorResult = new ErrorResult.ServerError(throwable);
            } else {
                // An IOException with the message "500" carries the server error as its cause.
                if (throwable instanceof IOException) {
                    String message = throwable.getMessage();
                    if ("500".equals(message)) {
                        Throwable cause = throwable.getCause();
                        // A "500" IOException without a cause throws NullPointerException here
                        // instead of producing a status.
                        if (cause == null) {
                            Intrinsics.throwNpe();
                        }

                        errorResult = new ErrorResult.HttpError(cause);
                        return errorResult;
                    }
                }

                errorResult = new ErrorResult.UnknownError(throwable);
            }
        } else {
            errorResult = new ErrorResult.ConnectionError(throwable);
        }

        return errorResult;
    }
}
