/*
 * Backs a RecyclerView with a sparse store of models keyed by position, so the list can report a
 * fixed item count before its data arrives. A position with no loaded model binds the placeholder
 * from getEmptyModel. A loaded model is flagged as animated when it is read. Loaders fill
 * positions through itemRangeChange or itemChange, which clear the loading flag and notify the
 * view. containsRange lets a caller check whether a window is already loaded before requesting it
 * again.
 */
package mitaza.scrolllibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

import java.util.List;

public abstract class AbstractRecyclerAdapter<VH extends AbstractViewHolder, T extends AbstractAnimatorModel>
        extends RecyclerView.Adapter<VH> {

    /**
     * Keyed by adapter position; a missing key is a position not loaded yet.
     */
    private SparseArray<T> models = new SparseArray<>();
    private boolean dataLoading;
    /**
     * Reported as the item count, however many models are stored. The constructor replaces the
     * default 100 only with a positive value, but clearAdapterData and changeSize accept any
     * value.
     */
    private int size = 100;
    private int limit = 100;

    public AbstractRecyclerAdapter(int size) {
        // With stable ids on, each item's id is the position returned by getItemId.
        setHasStableIds(true);
        if (size > 0) {
            this.size = size;
        }

    }

    public AbstractRecyclerAdapter(SparseArray<T> sModels, int size) {
        this(size);
        if (sModels != null && sModels.size() > 0) {
            // The given array becomes the store itself, so the caller and the adapter share one
            // object.
            models = sModels;
        }
    }

    public AbstractRecyclerAdapter(List<T> sModels, int size) {
        this(size);
        if (sModels != null && sModels.size() > 0) {
            for (int i = 0; i < sModels.size(); i++) {
                // List index i becomes position key i.
                models.put(i, sModels.get(i));
            }
        }

    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(getModelItem(position), position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    /**
     * A stored model has its animated flag set to true before it is returned, so
     * AbstractViewHolder.onBind sends it to onAnimationComplete. With keys 0..99 loaded, position
     * 150 falls back to getEmptyModel.
     */
    public T getModelItem(int position) {
        int index = models.indexOfKey(position);
        T model;
        if (index >= 0) {
            model = models.valueAt(index);
            model.setAnimated(true);
        } else {
            model = getEmptyModel();
        }
        return model;
    }

    /**
     * Element i goes to key offset + i and overwrites any model already there. With offset 200 and
     * three items, keys 200 to 202 are set and a change of 3 items from 200 is notified. An empty
     * list still notifies a zero-length range.
     */
    public void itemRangeChange(List<T> array, int offset) {
        setDataLoadingStatus(false);
        if (array != null) {
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    models.put(offset + i, array.get(i));
                }
            }
            notifyItemRangeChanged(offset, array.size());
        }
    }

    /**
     * Replaces the value when the key exists and inserts it otherwise. A null value still clears
     * the loading flag.
     */
    public void itemChange(int pos, T value) {
        setDataLoadingStatus(false);
        if (value != null) {
            int modelPosition = models.indexOfKey(pos);
            if (modelPosition >= 0) {
                models.setValueAt(modelPosition, value);
            } else {
                models.put(pos, value);
            }
            notifyItemChanged(pos);
        }
    }

    public void setDataLoadingStatus(boolean status) {
        this.dataLoading = status;
    }

    public boolean isDataLoading() {
        return dataLoading;
    }

    /**
     * Labels are one-based: position 41 gives "42". With no models stored, every position gives
     * "0".
     */
    public String getScrollName(int pos) {
        return models.size() > 0 ? String.valueOf(pos + 1) : String.valueOf(0);
    }

    public int getLoadingLimit() {
        return limit;
    }

    public void setLoadingLimit(int limit) {
        this.limit = limit;
    }

    /**
     * endPosition is exclusive, and only three keys are tested. For 100 to 200 these are 100, 199
     * and 50 + 99 = 149. Other keys in the range are not checked.
     */
    public boolean containsRange(int startPosition, int endPosition) {
        boolean contains = false;
        int lastPosition = endPosition - 1;
        if (models.indexOfKey(startPosition) >= 0
                && models.indexOfKey(lastPosition) >= 0
                && models.indexOfKey(startPosition / 2 + lastPosition / 2) >= 0) {
            contains = true;
        }
        return contains;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Neither clear method calls notify, so the caller decides when the view refreshes.
     */
    public void clearAdapterData(int size) {
        this.size = size;
        models.clear();
    }

    public void clearAdapterData() {
        models.clear();
    }

    /**
     * Linear search using equals. Returns the key of the first match in ascending key order, or
     * -1.
     */
    public int indexOfValue(T model) {
        int key = -1;
        for (int i = 0; i < models.size(); i++) {
            if (model.equals(models.valueAt(i))) {
                key = models.keyAt(i);
                break;
            }
        }
        return key;
    }

    public void changeSize(int size) {
        this.size = size;
    }

    /**
     * Placeholder bound at positions that have no stored model.
     */
    public abstract T getEmptyModel();
}
