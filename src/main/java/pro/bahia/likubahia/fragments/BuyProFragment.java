/*
 * Screen that offers the pro upgrade. The buy button shows only when Storage reports no pro
 * version, and a tap posts BuyProVersionModel on EventBus; the fragment does no purchase work
 * itself.
 */
package pro.bahia.likubahia.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.greenrobot.eventbus.EventBus;

import pro.bahia.likubahia.R;
import pro.bahia.likubahia.models.EventBusModels.BuyProVersionModel;
import pro.bahia.likubahia.utils.Storage;

public class BuyProFragment extends BaseFragment implements View.OnClickListener{

    private Button btnBuy;

    public static BuyProFragment getInstance() {
        return new BuyProFragment();
    }

    @Override
    protected int contentViewId() {
        return R.layout.fragment_buy_pro;
    }

    @Override
    protected void attachFragmentViews(View rootView, Bundle savedInstanceState) {
        setToolbarTitle();
        initViews(rootView);
        initListeners();
    }

    @Override
    protected void initFragmentViews() {

    }

    private void initViews(View view) {
        btnBuy = view.findViewById(R.id.btn_buy);

        // Checked once when the views attach, so a later change in pro status shows only after the
        // views are rebuilt.
        if (Storage.isProVersion()) {
            btnBuy.setVisibility(View.GONE);
        } else
            btnBuy.setVisibility(View.VISIBLE);
    }

    private void initListeners() {
        btnBuy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_buy:
                EventBus.getDefault().post(new BuyProVersionModel());
                break;
            default:
                break;
        }
    }

    @Override
    public void setToolbarTitle() {
        setToolbarTitle(R.string.buy_pro);
    }


}
