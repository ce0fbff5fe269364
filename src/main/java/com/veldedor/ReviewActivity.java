/*
 * Shows a store's overview and its reviews as two swipeable tabs, using the toolbar and back
 * handling from the shared base screen. onCreate inflates the layout, binds the tab strip and
 * pager, attaches a tab listener, fills the pager with an overview fragment and a review fragment,
 * and finally copies the STORE_DETAIL parcel into the public store field. Fragments hosted here
 * can read that field from the activity.
 */
package com.veldedor;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.veldedor.adapter.PaymentPagerAdapter;
import com.veldedor.fragment.OverviewFragment;
import com.veldedor.fragment.StoreReviewFragment;
import com.veldedor.models.datamodels.Store;
import com.google.android.material.tabs.TabLayout;
import com.samalife.user.R;

public class ReviewActivity extends BaseActivity {


    private PaymentPagerAdapter tabPagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public Store store;


    private void setupViewPager() {
        tabPagerAdapter = new PaymentPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addFragment(new OverviewFragment(), getResources().getString(R.string.text_over_view));
        tabPagerAdapter.addFragment(new StoreReviewFragment(), getResources().getString(R.string.text_review));
        // The adapter must be set before setupWithViewPager, because the tab strip builds its tabs
        // from the adapter's page titles; the order of addFragment calls fixes the tab order, with
        // the overview at index 0.
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void readStoreExtra() {
        // The extras bundle is null when the activity is started without extras, so check it
        // before reading the parcel. The reviews tab reads the store from here.
        if (getIntent().getExtras() != null) {
            store = getIntent().getExtras().getParcelable("STORE_DETAIL");
        }
    }

    @Override
    protected void navigateBack() {
        // Toolbar back goes through onBackPressed so that the reverse slide animation plays on
        // this path too.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        setupToolbar();
        setToolbarTitle(getResources().getString(R.string.text_orders));
        // bindViews has to run before setupTabListener and setupViewPager, since both dereference
        // tabLayout and viewPager and would fail on null.
        bindViews();
        setupTabListener();
        setupViewPager();
        readStoreExtra();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity finishes so the screen slides out to the right, mirroring the
        // slide-in used on forward navigation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void bindViews() {
        tabLayout = findViewById(R.id.reviewTabsLayout);
        viewPager = findViewById(R.id.reviewViewpager);
    }

    protected void setupTabListener() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

}
