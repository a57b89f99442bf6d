/*
 * Base holder that picks one of two bind callbacks from the model's animated flag: onAnimationInit
 * when the flag is false, onAnimationComplete when it is true.
 */
package mitaza.scrolllibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import mitaza.scrolllibrary.model.AbstractAnimatorModel;

public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Alpha constants shared by subclasses. They are static and not final, so a change made
     * anywhere applies to every holder.
     */
    protected static float ALPHA_DEFAULT_CARD = 1f;
    protected static float ALPHA_DEFAULT_CARD_BLUR = 0.2f;
    protected static float ALPHA_DEFAULT_IMAGE = 0f;
    protected static float ALPHA_DEFAULT_IMAGE_BLUR = 0.6f;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A model that is not an AbstractAnimatorModel triggers neither callback.
     */
    protected void onBind(T model, int position) {
        if (model instanceof AbstractAnimatorModel) {
            if (((AbstractAnimatorModel)model).isAnimated()) {
                onAnimationComplete(model, position);
            } else {
                onAnimationInit(model, position);
            }

        }
    }

    public abstract void onAnimationInit(T model, int position);

    public abstract void onAnimationComplete(T model, int position);
}
