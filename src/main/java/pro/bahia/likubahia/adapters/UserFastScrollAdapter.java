/*
 * Adapts ranked users to item_user rows for the fast-scroll list. The base AbstractRecyclerAdapter
 * is built with the list's size. getEmptyModel hands back one shared placeholder, and each holder
 * receives the list type and the click listener when it is created.
 */
package pro.bahia.likubahia.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.adapters.viewholder.UserViewHolder;
import pro.bahia.likubahia.interfaces.OnListItemTransitionClickListener;
import pro.bahia.likubahia.models.UserModel;

/**
 * Ranked users in item_user rows. Rows not loaded yet bind a placeholder user whose id starts
 * with "-", which opens nothing.
 */
public class UserFastScrollAdapter extends AbstractRecyclerAdapter<UserViewHolder, UserModel> {

    private final int type;
    private final OnListItemTransitionClickListener<UserModel> listener;
    /**
     * A single instance, so every row without data binds the same object.
     */
    private final UserModel emptyModel = new UserModel("-1");

    /**
     * @param type the list's fragment type, which decides what the rank column shows.
     */
    public UserFastScrollAdapter(int size, int type, OnListItemTransitionClickListener<UserModel> listener) {
        super(size);
        this.type = type;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);
        // type and listener are fixed per holder, so rows the recycler reuses keep them.
        return new UserViewHolder(view, type, listener);
    }

    @Override
    public UserModel getEmptyModel() {
        return emptyModel;
    }
}
