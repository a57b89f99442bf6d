/*
 * Callbacks for a handle drag: its start, each in-range move with its vertical delta, and its end.
 */
package mitaza.scrolllibrary.interfaces;

public interface OnScrollHandlerListener {
    void startDragFastScroll();

    void onDragFastScroll(float value);

    void endDragFastScroll();
}
