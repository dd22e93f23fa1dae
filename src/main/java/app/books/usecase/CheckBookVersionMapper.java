/*
 * A stateless function that turns the Boolean from the version step into a
 * CheckBookVersionResponse, shared through one static instance.
 */
package app.books.usecase;

import app.core.usecase.ViewState;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

// Wraps the version check result in a response state.
final class CheckBookVersionMapper implements Function<Boolean, ViewState> {
    /**
     * Holds no state, so this single object is reused by every build call.
     */
    public static final CheckBookVersionMapper INSTANCE = new CheckBookVersionMapper();

    @Override
    public final CheckBookVersion.CheckBookVersionResponse apply(Boolean it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return new CheckBookVersion.CheckBookVersionResponse(it.booleanValue());
    }
}
