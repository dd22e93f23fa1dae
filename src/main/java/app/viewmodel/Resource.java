/*
 * Result wrapper for LiveData with three kinds: Success holds data, Loading and Error hold none,
 * and Error also holds an ErrorResult. Each subclass chooses what to keep through the mask passed
 * to the package-private constructor.
 */
package app.viewmodel;

import app.core.usecase.ErrorResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Resource<T> {


    public final T getData() {
        return this.data;
    }

    private Resource(T data, String message) {
    this.data = data;
    }

    // Bit 1 of mask clears the data, bit 2 replaces the message with an empty string.
    Resource(Object data, String message, int mask, DefaultConstructorMarker marker) {
        this((T) ((mask & 1) != 0 ? null : data), (mask & 2) != 0 ? "" : message);
    }

    private final T data;

    public static final class Error<T> extends Resource<T> {
        public final ErrorResult getFailure() {
            return this.failure;
        }

        public Error(ErrorResult failure, String message) {
            // Mask 1 nulls the data, so getData on an Error always returns null; the super call
            // must come before the failure check.
            super((Object)null, message, 1, (DefaultConstructorMarker)null);
            Intrinsics.checkParameterIsNotNull(failure, "failure");
            this.failure = failure;
        }

        private final ErrorResult failure;
    }

    public static final class Success<T> extends Resource<T> {
        public Success(T data) {
            // Mask 2 does not touch data, so the value passes through unchanged, including null.
            super(data, (String)null, 2, (DefaultConstructorMarker)null);
        }
    }

    public static final class Loading<T> extends Resource<T> {
        public Loading(String message) {
            super((Object)null, message, 1, (DefaultConstructorMarker)null);
            Intrinsics.checkParameterIsNotNull(message, "message");
        }
    }
}
