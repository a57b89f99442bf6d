/*
 * Changes only one rule of DefaultItemAnimator: which holder a changed item keeps.
 */
package mitaza.scrolllibrary.animator;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator for FastScrollRecycler: a page that arrives turns its placeholder rows into loaded
 * rows in place, so the same holder is rebound instead of cross-faded with a copy.
 */
public class DefaultFastScrollAnimator extends DefaultItemAnimator {

    @Override
    public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
        // true for every holder, whatever the payload, so a change never creates a second holder
        // for the item.
        return true;
    }
}
