/*
 * RecyclerView adapter that shows the given BookRecord list, one row per record, inflating
 * layout_book_item for each new holder and binding the record at the requested position. The
 * ItemListener is handed to every holder, which calls it when a row is clicked.
 */
package app.view.book;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.signin.ItemListener;
import app.books.model.BookRecord;

import com.tallerio.granthsampada.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BookAdapter extends RecyclerView.Adapter<BookViewHolder> {
    private final ItemListener<BookRecord> itemClickListener;


    /**
     * Kept as the passed list reference, so the item count and binding follow that list's current
     * contents.
     */
    private final List<BookRecord> books;

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        BookRecord book = this.books.get(position);
        holder.bind(book);
    }
    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still lets its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_book_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…book_item, parent, false)");
        return new BookViewHolder(view,itemClickListener);

    }

    public BookAdapter(List<BookRecord> list, ItemListener<BookRecord> itemClickListener) {
        super();
        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");

        this.books = list;
        this.itemClickListener = itemClickListener;
    }
}
