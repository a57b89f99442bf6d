package pro.bahia.likubahia.interfaces;

/**
 * Item click callback with an int type and a typed data item.
 */
public interface OnListItemClickListener<T> {
    void onItemClick(int type, T data);
}
