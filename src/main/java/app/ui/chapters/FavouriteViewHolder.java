package app.ui.chapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up both text views once per holder instead of on every bind.
 */
public final class FavouriteViewHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final TextView titleView;

    public FavouriteViewHolder(View view) {
        // checkView runs before super, so a null view fails with the parameter name before
        // anything uses it.
        super(checkView(view));
        View findViewById = view.findViewById(R.id.textViewBookName);
        // The layout must contain textViewBookName and textViewTitle. If either is missing,
        // construction throws here rather than at bind time.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.textViewBookName)");
        this.nameView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.textViewTitle);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.textViewTitle)");
        this.titleView = (TextView) findViewById2;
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
