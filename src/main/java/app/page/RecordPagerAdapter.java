/*
 * Pages BookDiffItem records with the same setup used for chapters: each page is a PageFragment
 * for the record's id and book id, held by the given fragment's child fragment manager.
 */
package app.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.signin.ListPagerAdapter;
import app.books.model.BookDiffItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecordPagerAdapter extends ListPagerAdapter<BookDiffItem> {

    private static FragmentManager childFragmentManager(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "fragment.childFragmentManager");
        return childFragmentManager;
    }

    public RecordPagerAdapter(Fragment fragment) {
        super(childFragmentManager(fragment));
    }

    public final void updateList(List<BookDiffItem> list) {
        setItems(list);
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.Companion.newInstance(getItems().get(position).getId(), getItems().get(position).getBookId());
    }

    @Override
    public int getItemPosition(Object obj) {
        Intrinsics.checkParameterIsNotNull(obj, "object");
        // -2 is PagerAdapter.POSITION_NONE. Returning it for every page makes the pager drop and
        // rebuild all of its pages whenever a data set change is notified, so a list set through
        // updateList is shown even when its items have moved.
        return -2;
    }
}
