/*
 * Generic click callback that passes the clicked view together with its typed data item.
 */
package pro.bahia.likubahia.interfaces;

import android.view.View;

public interface OnListItemTransitionClickListener<T> {
    void onItemClick(View view, T data);
}
