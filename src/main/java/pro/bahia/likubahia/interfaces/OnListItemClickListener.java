package pro.bahia.likubahia.interfaces;

/**
 * Item click callback with the item's position and its typed data item.
 */
public interface OnListItemClickListener<T> {
    void onItemClick(int position, T data);
}
