package mitaza.scrolllibrary.view;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mitaza.scrolllibrary.adapter.AbstractRecyclerAdapter;
import mitaza.scrolllibrary.adapter.AbstractViewHolder;
import mitaza.scrolllibrary.interfaces.OnRecyclerDataLoader;
import mitaza.scrolllibrary.model.AbstractAnimatorModel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FastScrollRecyclerTest {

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
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new Holder(view);
        }
    }

    @Test
    public void loadsEachPageOnceAsTheListScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> requests = new ArrayList<>();
        FastScrollRecycler<Holder, Item> list = new FastScrollRecycler<>(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter());
        list.addOnRecyclerDataLoader(new OnRecyclerDataLoader<Holder, Item>() {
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
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0+100]", requests.toString());

        list.scrollToPosition(150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0+100, 100+100]", requests.toString());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0+100, 100+100]", requests.toString());
    }
}
