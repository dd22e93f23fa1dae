/*
 * Shows a fixed list of BookRecord items in a RecyclerView, one layout_book_item row per record.
 * Each row's BookViewHolder gets the shared listener and fills itself from the record at its
 * position.
 */
package app.ui.books;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;

import app.ui.signin.ItemListener;
import app.books.model.BookRecord;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class BookAdapter extends RecyclerView.Adapter<BookViewHolder> {
    /**
     * This is the caller's own list and not a copy, so getItemCount and onBindViewHolder read it
     * directly.
     */
    private final List<BookRecord> books;
    private final ItemListener<BookRecord> listener;

    public BookAdapter(List<BookRecord> list, ItemListener<BookRecord> itemListener) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(itemListener, "itemClickListener");
        this.books = list;
        this.listener = itemListener;
    }

    @Override
    public int getItemCount() {
        return this.books.size();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this.books.get(position));
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so that the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026book_item, parent, false)");
        return new BookViewHolder(view, this.listener);
    }
}
