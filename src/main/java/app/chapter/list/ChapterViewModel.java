/*
 * Holds the chapter screen's state for one book and exposes it as LiveData. The constructor loads
 * either the favourites list or the full chapter list, depending on the book id, and then posts
 * the saved font size. search turns the typed query and the saved search setting into a LIKE
 * pattern and runs the search use case. Its callback passes each result through handleResult,
 * which posts success or error into chapters. Font size, search setting, last read chapter and
 * search column live in AppPreferences. Every use case is disposed before it runs and again in
 * onCleared.
 */
package app.chapter.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.settings.AppPreferences;
import app.core.usecase.ViewState;
import app.books.usecase.GetFavouriteChapters;
import app.books.usecase.IsChapterBookmarkedUseCase;
import app.books.usecase.SearchChapters;
import app.books.model.BookDiffItem;
import app.books.model.BookRecord;
import app.books.model.ChapterRecord;
import app.books.model.NoteRecord;
import app.viewmodel.Resource;
import app.viewmodel.ResourceKt;
import app.ui.signin.BookHelper;

import com.tallerio.granthsampada.AppHelper;
import com.tallerio.granthsampada.GranthSampada;
import com.tallerio.granthsampada.R;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import java.util.List;

public class ChapterViewModel extends ViewModel {

    /**
     * Its id chooses between favourites mode ("favourite") and normal mode, and it is also the
     * preference key for the last read chapter and the search column.
     */
    private final BookRecord bookRecord;
    private final SearchChapters getChaptersUseCase;
    /**
     * Used only by saveNote; its results go through handleResult, so they can change chapters.
     */
    private final IsChapterBookmarkedUseCase updateNoteUseCase;
    private final GetFavouriteChapters favouriteChaptersUseCase;
    /**
     * Goes to loading when a search starts, then to success with the list or to error.
     */
    private final MutableLiveData< Resource<List<ChapterRecord>>> chapters;
    /**
     * Filled only when the book id is "favourite"; in any other mode it stays unset.
     */
    private final MutableLiveData< Resource<List<BookDiffItem>>> favourites;
    // Selected font size index paired with its size
    private final MutableLiveData< Pair<Integer, Integer>> fontSizeSelection;
    private final String tag = Reflection.getOrCreateKotlinClass(ChapterViewModel.class).getSimpleName();
    private final MutableLiveData< Boolean> pageTappedState;
    /**
     * Read once from resources; postFontSize indexes into it with a saved or chosen index.
     */
    private int[] fontSizes;
    /**
     * getSearchMenuId and isSearchStart read the empty string as "search from the start" and any
     * other value as "search anywhere".
     */
    private String searchSetting;
    /**
     * Holds the raw query as typed, not the pattern built from it.
     */
    private String searchQuery;


    /**
     * Both LiveData fields were just created, so their getValue() checks are always null here and
     * only the book id picks the branch. A favourite book therefore never loads chapters, and any
     * other book never loads favourites.
     */
    public ChapterViewModel( BookRecord bookRecord, SearchChapters getChaptersUseCase, IsChapterBookmarkedUseCase updateNoteUseCase, GetFavouriteChapters favouriteChaptersUseCase) {
        super();
        Intrinsics.checkParameterIsNotNull(bookRecord, "bookRecord");
        Intrinsics.checkParameterIsNotNull(getChaptersUseCase, "getChaptersUseCase");
        Intrinsics.checkParameterIsNotNull(updateNoteUseCase, "updateNoteUseCase");
        Intrinsics.checkParameterIsNotNull(favouriteChaptersUseCase, "favouriteChaptersUseCase");
        this.bookRecord = bookRecord;
        this.getChaptersUseCase = getChaptersUseCase;
        this.updateNoteUseCase = updateNoteUseCase;
        this.favouriteChaptersUseCase = favouriteChaptersUseCase;
        GranthSampada.Companion companion = GranthSampada.Companion;
        int[] fontSizeArray = companion.requireContext().getResources().getIntArray(R.array.font_size);
        Intrinsics.checkExpressionValueIsNotNull(fontSizeArray, "GranthSampada.getContext…tArray(R.array.font_size)");
        this.fontSizes = fontSizeArray;
        this.chapters = new MutableLiveData();
        this.favourites = new MutableLiveData();
        this.fontSizeSelection = new MutableLiveData();
        this.pageTappedState = new MutableLiveData();
        AppPreferences.Companion preferences = AppPreferences.Companion;
        this.searchSetting = preferences.get(companion.requireContext()).getSearchSetting();
        this.searchQuery = "";
        if (this.favourites.getValue() == null && Intrinsics.areEqual("favourite", bookRecord.getId())) {
            this.loadFavourites();
        } else if (this.chapters.getValue() == null && !Intrinsics.areEqual("favourite", bookRecord.getId())) {
            this.search("");
        }

        // Posts the saved index so observers get a size before the user picks one; the index must
        // lie inside fontSizes.
        this.postFontSize(preferences.get(companion.requireContext()).getFontSize());
    }

