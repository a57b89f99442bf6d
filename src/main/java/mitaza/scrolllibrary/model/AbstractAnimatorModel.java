/*
 * Base model holding one animated flag, false until set, which holders use to choose their bind
 * callback.
 */
package mitaza.scrolllibrary.model;

public abstract class AbstractAnimatorModel {
    private boolean isAnimated;

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }
}
