package com.veldedor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.samalife.user.R;
import com.veldedor.HomeActivity;
import com.veldedor.component.StoreFilterDialog;
import com.veldedor.component.TagView;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.Store;
import com.veldedor.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreListComponentsTest extends ComponentTestBase {

    private static final String STORES = "[{'id':'s1','name':'Pizza Roma','image_url':'stores/roma.png','tags':'Pizza, Pasta','price_ratting_tag':'$$',"
            + "'price_rating':2,'delivery_time':20,'delivery_time_max':35,'distance':3,'rate':4.5,"
            + "'product_item_name_list':['Margherita','Carbonara'],'famous_products_tags':[['Pizza','Pizzas'],['Pasta','Pates']]},"
            + "{'id':'s2','name':'Sushi Bar','price_rating':3,'delivery_time':50,'delivery_time_max':50,'distance':12,'rate':4.0,"
            + "'is_store_closed':true,'re_open_time':'Reopens at 18:00','product_item_name_list':['Maki'],'famous_products_tags':[['Sushi','Sushis']]},"
            + "{'id':'s3','name':'Burger Hut','price_rating':1,'delivery_time':90,'distance':20,'is_busy':true,"
            + "'famous_products_tags':[['Burger','Burgers']]}]";

    private final List<Integer> openedStores = new ArrayList<>();
    private HomeActivity activity;
    private StoreListAdapter adapter;
    private RecyclerView list;

    private static ArrayList<Store> stores() {
        return new ArrayList<>(Arrays.asList(json(STORES, Store[].class)));
    }

    private void showStoreList(ArrayList<Store> stores) {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        adapter = new StoreListAdapter(activity, stores, null) {
            @Override
            public void onStoreClick(View v, int position) {
                openedStores.add(position);
            }

            @Override
            public void onFavouriteChange(int position, boolean isChecked) {
            }
        };
        list = show(activity, adapter);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(text(row(list, i), R.id.tvStoreName));
        }
        return names;
    }

    private void search(String text) {
        boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
    }

    @Test
    public void storeListRowsShowStoreAndOpenState() {
        showStoreList(stores());
        View open = row(list, 0);
        assertEquals("Pizza Roma", text(open, R.id.tvStoreName));
        assertEquals("Pizza, Pasta", text(open, R.id.tvStoreTags));
        assertEquals("$$", text(open, R.id.tvStorePricing));
        assertEquals("| 20 - 35 mins |", text(open, R.id.tvStoreApproxTime));
        assertEquals("4.5", text(open, R.id.tvStoreRatings));
        assertEquals(View.GONE, open.findViewById(R.id.llStoreClosed).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.flFavourite).getVisibility());
        ImageView image = open.findViewById(R.id.ivStoreImage);
        waitFor(() -> image.getDrawable() != null);

        View closed = row(list, 1);
        assertEquals("50 mins", text(closed, R.id.tvStoreApproxTime));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.llStoreClosed).getVisibility());
        assertEquals("Closed", text(closed, R.id.tvTag));
        assertEquals("Reopens at 18:00", text(closed, R.id.tvStoreReOpenTime));
        View busy = row(list, 2);
        assertEquals("Busy", text(busy, R.id.tvTag));
        assertEquals(View.GONE, busy.findViewById(R.id.tvStoreReOpenTime).getVisibility());

        busy.performClick();
        assertEquals(Arrays.asList(2), openedStores);

        SessionManager.getInstance(activity).setShowStoreImage(false);
        showStoreList(stores());
        assertNull(((ImageView) row(list, 0).findViewById(R.id.ivStoreImage)).getDrawable());
    }

    @Test
    public void storeListSearchesByNameItemAndTagInSessionLanguage() {
        showStoreList(stores());
        search("sushi");
        assertEquals(Arrays.asList("Sushi Bar"), shownNames());
        adapter.setFilterType(activity.getString(R.string.text_item));
        search("carbo");
        assertEquals(Arrays.asList("Pizza Roma"), shownNames());
        adapter.setFilterType(activity.getString(R.string.text_tag));
        SessionManager.getInstance(activity).setSelectedLanguage(1);
        search("burgers");
        assertEquals(Arrays.asList("Burger Hut"), shownNames());
        search("  ");
        assertEquals(3, shownNames().size());
    }

    @Test
    public void storeFilterDialogFiltersByPriceTimeDistanceTagsAndResets() {
        ArrayList<Store> all = stores();
        showStoreList(all);
        List<String> searches = new ArrayList<>();
        List<StoreFilterDialog.FilterSettings> applied = new ArrayList<>();
        StoreFilterDialog.FilterListener caller = new StoreFilterDialog.FilterListener() {
            @Override
            public void onFilterApplied(StoreFilterDialog.FilterSettings filterSettings) {
                applied.add(filterSettings);
            }

            @Override
            public void onStoresFiltered(ArrayList<Store> storeList) {
                adapter.setStores(new ArrayList<>(storeList));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFilterReset() {
                adapter.setStores(all);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSearch(String searchText, String searchInText) {
                searches.add(searchText + "/" + searchInText);
            }
        };
        Deliveries deliveries = json("{'famous_products_tags':['Pizza','Sushi','Burger']}", Deliveries.class);

        StoreFilterDialog dialog = new StoreFilterDialog(activity, deliveries, all, caller, null);
        dialog.show();
        dialog.findViewById(R.id.btnPriceTwo).performClick();
        dialog.findViewById(R.id.btnPriceThree).performClick();
        dialog.findViewById(R.id.btnTimeTwo).performClick();
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Pizza Roma", "Sushi Bar"), shownNames());

        dialog = new StoreFilterDialog(activity, deliveries, all, caller, null);
        dialog.show();
        dialog.findViewById(R.id.btnDistanceTwo).performClick();
        TagView tags = dialog.findViewById(R.id.tag_group);
        assertEquals(3, tags.getChildCount());
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).isSelected());
        ((EditText) dialog.findViewById(R.id.etStoreSearch)).setText("maki ");
        dialog.findViewById(R.id.btnApplyFilter).performClick();
        assertEquals(Arrays.asList("Sushi Bar"), shownNames());
        assertEquals(Arrays.asList("maki /Item"), searches);
        assertEquals("maki", applied.get(1).getSearchText());

        dialog = new StoreFilterDialog(activity, deliveries, all, caller, null);
        dialog.show();
        dialog.findViewById(R.id.btnResetFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(3, shownNames().size());
        assertNull(applied.get(2).getSearchText());
    }
}
