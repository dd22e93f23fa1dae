/*
 * Smooth scroller for the chapter list that stops with the target row aligned to the top of the
 * list, not to whichever edge is nearest.
 */
package app.chapter.list;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import kotlin.jvm.internal.Intrinsics;

public final class ChapterSmoothScroller extends LinearSmoothScroller {


    public ChapterSmoothScroller( Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}
