/*
 * Binds one BookRecord to a list row: title, icon and an optional state label, plus a click
 * handler that reports the row's current adapter position and record to the ItemListener. Rows
 * whose id is message_id take their title and state from the colon-separated name; other rows use
 * the whole name as the title and pick a state label from updateType or the id. Views are looked
 * up once in the constructor and reused on every bind.
 */
package app.view.book;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.signin.BookHelper;
import app.ui.signin.ItemListener;
import app.books.model.BookRecord;

import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class BookViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final ImageView iconView;
    private final TextView stateView;
    private final ItemListener<BookRecord> listener;
    /**
     * Icon padding in pixels from dimension size_12, applied only to the favourite row.
     */
    private final int padding;

    // The name is split on ':'; part 1 is the title and an optional part 2 the state text.
    private final void bindMessage(BookRecord book) {
        // Example: "x:Title:Note" gives title Title and state Note; "x:Title" gives title Title
        // with the state hidden; a name without a colon has one part, and get(1) throws
        // IndexOutOfBoundsException.
        List<String> parts = StringsKt.split(book.getName(), new String[]{":"}, false, 0);
        if (parts.size() > 2) {
            this.stateView.setVisibility(View.VISIBLE);
            this.titleView.setText(parts.get(1));
            this.stateView.setText(parts.get(2));
        } else {
            this.stateView.setVisibility(View.GONE);
            this.titleView.setText(parts.get(1));
        }

    }

    public final void bind(BookRecord book) {
        Intrinsics.checkParameterIsNotNull(book, "book");
        View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        Context context = itemView.getContext();
        // Padding is reset to 0 for other ids because a recycled holder may still carry the
        // favourite padding.
        int iconPadding = 0;
        if (Intrinsics.areEqual("favourite", book.getId())) {
            iconPadding = padding;
        }

        iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, BookHelper.INSTANCE.getIconRes(book.getIcon())));


        // Each bind replaces the previous listener; getAdapterPosition is read at click time, so
        // it reflects moves since binding and is NO_POSITION (-1) if the item was removed.
        this.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                BookViewHolder.this.listener.onItemAction(BookViewHolder.this.getAdapterPosition(), book);
            }
        });
        if (Intrinsics.areEqual("message_id", book.getId())) {
            this.bindMessage(book);
        } else {
            this.titleView.setText(book.getName());
            // Checks run in order: updateType 2, then 1, then the aarati_sangrah id; every branch
            // sets the state view's visibility, so a recycled row never keeps a stale label.
            if (book.getUpdateType() == 2) {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setText(context.getString(R.string.updated));
            } else if (book.getUpdateType() == 1) {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setText(context.getString(R.string.state_new));
            } else if (Intrinsics.areEqual(book.getId(), "aarati_sangrah")) {
                this.stateView.setVisibility(View.VISIBLE);
                this.stateView.setText(context.getString(R.string.label_ads));
            } else {
                this.stateView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Static accessor to the private listener.
     */
    public static final ItemListener getListener(BookViewHolder holder) {
        return holder.listener;
    }

    public BookViewHolder(View itemView, ItemListener<BookRecord> listener) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
        // getDimension returns pixels as a float; the cast drops the fraction.
        this.padding = (int) itemView.getResources().getDimension(R.dimen.size_12);
        // Each lookup fails the not-null check if the inflated layout lacks that id.
        View view = itemView.findViewById(R.id.text_view_catalog_name);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.text_view_catalog_name");
        this.titleView = (TextView) view;
        view = itemView.findViewById(R.id.image_book_icon);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.image_book_icon");
        this.iconView = (ImageView) view;
        view = itemView.findViewById(R.id.textViewState);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.textViewState");
        this.stateView = (TextView) view;
    }
}
