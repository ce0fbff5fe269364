/*
 * Tests the adapters behind the cart's info lists: the promo code list, the checkout summary and
 * specification rows, and the sectioned adapter base. Before each test a fresh CartActivity is
 * built to host the adapter; tests parse their data through json() and read rows back with row().
 * Promo taps are collected in a per-test list through an overriding anonymous adapter. The
 * rebinding tests change the backing list and then notify the adapter, so recycled rows must drop
 * their old prices.
 */
package com.veldedor.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.CartActivity;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.datamodels.Specifications;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.SectionedAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class StoreInfoAdaptersTest extends ComponentTestBase {

    /**
     * Records each promo passed to onApplyPromo; JUnit creates a new instance per test, so the
     * list starts empty every time.
     */
    private final List<Object> clicks = new ArrayList<>();
    private CartActivity activity;

    @Before
    public void openHost() {
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
    }

    @Test
    public void promoCodesShowCodeTermsDatesTimesAndApply() {
        // The currency comes from the CurrentBooking singleton, which keeps the value for any
        // later test as well.
        CurrentBooking.getInstance().setCurrency("€");
        List<PromoCodes> promos = Arrays.asList(json("[{'promo_code_name':'WELCOME10','promo_details':'10% off your first order',"
                + "'promo_code_type':1,'is_promo_have_max_discount_limit':true,'promo_code_max_discount_amount':10,"
                + "'is_promo_have_minimum_amount_limit':true,'promo_code_apply_on_minimum_amount':20,"
                + "'promo_start_date':'2026-01-05T12:00:00.000Z','promo_expire_date':'2026-02-05T12:00:00.000Z',"
                + "'promo_start_time':'9:30','promo_end_time':'18:00','days':['Mon','Fri'],'weeks':[]},"
                + "{'promo_code_name':'FREESHIP','promo_details':'Free delivery'}]", PromoCodes[].class));
        RecyclerView list = show(activity, new PromoCodeAdapter(activity, promos, true) {
            @Override
            public void onApplyPromo(PromoCodes promoCode) {
                clicks.add(promoCode);
            }
        });
        View promo = row(list, 0);
        assertEquals("WELCOME10", text(promo, R.id.tvPromoCode));
        assertEquals("10% off your first order", text(promo, R.id.tvPromoCodeDetail));
        // The first promo sets both a maximum discount and a minimum amount; both print with one
        // decimal, and the minimum is prefixed with the singleton's currency.
        assertEquals("Up to 10.0% off", text(promo, R.id.tvUpToDiscount));
        assertEquals("Minimum order €20.0", text(promo, R.id.tvMinOrderPrice));
        assertEquals("Valid from 05 Jan 2026 to 05 Feb 2026", text(promo, R.id.tvPromoDate));
        // Stored times are reformatted to zero-padded 12-hour time with AM or PM, and the days
        // list is joined with a comma and a space.
        assertEquals("Between 09:30 AM and 06:00 PM", text(promo, R.id.tvPromoTime));
        assertEquals("Days: Mon, Fri", text(promo, R.id.tvPromoDay));
        // An empty weeks list hides the week line.
        assertEquals(View.GONE, promo.findViewById(R.id.tvPromoWeek).getVisibility());
        assertEquals(View.GONE, promo.findViewById(R.id.tvFirstUser).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.btnTC).getVisibility());
        // The second promo sets only a name and details, and the test expects it to show no terms
        // button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.btnTC).getVisibility());

        // Apply on the second row hands that exact object to onApplyPromo, so clicks ends up
        // holding only it.
        row(list, 1).findViewById(R.id.btnApplyPromo).performClick();
        assertEquals(Arrays.asList(promos.get(1)), clicks);
    }

    @Test
    public void checkoutSummaryRowsReboundToAFreeItemOrChoiceShowNoPrice() {
        // The list is wrapped in an ArrayList so rows can be removed from it; the adapter must
        // pick up the change after notify.
        List<CartProductItems> items = new ArrayList<>(Arrays.asList(json("[{'item_name':'Thiof','quantity':1,"
                + "'total_item_and_specification_price':8},{'item_name':'Water','quantity':1}]", CartProductItems[].class)));
        CartProductItemsAdapter lines = new CartProductItemsAdapter(activity, items, "€", false);
        RecyclerView list = show(activity, lines);
        // A price prints as the number, a space and the currency.
        assertEquals("8 €", text(row(list, 0), R.id.tvItemsPrice));
        // Removing the priced line makes the unpriced Water line rebind into row 0, which showed 8
        // € before; its price must come back empty rather than keep the old text.
        items.remove(0);
        lines.notifyDataSetChanged();
        assertEquals("", text(row(list, 0), R.id.tvItemsPrice));

        List<Specifications> groups = new ArrayList<>(Arrays.asList(json("[{'name':'Weight','price':8,'list':[{'name':'500 g',"
                + "'price':8}]},{'name':'Preparation','list':[{'name':'Scaled'}]}]", Specifications[].class)));
        SpecificationsAdapter choices = new SpecificationsAdapter(activity, groups, "€");
        list = show(activity, choices);
        // Row 0 is the Weight header and row 1 is its 500 g choice.
        assertEquals("8 €", text(row(list, 1), R.id.tvSubSpeciPrice));
        // Once the priced group is removed, the Preparation header and its Scaled choice take rows
        // 0 and 1, and both must show an empty price.
        groups.remove(0);
        choices.notifyDataSetChanged();
        assertEquals("", text(row(list, 0), R.id.tvSectionSpeciPrice));
        assertEquals("", text(row(list, 1), R.id.tvSubSpeciPrice));
    }

    @Test
    public void sectionedListNumbersItemsPastAHiddenEmptySection() {
        // bound records the relative positions passed to item binding, and typed records those
        // passed to the view type lookup.
        List<Integer> bound = new ArrayList<>(), typed = new ArrayList<>();
        show(activity, new SectionedAdapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCountInSection(int section) {
                // The sections hold two, zero and three items, five in all.
                return new int[]{2, 0, 3}[section];
            }

            @Override
            public int getSectionCount() {
                return 3;
            }

            @Override
            public int getSectionItemViewType(int section, int offset, int relativePosition) {
                typed.add(relativePosition);
                // Every item gets the same view type; onCreateViewHolder ignores it and returns a
                // bare view.
                return -1;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
            }

            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset, int relativePosition) {
                bound.add(relativePosition);
            }
        });
        // the items' indexes among all items: the hidden empty section takes none
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), bound);
        // The view type lookup must see the same relative positions as binding does.
        assertEquals(new TreeSet<>(bound), new TreeSet<>(typed));
    }
}
