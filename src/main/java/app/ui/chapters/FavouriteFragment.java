/*
 * Shows favourite entries on a SearchFragment screen with the search card hidden. observeChapters
 * builds the adapter, attaches it to the recycler view and observes the view model's favourites.
 * Each Resource state then drives the progress bar, the list and the empty view. Views are found
 * by id through a per-instance cache that onDestroyView clears, and a tap stores the tapped
 * position as the selection.
 */
package app.ui.chapters;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.tallerio.granthsampada.R;

import app.viewmodel.Resource;
import app.ui.signin.ItemListener;
import app.chapter.list.ChapterViewModel;
import app.chapter.list.SearchFragment;
import app.books.model.BookDiffItem;
import app.books.model.BookRecord;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class FavouriteFragment extends SearchFragment {
    /**
     * Creates instances with the book record and the selected id stored as fragment arguments, so
     * both survive when the system re-creates the fragment.
     */
    public static final Factory Companion = new Factory((DefaultConstructorMarker) null);
    private FavouriteAdapter adapter;
    private HashMap viewCache;

    public static final class Factory {
        private Factory() {
        }

        public final FavouriteFragment newInstance(BookRecord bookRecord, int selectedId) {
            Intrinsics.checkParameterIsNotNull(bookRecord, "bookRecord");
            Bundle bundle = new Bundle();
            bundle.putParcelable("book_record", bookRecord);
            // This is stored under search_selected_id. The default bridge below passes 0 when the
            // value is omitted.
            bundle.putInt("search_selected_id", selectedId);
            FavouriteFragment favouriteFragment = new FavouriteFragment();
            favouriteFragment.setArguments(bundle);
            return favouriteFragment;
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Default-argument bridge. Bit 2 of mask marks selectedId as omitted, so mask = 2 gives
         * selectedId = 0 whatever was passed.
         */
        public static FavouriteFragment newInstance$default(Factory factory, BookRecord bookRecord, int selectedId, int mask, Object marker) {
            if ((mask & 2) != 0) {
                selectedId = 0;
            }
            return factory.newInstance(bookRecord, selectedId);
        }
    }

    /**
     * These static bridges let the anonymous listener and observer reach the view model and the
     * private handleState.
     */
    public static final ChapterViewModel getViewModel(FavouriteFragment favouriteFragment) {
        return favouriteFragment.getChaptersViewModel();
    }

    public static final void handleState(FavouriteFragment favouriteFragment, Resource resource) {
        favouriteFragment.handleState(resource);
    }

    /**
     * Loading shows the progress bar. Success and Error hide it.
     */
    private final void handleState(Resource<List<BookDiffItem>> resource) {
        if (resource instanceof Resource.Loading) {
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress_bar);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress_bar");
            progressBar.setVisibility(View.VISIBLE);
        } else if (resource instanceof Resource.Success) {
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress_bar);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress_bar");
            progressBar.setVisibility(View.GONE);
            FavouriteAdapter favouriteAdapter = this.adapter;
            // adapter stays null until observeChapters has run, so a Success that arrives before
            // then only updates the progress bar.
            if (favouriteAdapter != null) {
                favouriteAdapter.submitList(resource.getData());
            }
        } else if (resource instanceof Resource.Error) {
            ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progress_bar);
            Intrinsics.checkExpressionValueIsNotNull(progressBar, "progress_bar");
            progressBar.setVisibility(View.GONE);
            showError(((Resource.Error) resource).getFailure());
        }
        // Runs after every state, Loading included, once the progress bar and the list have been
        // handled.
        updateEmptyView();
    }

    // Clears the cached views.
    @Override
    public void fetchData() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findCachedView(int id) {
        // The map is created lazily, so the first lookup at start or after a clear needs no setup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // getView is null before onCreateView and after the view is destroyed. Callers then
            // get null, and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A null from findViewById is stored too, but get then returns null again, so a
            // missing id is looked up again on every call.
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public String getEmptyText() {
        String text = getString(R.string.ram_krushna_hari);
        Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.ram_krushna_hari)");
        return text;
    }

    @Override
    public void observeChapters() {
        // Each call makes a new adapter. A tap records its position as the selection, and getScale
        // supplies the view model's font size.
        this.adapter = new FavouriteAdapter(new ItemListener<BookDiffItem>() {
            @Override
            public void onItemAction(int position, BookDiffItem record) {
                Intrinsics.checkParameterIsNotNull(record, "record");
                FavouriteFragment.this.setSelectedPosition(position);
            }

            @Override
            public float getScale() {
                return FavouriteFragment.getViewModel(FavouriteFragment.this).getFontSize();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_view_search);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_view_search");
        recyclerView.setAdapter(this.adapter);
        // Observing with the view lifecycle owner ends the observation when the view is destroyed,
        // so a re-created view does not stack a second observer.
        getChaptersViewModel().getFavourites().observe(getViewLifecycleOwner(), new Observer<Resource<List<BookDiffItem>>>() {
            @Override
            public void onChanged(Resource<List<BookDiffItem>> state) {
                Intrinsics.checkExpressionValueIsNotNull(state, "state");
                FavouriteFragment.handleState(FavouriteFragment.this, state);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the view is gone. Its entries point into the destroyed layout and
        // would otherwise be returned for the next view.
        fetchData();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // This screen lists favourites only, so the search card inherited from SearchFragment is
        // hidden.
        CardView cardView = (CardView) findCachedView(R.id.layout_search);
        Intrinsics.checkExpressionValueIsNotNull(cardView, "layout_search");
        cardView.setVisibility(View.GONE);
    }
}
