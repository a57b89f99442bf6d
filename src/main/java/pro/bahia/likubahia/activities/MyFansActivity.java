/*
 * A single-fragment screen: activity_fragment layout, a toolbar with an up arrow, and a
 * MyFansFragment in fl_content.
 */
package pro.bahia.likubahia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.fragments.MyFansFragment;

/**
 * The current user's fans, from the last count.
 */
public class MyFansActivity extends BaseActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, MyFansActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Must follow setContentView so that R.id.toolbar exists.
        setUpToolbar();
        // replace leaves exactly one fragment in fl_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, MyFansFragment.getInstance()).commit();
    }
}