    private void postChapters(SearchChapters.SearchChaptersResponse response) {
        ResourceKt.setSuccess(this.chapters, response.getChapters());
    }

    /**
     * Any other ViewState subtype is ignored, so chapters keeps its last value, which is loading
     * while a search is running.
     */
    private void handleResult(ViewState result) {
        if (result instanceof SearchChapters.SearchChaptersResponse) {
            SearchChapters.SearchChaptersResponse chaptersResponse = (SearchChapters.SearchChaptersResponse) result;
            this.postChapters(chaptersResponse);
        } else if (result instanceof ViewState.Error) {
            ViewState.Error errorState = (ViewState.Error) result;
            this.showError(errorState);
        }

    }

    /**
     * Posts loading before execute, so observers see that state until the callback delivers a
     * result.
     */
    private void searchChapters(String searchTerm, final boolean searchInSubtitle) {
        SearchChapters useCase = this.getChaptersUseCase;
        ResourceKt.setLoading(this.chapters, "loading");
        useCase.dispose();

        // The constructor arguments are not stored; invoke only hands the result to handleResult.
        final class SearchCallback extends Lambda<Unit> implements Function1<ViewState, Unit> {
            SearchCallback(String term, boolean inSubtitle) {
                super(1);
            }

            @Override
            public Unit invoke(ViewState result) {
                Intrinsics.checkParameterIsNotNull(result, "it");
                handleResult(result);
                return Unit.INSTANCE;
            }
        }

        useCase.execute(
                new SearchChapters.SearchChaptersRequest(bookRecord, searchTerm, searchInSubtitle),
                new SearchCallback(searchTerm, searchInSubtitle)
        );
    }

    /**
     * Unlike searchChapters, no loading state is posted here, so favourites keeps its old value
     * until the callback runs.
     */
    private void loadFavourites() {
        final GetFavouriteChapters useCase = this.favouriteChaptersUseCase;
        useCase.dispose();

        final class LoadFavouritesCallback extends Lambda<Unit> implements Function1<ViewState, Unit> {
            LoadFavouritesCallback() {
                super(1);
            }

            @Override
            public Unit invoke(ViewState result) {
                Intrinsics.checkParameterIsNotNull(result, "it");
                // An error is posted as an error; any other result is dropped, and favourites keeps
                // its previous value.
                if (result instanceof GetFavouriteChapters.GetFavouriteChaptersResponse) {
                    GetFavouriteChapters.GetFavouriteChaptersResponse response = (GetFavouriteChapters.GetFavouriteChaptersResponse) result;
                    ResourceKt.setSuccess(favourites, response.getFavouriteChapters());
                } else if (result instanceof ViewState.Error) {
                    // The error is posted with null data, so no earlier list is carried along with
                    // it.
                    ResourceKt.setError(favourites, ((ViewState.Error) result).getError(), null);
                }
                return Unit.INSTANCE;
            }
        }

        useCase.execute( new GetFavouriteChapters.GetFavouriteChaptersRequest(), new LoadFavouritesCallback() );
    }

