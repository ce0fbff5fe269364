/*
 * Tests the product detail screen in two parts. The first is its specification list, with single
 * and limited multiple choice and the running item price. The second is the images pager, with its
 * tap to open an image. Each screen is built from an intent carrying a Store parsed from STORE
 * plus the product JSON, and setup() returns the controller so a test can also tear the screen
 * down. The images test registers a viewer activity, then changes a session setting to check that
 * the pager shrinks to one page.
 */
package com.veldedor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.samalife.user.R;
import com.veldedor.ProductSpecificationActivity;
import com.veldedor.models.datamodels.Store;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

public class StoreProductComponentsTest extends ComponentTestBase {

    private static final String STORE = "{'id':'s1','name':'Pizza Roma','currency':'€'}";
    /**
     * The product's own price is 0, so the shown price is the sum of the chosen options, Small 6
     * plus Olives 1 at first. The list rows run: 0 Size header, 1 Small, 2 Large, 3 Extras header,
     * 4 Olives, 5 Onions, 6 Capers.
     */
    private static final String MARINARA = "{'name':'Marinara','details':'Tomato, garlic','price':0,'specifications':["
            + "{'name':'Size','type':1,'is_required':true,'choose_message':'Choose one','list':"
            + "[{'name':'Small','price':6,'is_default_selected':true},{'name':'Large','price':9}]},"
            + "{'name':'Extras','type':2,'max_range':2,'selected_count':1,'list':"
            + "[{'name':'Olives','price':1,'is_default_selected':true},{'name':'Onions','price':2},{'name':'Capers','price':3}]}]}";

    private static Intent storeIntent(Class<?> screen) {
        // Every product screen here gets the store as a parsed Store object under STORE_DETAIL.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("STORE_DETAIL", json(STORE, Store.class));
    }

    private static ActivityController<ProductSpecificationActivity> showItem(String item) {
        return Robolectric.buildActivity(ProductSpecificationActivity.class, storeIntent(ProductSpecificationActivity.class)
                .putExtra("PRODUCT_ITEM", item.replace('\'', '"'))).setup();
    }

    @Test
    public void specificationsFollowSingleAndLimitedMultipleChoiceWithPrice() {
        ProductSpecificationActivity activity = showItem(MARINARA).get();
        RecyclerView list = activity.findViewById(R.id.rcvSpecification);
        View size = row(list, 0);
        assertEquals("Size", text(size, R.id.tvSpecificationName));
        assertEquals(View.VISIBLE, size.findViewById(R.id.tvRequired).getVisibility());
        assertEquals("Choose one", text(size, R.id.tvChooseUpTo));
        // The Extras header has no choose_message, and its choose line stays hidden.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.tvChooseUpTo).getVisibility());
        assertEquals("6 €", text(row(list, 1), R.id.tvSpecificationItemPrice));
        // A single choice row shows only its single choice button; the multiple choice box is
        // hidden.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rbMultipleSpecification).getVisibility());
        assertEquals("7 €", text(activity.findViewById(android.R.id.content), R.id.tvItemPrice));

        // Picking Large unchecks Small, so the group keeps one choice; the price becomes 9 + 1 =
        // 10.
        row(list, 2).findViewById(R.id.rbSingleSpecification).performClick();
        assertFalse(((CompoundButton) row(list, 1).findViewById(R.id.rbSingleSpecification)).isChecked());
        assertTrue(((CompoundButton) row(list, 2).findViewById(R.id.rbSingleSpecification)).isChecked());
        assertEquals("10 €", text(activity.findViewById(android.R.id.content), R.id.tvItemPrice));

        CompoundButton onions = row(list, 5).findViewById(R.id.rbMultipleSpecification);
        // Onions joins Olives, which reaches max_range 2; the price becomes 9 + 1 + 2 = 12.
        onions.performClick();
        assertTrue(onions.isChecked());
        CompoundButton capers = row(list, 6).findViewById(R.id.rbMultipleSpecification);
        // A third extra is refused: Capers stays unchecked and the price stays at 12.
        capers.performClick();
        assertFalse(capers.isChecked());
        assertEquals("12 €", text(activity.findViewById(android.R.id.content), R.id.tvItemPrice));
        // Unchecking Olives frees a slot, so Capers can now be checked: 9 + 2 + 3 = 14.
        row(list, 4).findViewById(R.id.rbMultipleSpecification).performClick();
        capers.performClick();
        assertTrue(capers.isChecked());
        assertEquals("14 €", text(activity.findViewById(android.R.id.content), R.id.tvItemPrice));
    }

    @Test
    public void productImagesPagerHasOnePagePerImageAndOpensTheTappedOne() {
        String item = "{'name':'Margherita','price':8,'image_url':['items/a.png','items/b.png','items/c.png']}";
        ActivityController<ProductSpecificationActivity> shown = showItem(item);
        ProductSpecificationActivity activity = shown.get();
        // Registering an activity for ACTION_VIEW on http gives the tapped image's intent
        // something to resolve to.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ImageViewer");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packages.addIntentFilterForActivity(viewer, filter);

        ViewPager pager = activity.findViewById(R.id.vpProductImages);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The tapped page opens the image's relative path under images/ at the test server's base
        // URL.
        assertEquals(server.url() + "images/items/a.png", shadowOf(activity).getNextStartedActivity().getDataString());

        // The first screen is torn down before the setting changes, so the next screen reads the
        // new value fresh.
        shown.pause().stop().destroy();
        SessionManager.getInstance(activity).setShowProductImage(false);
        ProductSpecificationActivity hidden = showItem(item).get();
        ViewPager hiddenPager = hidden.findViewById(R.id.vpProductImages);
        // With product images turned off, the pager shows a single page whatever the image count,
        // and tapping it starts nothing.
        assertEquals(1, hiddenPager.getAdapter().getCount());
        hiddenPager.getChildAt(0).performClick();
        assertNull(shadowOf(hidden).getNextStartedActivity());
    }
}
