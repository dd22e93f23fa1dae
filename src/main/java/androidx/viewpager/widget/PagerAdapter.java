package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a ViewPager.
 */

public abstract class PagerAdapter {

    /**
     * observable may hold any number of data set observers, while observer holds the single pager
     * observer, kept apart so that it can be notified first.
     */
    private final DataSetObservable observable = new DataSetObservable();
    private DataSetObserver observer;

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public abstract void startUpdate(ViewGroup container);

    /**
     * Create the page for the given position.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Remove a page for the given position.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(android.view.ViewGroup, int)}.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /**
     * Called to inform the adapter of which item is currently considered to be the
     * "primary", that is the one shown to the user as the current page.
     *
     * @param container The containing View.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(android.view.ViewGroup, int)}.
     */
    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    /**
     * Called when a change in the shown pages has been completed.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public abstract void finishUpdate(ViewGroup container);

    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Determines whether a page View is associated with a specific key object
     * as returned by {@link #instantiateItem(android.view.ViewGroup, int)}.
     *
     * @param view   Page View to check for association with <code>object</code>
     * @param object Object to check for association with <code>view</code>
     * @return true if <code>view</code> is associated with the key object <code>object</code>
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Save any instance state associated with this adapter and its pages.
     *
     * @return Saved state for this adapter
     */
    public abstract Parcelable saveState();

    /**
     * Restore any instance state associated with this adapter and its pages
     * that was previously saved.
     *
     * @param state  State previously saved by a call to {@link #saveState()}
     * @param loader A ClassLoader that should be used to instantiate any restored objects.
     */
    public abstract void restoreState(Parcelable state, ClassLoader loader);

    /**
     * Returns the new position of the given item; the default is -1 for every item.
     *
     * @param object Object representing an item, previously returned by a call to
     *               {@link #instantiateItem(android.view.ViewGroup, int)}.
     */
    public int getItemPosition(Object object) {
        // The same -1 comes back for every object, so items are told apart only when a subclass
        // overrides this.
        return -1;
    }

    /**
     * Notifies the registered pager observer and then all data set observers.
     */

    public void notifyDataSetChanged() {
        // Reads observer under the same lock that setViewPagerObserver writes it with, so a
        // concurrent swap never runs half done.
        synchronized (this) {
            // The pager observer is called while the lock is held. Swapping it from inside
            // onChanged on another thread would wait here.
            if (observer != null)
                observer.onChanged();
        }
        // Runs after the lock is released and after the pager observer, so the general observers
        // always run second.
        observable.notifyChanged();
    }

    /**
     * Returns the proportional width of a given page; the default is 1.
     *
     * @param position The position of the page requested
     * @return Proportional width for the given page position
     */
    public float getPageWidth(int position) {
        // The value is relative: a page returning 0.5 is half as wide as one returning 1.
        return 1.f;
    }

    /**
     * Sets the single observer that is notified first on data set changes.
     *
     * @param observer The observer to be set on this adapter.
     */
    void setViewPagerObserver(DataSetObserver observer) {
        // Replaces any earlier observer. Passing null stops pager notifications but leaves the
        // general observers registered.
        synchronized (this) {
            this.observer = observer;
        }
    }
}
