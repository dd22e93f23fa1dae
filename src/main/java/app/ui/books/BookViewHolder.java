/*
 * Binds one BookRecord into a book row: its name, an icon picked from the record's icon key, and a
 * label for new or updated books. The views and the padding are looked up once in the constructor.
 * bind runs on every reuse and resets each view it touches. Tapping the row reports the current
 * adapter position and the bound record to the listener.
 */
package app.ui.books;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;


import app.ui.signin.ItemListener;
import app.books.model.BookRecord;

import kotlin.jvm.internal.Intrinsics;

final class BookViewHolder extends RecyclerView.ViewHolder {
    private final ItemListener<BookRecord> listener;
    private final TextView nameView;
    /**
     * This is R.dimen.size_12 in pixels. It is applied to all four sides of the icon, and only for
     * the favourite entry.
     */
    private final int padding;
    private final ImageView iconView;
    private final TextView stateView;

    public BookViewHolder(View view, ItemListener<BookRecord> itemListener) {
        // checkArgs validates both arguments inside the super call, which is the only place where
        // code can run before the superclass constructor in Java.
        super(checkArgs(view, itemListener));
        this.listener = itemListener;
        this.padding = (int) view.getResources().getDimension(R.dimen.size_12);
        TextView nameView = (TextView) view.findViewById(R.id.text_view_catalog_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "itemView.text_view_catalog_name");
        this.nameView = nameView;
        ImageView iconView = (ImageView) view.findViewById(R.id.image_book_icon);
        Intrinsics.checkExpressionValueIsNotNull(iconView, "itemView.image_book_icon");
        this.iconView = iconView;
        TextView stateView = (TextView) view.findViewById(R.id.textViewState);
        Intrinsics.checkExpressionValueIsNotNull(stateView, "itemView.textViewState");
        this.stateView = stateView;
    }

    private static View checkArgs(View view, ItemListener<BookRecord> itemListener) {
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        Intrinsics.checkParameterIsNotNull(itemListener, "listener");
        return view;
    }

    public static final ItemListener getListener(BookViewHolder bookViewHolder) {
        return bookViewHolder.listener;
    }

    /**
     * Maps an icon key to a drawable resource. Any key not listed falls back to the launcher icon,
     * and a null key throws NullPointerException from the String switch.
     */
    private final Drawable iconFor(Context context, String icon) {
        int drawableRes;
        switch (icon) {
            case "janabai":
                drawableRes = R.drawable.janabai;
                break;
            case "favourite":
                drawableRes = R.drawable.ic_like_selected;
                break;
            case "eknath":
                drawableRes = R.drawable.eknath;
                break;
            case "namdev":
                drawableRes = R.drawable.namdev;
                break;
            case "niloba":
                drawableRes = R.drawable.nilobaray;
                break;
            case "tukaram":
                drawableRes = R.drawable.tukaram;
                break;
            case "ramdas":
                drawableRes = R.drawable.ramdas;
                break;
            case "dnyandev":
                drawableRes = R.drawable.dnyandev;
                break;
            case "nivrutti":
                drawableRes = R.drawable.nivruti;
                break;
            case "sopandev":
                drawableRes = R.drawable.sopandev;
                break;
            default:
                drawableRes = R.mipmap.ic_launcher;
                break;
        }
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public final void bind(BookRecord bookRecord) {
        Intrinsics.checkParameterIsNotNull(bookRecord, "book");
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        Context context = view.getContext();
        // A new listener is set on every bind so that it holds this record. The position is read
        // at tap time, so it follows the row after moves.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BookViewHolder.getListener(BookViewHolder.this).onItemAction(BookViewHolder.this.getAdapterPosition(), bookRecord);
            }
        });
        this.nameView.setText(bookRecord.getName());
        // The padding test uses the record's id, while the drawable comes from its icon key. The
        // else branch clears padding that a recycled row may still have from a favourite entry.
        if (Intrinsics.areEqual("favourite", bookRecord.getId())) {
            this.iconView.setPadding(this.padding, this.padding, this.padding, this.padding);
        } else {
            this.iconView.setPadding(0, 0, 0, 0);
        }
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        this.iconView.setImageDrawable(iconFor(context, bookRecord.getIcon()));
        // 1 shows the new label, 2 shows the updated label, and any other value hides the view;
        // for example, 0 gives GONE.
        int updateType = bookRecord.getUpdateType();
        if (updateType == 1) {
            this.stateView.setVisibility(View.VISIBLE);
            this.stateView.setText(context.getString(R.string.state_new));
        } else if (updateType != 2) {
            this.stateView.setVisibility(View.GONE);
        } else {
            this.stateView.setVisibility(View.VISIBLE);
            this.stateView.setText(context.getString(R.string.updated));
        }
    }
}
