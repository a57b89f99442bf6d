/*
 * Data source contract. getData asks for count items starting at offset, to be put into the given
 * adapter. FastScrollRecycler calls cancelDataLoader before each new request.
 */
package mitaza.scrolllibrary.interfaces;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public interface OnRecyclerDataLoader<VH extends AbstractViewHolder, T extends AbstractAnimatorModel> {
    void getData(AbstractRecyclerAdapter<VH, T> adapter, int offset, int count);

    void cancelDataLoader();
}
