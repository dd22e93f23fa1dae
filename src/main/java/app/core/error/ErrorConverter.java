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

/**
 * Maps a throwable to a ViewState.Error. Connection failures, security violations, HTTP 500
 * wrappers and everything else each get their own ErrorResult kind.
 */
public final class ErrorConverter {

	@NotNull
	public final ViewState convert (@NotNull Throwable throwable) {
		Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        return new ViewState.Error(this.getError(throwable));
    }

    @NotNull
    private ErrorResult getError (@NotNull Throwable throwable) {
        ErrorResult errorResult;

        // Timeouts, unknown hosts and refused connections become ConnectionError. A security
        // violation becomes ServerError. Any other type falls through to UnknownError.
        if (!(throwable instanceof SocketTimeoutException) && !(throwable instanceof UnknownHostException) && !(throwable instanceof ConnectException)) {
            if (throwable instanceof SecurityViolationException) {
                errorResult = (ErrorResult) (new ErrorResult.ServerError((Throwable) throwable));
            } else {
                // An IOException with the message "500" carries the server error as its cause.
                if (throwable instanceof IOException) {
                    String message = throwable.getMessage();
                    // 52469 is "500".hashCode(), 53*961 + 48*31 + 48. The cheap hash test comes
                    // first, and equals still decides.
                    if (message != null && message.hashCode() == 52469 && message.equals("500")) {
                        Throwable cause = throwable.getCause();
                        if (cause == null) {
                            Intrinsics.throwNpe();
                        }

                        // Wraps the cause, so getThrowable on this result returns the underlying
                        // error rather than the IOException.
                        errorResult = (ErrorResult) (new ErrorResult.HttpError(cause));
                        return errorResult;
                    }
                }

                errorResult = (ErrorResult) (new ErrorResult.UnknownError((Throwable) throwable));
            }
        } else {
            errorResult = (ErrorResult) (new ErrorResult.ConnectionError((Throwable) throwable));
        }

        return errorResult;
    }
}
