/*
 * Fragment pager adapter backed by a replaceable list: the page count is the list size, and
 * subclasses read the list through getItems to supply each page.
 */
package app.ui.signin;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPagerAdapter<T> extends FragmentStatePagerAdapter {
    @Override
    public int getCount() {
        return this.items.size();
    }

    protected final List<T> getItems() {
        return (List<T>) this.items;
    }

    public void setItems(List<? extends T> list) {
        List newItems;
        // Null becomes a new empty list, so getCount returns 0 instead of failing.
        if (list == null) {
            newItems = (List)(new ArrayList());
        } else {
            newItems = list;
        }

        this.items = newItems;
        notifyDataSetChanged();
    }

    public ListPagerAdapter(FragmentManager fm) {
        // Only the current page's fragment is resumed; the others stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
    }

    private List<? extends T> items = new ArrayList<>();
}
