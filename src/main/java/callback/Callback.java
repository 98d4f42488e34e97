package callback;

import android.view.View;

/**
 * Hears a tap on a list row: the row's item, the view tapped (the row or one of its buttons) and
 * the row's position.
 */
public interface Callback<T> {
    void onItemClick(T item, View view, int position);
}
