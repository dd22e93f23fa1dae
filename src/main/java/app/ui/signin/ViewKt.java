/*
 * Static helper for Kotlin callers: show true makes the view VISIBLE, false makes it GONE rather
 * than INVISIBLE, and a null view fails the parameter check.
 */
package app.ui.signin;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewKt {
    public static final void toggleVisibility(View $this$toggleVisibility, boolean show) {
        Intrinsics.checkParameterIsNotNull($this$toggleVisibility, "$this$toggleVisibility");
        int visibility;
        if (show) {
            // A hidden view takes no layout space.
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        $this$toggleVisibility.setVisibility(visibility);
    }
}
