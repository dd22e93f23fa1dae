/*
 * Pages a list of ChapterRecord items and makes each page a PageFragment built from the record's
 * id and book id. Its fragments are held by the child fragment manager of the fragment passed in,
 * and updateList hands a new list to the base class through setItems.
 */
package app.page;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.signin.ListPagerAdapter;
import app.books.model.ChapterRecord;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BookPagerAdapter extends ListPagerAdapter<ChapterRecord> {

    /**
     * The lookup sits in a static helper so that the null check can run inside the super
     * constructor call.
     */
    private static FragmentManager childFragmentManager(Fragment fragment) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        FragmentManager childFragmentManager = fragment.getChildFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(childFragmentManager, "fragment.childFragmentManager");
        return childFragmentManager;
    }

    public BookPagerAdapter(Fragment fragment) {
        super(childFragmentManager(fragment));
    }

    public final void updateList(List<ChapterRecord> list) {
        setItems(list);
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.Companion.newInstance(getItems().get(position).getId(), getItems().get(position).getBookId());
    }
}