    private void showError(ViewState.Error result) {
        ResourceKt.setError(this.chapters, result.getError(), null);
    }

    /**
     * Worked cases: with an empty setting, query "ab" gives "ab%" and an empty query gives "%".
     * With a non-empty setting, an empty query leaves the term as "".
     */
    public final void search(String searchQuery) {
        Intrinsics.checkParameterIsNotNull(searchQuery, "searchQuery");
        this.searchQuery = searchQuery;
        // The search setting is prepended as a LIKE prefix; an empty one matches from the start
        String searchTerm = "";
        if (TextUtils.isEmpty(searchQuery)) {
            if (Intrinsics.areEqual("", this.searchSetting)) {
                searchTerm = "%";
            }
        } else {
            searchTerm = this.searchSetting + searchQuery + "%";
        }
        // isShlokSearch reads the preference on every call, so each search uses the column saved
        // at that moment.
        searchChapters( searchTerm, isShlokSearch());
    }

    public final void setLastReadChapter(long id) {
        AppPreferences.Companion companion = AppPreferences.Companion;
        GranthSampada.Companion companionGS = GranthSampada.Companion;
        Context context = companionGS.requireContext();
        // The cast to int keeps only the low 32 bits, so an id outside int range is stored
        // changed, and isCurrentChapter compares against that stored int.
        companion.get(context).setIntPref(bookRecord.getId(), (int)id);
    }

    /**
     * LiveData.setValue must run on the main thread, so only main-thread callers may use this.
     */
    public final void setPageTapped( boolean state) {
        this.pageTappedState.setValue(state);
    }

    /**
     * The index is saved before postFontSize indexes fontSizes, so an index out of range is still
     * saved even though the post then throws.
     */
    public final void setFontSizeIndex( int index) {
        AppPreferences.Companion companion = AppPreferences.Companion;
        GranthSampada.Companion companionGS = GranthSampada.Companion;
        Context context = companionGS.requireContext();
        companion.get(context).setFontSize(index);
        this.postFontSize(index);
    }

    /**
     * Worked case: index 2 posts Pair(2, fontSizes[2]); setValue needs the main thread.
     */
    public final void postFontSize( int index) {
        this.fontSizeSelection.setValue(new Pair(index, this.fontSizes[index]));
    }

    /**
     * Results go through handleResult, so only a SearchChaptersResponse or an error changes
     * anything, and either one lands in chapters.
     */
    public final void saveNote( NoteRecord noteRecord) {
        Intrinsics.checkParameterIsNotNull(noteRecord, "noteRecord");
        this.updateNoteUseCase.dispose();

        final class NoteSaveCallback extends Lambda<Unit> implements Function1<ViewState, Unit> {
            NoteSaveCallback(NoteRecord note) {
                super(1);
            }

            @Override
            public Unit invoke(ViewState result) {
                Intrinsics.checkParameterIsNotNull(result, "it");
                handleResult(result);
                return Unit.INSTANCE;
            }
        }

        this.updateNoteUseCase.execute(
                new IsChapterBookmarkedUseCase.IsChapterBookmarkedRequestValues(noteRecord),
                new NoteSaveCallback(noteRecord)
        );
    }

    /**
     * Saves the setting but does not rerun the search; the next search call uses the new prefix.
     */
    public final void setSearchSetting( String searchSetting) {
        Intrinsics.checkParameterIsNotNull(searchSetting, "searchSetting");
        this.searchSetting = searchSetting;
        AppPreferences.Companion companion = AppPreferences.Companion;
        GranthSampada.Companion companionGS = GranthSampada.Companion;
        Context context = companionGS.requireContext();
        companion.get(context).setSearchSetting(this.searchSetting);
    }

    /**
     * Disposes all three use cases before the ViewModel goes away.
     */
    @Override
    protected void onCleared() {
        this.getChaptersUseCase.dispose();
        this.favouriteChaptersUseCase.dispose();
        this.updateNoteUseCase.dispose();
        super.onCleared();
    }

    public final MutableLiveData< Resource<List<ChapterRecord>>> getChapters() {
        return this.chapters;
    }

