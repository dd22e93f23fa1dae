/*
 * Callback taking an item's position with its object, plus a scale value.
 */
package app.ui.signin;

public interface ItemListener<T> {
    void onItemAction(int position, T object);
    float getScale();
}
