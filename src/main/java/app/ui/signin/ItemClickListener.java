/*
 * Callback that receives the position of a clicked item.
 */
package app.ui.signin;

public interface ItemClickListener {
    public abstract void onItemClick(int position);
}
