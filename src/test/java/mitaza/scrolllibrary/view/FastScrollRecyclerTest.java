/*
 * Drives FastScrollRecycler under Robolectric with a minimal item, holder and adapter. The loader
 * registered through addOnRecyclerDataLoader records each request as "offset+count" and fills that
 * range at once through itemRangeChange. The first test checks paging: one page is asked for on
 * the first layout, the next when a scroll reaches it, and none again for a page already filled.
 * The second test attaches a scroll handle after setup and swaps in a staggered grid. It checks
 * that the handle reacts to touch and that the last visible position is read from the new layout
 * manager.
 */
package mitaza.scrolllibrary.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mitaza.scrolllibrary.R;
import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FastScrollRecyclerTest {

    /**
     * Item adds nothing to its base, and Holder's animation callbacks are empty, so rows render as
     * blank text views.
     */
    static class Item extends AbstractAnimatorModel {
    }

    static class Holder extends AbstractViewHolder<Item> {
        Holder(TextView view) {
            super(view);
        }

        @Override
        public void onAnimationInit(Item model, int position) {
        }

        @Override
        public void onAnimationComplete(Item model, int position) {
        }
    }

    /**
     * getEmptyModel gives the base adapter a fresh Item whenever it needs one; every instance is
     * alike.
     */
    static class Adapter extends AbstractRecyclerAdapter<Holder, Item> {
        Adapter() {
            super(300);
        }

        @Override
        public Item getEmptyModel() {
            return new Item();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Each row is fixed at 100 px high, which sets how many rows fill the 800 px list in
            // both tests.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(view);
        }
    }

    /** A loader that fills each page it is asked for and notes it as "offset+count". */
    private static OnRecyclerDataLoader<Holder, Item> pages(final List<String> requests) {
        // getData fills the requested range before it returns, so a page is in the adapter before
        // the next layout. cancelDataLoader has nothing pending to stop.
        return new OnRecyclerDataLoader<Holder, Item>() {
            @Override
            public void getData(AbstractRecyclerAdapter<Holder, Item> adapter, int offset, int count) {
                requests.add(offset + "+" + count);
                List<Item> page = new ArrayList<>();
                for (int i = 0; i < count; i++) page.add(new Item());
                adapter.itemRangeChange(page, offset);
            }

            @Override
            public void cancelDataLoader() {
            }
        };
    }

    @Test
    public void loadsEachPageOnceAsTheListScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> requests = new ArrayList<>();
        FastScrollRecycler<Holder, Item> list = new FastScrollRecycler<>(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter());
        list.addOnRecyclerDataLoader(pages(requests));
        // A 400x800 px list fits 8 rows of 100 px on its first layout.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();
        // Eight visible rows still bring a request for a whole page: offset 0, count 100.
        assertEquals("[0+100]", requests.toString());

        // Position 150 lies in rows 100 to 199, so the scroll there requests the page at offset
        // 100.
        list.scrollToPosition(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0+100, 100+100]", requests.toString());

        // Page 0 was filled earlier, so scrolling back adds no request.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0+100, 100+100]", requests.toString());
    }

    @Test
    public void aHandleSetLaterDragsAndAStaggeredGridSetLaterIsRead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // fastScrollEnabled given in the attribute set turns the fast scroller on at construction.
        FastScrollRecycler<Holder, Item> list = new FastScrollRecycler<>(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fastScrollEnabled, "true").build());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter());
        list.addOnRecyclerDataLoader(pages(new ArrayList<String>()));
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        ImageView handle = new ImageView(activity);
        // The handle is set after the list has been laid out and must still get the touch
        // handling.
        list.setCustomScrollHandleView(handle);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // ACTION_DOWN on the handle marks it selected. The ACTION_UP that follows releases it
        // before the layout manager is swapped.
        assertTrue(handle.isSelected());
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // Two columns of 100 px rows, 800 px high: rows 0 to 15 show.
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        shadowOf(Looper.getMainLooper()).idle();
        // Under the former linear manager, 8 rows fit and the last visible row would be 7. The
        // value 15 shows that the staggered grid's two columns were read.
        assertEquals(15, list.getLastVisibleItemPosition());
    }
}