    public final MutableLiveData< Boolean> getPageTapped() {
        return this.pageTappedState;
    }

    public final MutableLiveData< Resource<List<BookDiffItem>>> getFavourites() {
        return this.favourites;
    }

    public final MutableLiveData< Pair <Integer, Integer>> getFontSizeSelection() {
        return this.fontSizeSelection;
    }

    /**
     * Returns 12 until a size has been posted; otherwise it returns the size half of the pair as a
     * float.
     */
    public final float getFontSize() {
        Pair<Integer, Integer> pair = this.fontSizeSelection.getValue();
        int size;
        Integer selectedSize;
        if (pair != null && (selectedSize = pair.getSecond()) != null) {
            size = selectedSize;
        } else {
            size = 12;
        }
        return size;
    }

    /**
     * Formats the description with this book's formatter, whatever book id is passed in.
     */
    public final String buildShareText( String bookId, String description) {
        Intrinsics.checkParameterIsNotNull(bookId, "bookId");
        Intrinsics.checkParameterIsNotNull(description, "description");
        return BookHelper.INSTANCE.formatDescription(bookId, description, bookRecord.getFormatter());
    }

    /**
     * A favourite book builds the label from the chapter's own book id, id, title and subtitle.
     * Otherwise a blank title gives a space, the text_abhang string, two spaces and the converted
     * id. A non-blank title gives the converted id, a space and the title.
     */
    public final String buildChapterLabel( ChapterRecord chapter) {
        Intrinsics.checkParameterIsNotNull(chapter, "it");
        String result = "";
        if (Intrinsics.areEqual(bookRecord.getId(),"favourite")) {
            result = BookHelper.INSTANCE.buildTitle(chapter.getBookId(), chapter.getId(), chapter.getTitle(), chapter.getSubTitle());
        } else {
            if (StringsKt.isBlank(chapter.getTitle())) {
                GranthSampada.Companion companionGS = GranthSampada.Companion;
                Context context = companionGS.requireContext();
                result = " " + context.getString(R.string.text_abhang) + "  " + AppHelper.toMarathiNumber(String.valueOf(chapter.getId()));
            } else {
                result = AppHelper.toMarathiNumber(String.valueOf(chapter.getId())) + " " + chapter.getTitle();
            }
        }
        return result;
    }

    /**
     * The shlok menu item is chosen only when isShlokSearch is true; otherwise the ovi item is
     * chosen.
     */
    public final int getSearchInMenuId() {
        return isShlokSearch() ? R.id.menu_search_shlok : R.id.menu_search_ovi;
    }

    /**
     * An empty search setting selects the start item; any other value selects the anywhere item.
     */
    public final int getSearchMenuId() {
        return Intrinsics.areEqual("", this.searchSetting) ? R.id.menu_search_start : R.id.menu_search_anywhere;
    }

    public final String getSearchQuery() {
        return this.searchQuery;
    }

    public final boolean hasShlok() {
        return bookRecord.hasShlok();
    }

    /**
     * Reads the stored value on every call, so a setLastReadChapter call made earlier is seen at
     * once.
     */
    public final boolean isCurrentChapter( long id) {
        AppPreferences.Companion companion = AppPreferences.Companion;
        GranthSampada.Companion companionGS = GranthSampada.Companion;
        Context context = companionGS.requireContext();
        return id == companion.get(context).getIntPref(bookRecord.getId());
    }

    public final boolean isFavouriteBook() {
        return Intrinsics.areEqual("favourite", bookRecord.getId());
    }

    public final boolean isSearchStart() {
        return Intrinsics.areEqual("", this.searchSetting);
    }

    /**
     * True only when the book has shlok and the column saved for this book id equals "shlok"; any
     * other saved value gives false.
     */
    public final boolean isShlokSearch() {
        boolean hasShlok = bookRecord.hasShlok();
        return hasShlok && Intrinsics.areEqual("shlok", AppPreferences.Companion.get(GranthSampada.Companion.requireContext()).getSearchInColumn(bookRecord.getId()));
    }
}
