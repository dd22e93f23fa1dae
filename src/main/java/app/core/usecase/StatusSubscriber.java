/*
 * Adapts a Kotlin status callback to the RxJava Consumer passed to subscribe by each execute
 * method; the callback's result is checked for null and then discarded.
 */
package app.core.usecase;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

// Forwards each emitted status to the callback.
final class StatusSubscriber implements Consumer<Object> {
	private final Function1 callback;

	@Override
	public final void accept (Object t) {
		Object result = this.callback.invoke(t);
		Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
	}

	StatusSubscriber (Function1 callback) {
		this.callback = callback;
	}
}
