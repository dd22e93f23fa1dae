/*
 * Lists favourite BookDiffItem entries with a ListAdapter that compares submitted lists through
 * RecordDiffCallback. Each row shows a title that BookHelper builds from the book id, id, title
 * and subtitle, plus the item's description. A tap passes the current position and item to the
 * listener.
 */
package app.ui.chapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;

import app.ui.signin.BookHelper;
import app.ui.signin.ItemListener;
import app.books.model.BookDiffItem;

import kotlin.jvm.internal.Intrinsics;

public final class FavouriteAdapter extends ListAdapter<BookDiffItem, FavouriteViewHolder> {
    private final ItemListener<BookDiffItem> listener;

    public FavouriteAdapter(ItemListener<BookDiffItem> itemListener) {
        super(diffCallback(itemListener));
        this.listener = itemListener;
    }

    /**
     * Checks the listener inside the super call so that the null check runs first. The callback
     * itself does not use the listener.
     */
    private static RecordDiffCallback diffCallback(ItemListener<BookDiffItem> itemListener) {
        Intrinsics.checkParameterIsNotNull(itemListener, "itemClickListener");
        return new RecordDiffCallback();
    }

    /**
     * The click listener reads the private field through this static accessor.
     */
    public static final ItemListener getListener(FavouriteAdapter favouriteAdapter) {
        return favouriteAdapter.listener;
    }

    @Override
    public void onBindViewHolder(FavouriteViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        BookDiffItem item = getItem(position);
        TextView name = holder.getName();
        BookHelper bookHelper = BookHelper.INSTANCE;
        name.setText(bookHelper.buildTitle(item.getBookId(), item.getId(), item.getTitle(), item.getSubTitle()));
        holder.getTitle().setText(item.getDescription());
        // The listener is replaced on every bind. It reports the row's position and item at the
        // time of the tap, since a later list can move the row without binding it again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ItemListener itemListener = FavouriteAdapter.getListener(FavouriteAdapter.this);
                int tappedPosition = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer tied to an adapter position, for example
                // after it was removed or while the list is being updated, so the tap is ignored.
                if (tappedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Reads the item at the tapped position from the current list, not the item that
                // was bound earlier.
                BookDiffItem record = getItem(tappedPosition);
                Intrinsics.checkExpressionValueIsNotNull(record, "record");
                itemListener.onItemAction(tappedPosition, record);
            }
        });
    }

    @Override
    public FavouriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_index_fav_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new FavouriteViewHolder(view);
    }
}
