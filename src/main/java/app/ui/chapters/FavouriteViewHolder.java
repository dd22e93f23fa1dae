/*
 * Holds the two text views of a favourite row. They are found once when the holder is created, so
 * FavouriteAdapter can set them on every bind through getName and getTitle.
 */
package app.ui.chapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.Intrinsics;

public final class FavouriteViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView titleView;

    public FavouriteViewHolder(View view) {
        // checkView runs the null check inside the super call, before the superclass constructor,
        // because Java allows no statement ahead of that call.
        super(checkView(view));
        View name = view.findViewById(R.id.textViewBookName);
        Intrinsics.checkExpressionValueIsNotNull(name, "view.findViewById(R.id.textViewBookName)");
        this.nameView = (TextView) name;
        View title = view.findViewById(R.id.textViewTitle);
        Intrinsics.checkExpressionValueIsNotNull(title, "view.findViewById(R.id.textViewTitle)");
        this.titleView = (TextView) title;
    }

    private static View checkView(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return view;
    }

    public final TextView getName() {
        return this.nameView;
    }

    public final TextView getTitle() {
        return this.titleView;
    }
}
