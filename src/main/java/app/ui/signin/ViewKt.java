package app.ui.signin;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewKt {
    public static final void toggleVisibility(View $this$toggleVisibility, boolean show) {
        Intrinsics.checkParameterIsNotNull($this$toggleVisibility, "$this$toggleVisibility");
        byte visibility;
        if (show) {
            // 0 and 8 are View.VISIBLE and View.GONE. A hidden view takes no layout space.
            visibility = 0;
        } else {
            visibility = 8;
        }

        $this$toggleVisibility.setVisibility(visibility);
    }
}
