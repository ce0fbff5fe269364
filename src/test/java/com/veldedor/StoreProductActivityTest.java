/*
 * Robolectric tests for StoreProductActivity, which opens with a Store extra, and for the
 * ProductSpecificationActivity and CartActivity screens it starts. open parses a store from the
 * fake server's list, starts the screen and waits for its products. openItem and openCart tap the
 * screen, then build the next activity from the intent it left. The cart lives in the
 * CurrentBooking singleton and is emptied before each test. Several tests edit the fake server's
 * JSON before open, so the screen receives the data they need.
 */
package com.veldedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samalife.user.R;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.AppColors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

public class StoreProductActivityTest extends AppTestBase {

    /**
     * The list CurrentBooking returns, taken when the test object is built, before emptyCart runs;
     * the assertions read the cart through it.
     */
    private final List<CartProducts> cart = CurrentBooking.getInstance().getCartProducts();
    private ActivityController<StoreProductActivity> shown;
    private StoreProductActivity screen;
    private RecyclerView products;

    @Before
    public void emptyCart() {
        // The singleton outlives a single test, so any cart a previous test left is cleared.
        CurrentBooking.getInstance().clearCart();
    }

    /** The store screen of a store of the store list, as a store tap opens it, once its products arrived. */
    private void open(String storeId) {
        // The store as the store list gives it, passed in the same extra a store tap would use.
        Store store = new Gson().fromJson(server.stores.store(storeId), Store.class);
        shown = Robolectric.buildActivity(StoreProductActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreProductActivity.class).putExtra("STORE_DETAIL", store)).setup();
        screen = shown.get();
        products = screen.findViewById(R.id.rcvStoreProduct);
        // Products load asynchronously, so the test waits until the list has rows.
        waitFor(() -> products.getAdapter().getItemCount() > 0);
    }

    private View row(RecyclerView list, int position) {
        return ListHost.row(ListHost.layout(list), position);
    }

    private static String text(View root, int id) {
        return ListHost.text(root, id);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps a product row and starts the screen it asks for. */
    private ProductSpecificationActivity openItem(int position) {
        row(products, position).performClick();
        // Robolectric does not start the requested activity itself; it is built here from the
        // intent the tap queued.
        return Robolectric.buildActivity(ProductSpecificationActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    private ActivityController<CartActivity> openCart() {
        screen.findViewById(R.id.tvCart).performClick();
        return Robolectric.buildActivity(CartActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    @Test
    public void storeScreenShowsTheStoresProductsAndOpensAnItemOnce() {
        open("store-1");
        String currency = screen.storeData.getCurrency();
        // The ten rows mix category headers and products: row 0 is the Grains header, rows 1 and 2
        // are its products, row 5 is the Fish header and row 6 is Thiof.
        assertEquals(10, products.getAdapter().getItemCount());
        assertEquals("Grains", text(row(products, 0), R.id.tvStoreProductName));
        View rice = row(products, 1);
        // Rice has an image and a divider and no struck price, so the price without offer is
        // hidden.
        assertEquals(View.VISIBLE, rice.findViewById(R.id.ivProductImage).getVisibility());
        assertEquals(View.VISIBLE, rice.findViewById(R.id.viewDivProductItem).getVisibility());
        assertEquals(View.GONE, rice.findViewById(R.id.tvProductPricingWithoutOffer).getVisibility());
        View millet = row(products, 2);
        // A product without an image hides both the image and its divider.
        assertEquals(View.GONE, millet.findViewById(R.id.ivProductImage).getVisibility());
        assertEquals(View.GONE, millet.findViewById(R.id.viewDivProductItem).getVisibility());
        assertEquals("Millet 1kg", text(millet, R.id.tvProductName));
        assertEquals("12 " + currency, text(millet, R.id.tvProductPricing));
        assertEquals("14 " + currency, text(millet, R.id.tvProductPricingWithoutOffer));
        assertEquals("Fish", text(row(products, 5), R.id.tvStoreProductName));
        // no price of its own: the default weight's
        assertEquals("8 " + currency, text(row(products, 6), R.id.tvProductPricing));

        // The item screen gets the product item and group as JSON strings, UPDATE_ITEM false for a
        // new add, and the store.
        row(products, 6).performClick();
        Intent item = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductSpecificationActivity.class.getName(), item.getComponent().getClassName());
        assertTrue(item.getStringExtra("PRODUCT_ITEM").contains("\"Thiof\""));
        assertTrue(item.getStringExtra("PRODUCT_DETAIL").contains("\"Fish\""));
        assertFalse(item.getBooleanExtra("UPDATE_ITEM", true));
        assertEquals("store-1", ((Store) item.getParcelableExtra("STORE_DETAIL")).getId());
        // A second tap on the same row starts nothing more, so the item opens only once.
        row(products, 6).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storeScreenCategoryChoiceScrollsToItsSectionAndHighlightsIt() {
        open("store-1");
        RecyclerView categories = screen.findViewById(R.id.rcvCategory);
        assertEquals("Pantry", text(categories.getChildAt(0), R.id.tvCategoryName));
        // The second category's section starts at row 5, the Fish header.
        categories.getChildAt(1).performClick();
        // a second quick tap, before the list is laid out again, chooses nothing
        categories.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((LinearLayoutManager) products.getLayoutManager()).findFirstVisibleItemPosition());
        // The tapped category takes the selected color and the others keep the theme's text color.
        assertEquals(AppColors.selectedTextColor, ((TextView) categories.getChildAt(1).findViewById(R.id.tvCategoryName)).getCurrentTextColor());
        assertEquals(AppColors.getTextColor(screen), ((TextView) categories.getChildAt(0).findViewById(R.id.tvCategoryName)).getCurrentTextColor());
    }

    @Test
    public void storeScreenCategoriesScrolledPastTheScreenLoadEachOnesImage() {
        // Ten copies of the first group, each with its own image path, make the category list
        // wider than the screen.
        JsonArray groups = server.products.data.getAsJsonObject("stores").getAsJsonObject("store-1").getAsJsonArray("product_groups");
        for (int i = 0; i < 10; i++) {
            JsonObject group = groups.get(0).getAsJsonObject().deepCopy();
            group.addProperty("image_url", "groups/g" + i + ".png");
            groups.add(group);
        }
        open("store-1");
        RecyclerView categories = screen.findViewById(R.id.rcvCategory);
        // Scrolling far enough to the right recycles rows, so each bound row must carry its own
        // category's image and not an earlier one.
        categories.scrollBy(2000, 0);
        // each row's image view holds the request (Glide keeps it on the view) of its own category's image
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            // The adapter position is used as an index into the server's groups, so the categories
            // must be listed in group order.
            String image = groups.get(categories.getChildAdapterPosition(row)).getAsJsonObject().get("image_url").getAsString();
            assertTrue(image, String.valueOf(row.findViewById(R.id.ivCategory).getTag(R.id.glide_custom_view_target_tag)).contains(image));
        }
    }

    @Test
    public void storeScreenFilterKeepsCheckedProductsWithItemsMatchingTheQuery() {
        open("store-1");
        screen.findViewById(R.id.tvProductFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView checks = filter.findViewById(R.id.rcvFilterList);
        assertEquals("Grains", text(row(checks, 0), R.id.tvProductNameFilter));
        CompoundButton grains = row(checks, 0).findViewById(R.id.rbSelectProductFilter);
        assertTrue(grains.isChecked());
        // Unchecking Grains drops its products; the query is set with spaces around it, which the
        // filter trims.
        grains.performClick();
        ((EditText) filter.findViewById(R.id.etProductSearch)).setText(" O ");
        filter.findViewById(R.id.btnApplyProductFilter).performClick();
        assertFalse(filter.isShowing());
        // Oils: Palm oil 1L; Fish: Thiof; Fruit: Mangoes 1kg
        waitFor(() -> products.getAdapter().getItemCount() == 6);
        assertEquals("Palm oil 1L", text(row(products, 1), R.id.tvProductName));
        assertEquals("Thiof", text(row(products, 3), R.id.tvProductName));
        // a category's section is where the filtered list shows it
        ((RecyclerView) screen.findViewById(R.id.rcvCategory)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the filtered list the second category, Fish, has its header at row 2.
        assertEquals(2, ((LinearLayoutManager) products.getLayoutManager()).findFirstVisibleItemPosition());

        screen.findViewById(R.id.tvProductFilter).performClick();
        // Reopening the filter shows the saved query without its spaces.
        assertEquals("O", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.etProductSearch));
    }

    @Test
    public void storeScreenHoursPanelOpensWithEachDaysHoursAndCloses() {
        open("store-1");
        View panel = screen.findViewById(R.id.llStoreTime);
        // The hours panel starts collapsed at height 0; the tap animates it open, and idling 400
        // ms lets that finish.
        assertEquals(0, panel.getHeight());
        screen.findViewById(R.id.tvStoreHours).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(panel.getHeight() > 0);
        RecyclerView hours = screen.findViewById(R.id.rcvStoreTime);
        assertEquals("Sunday", text(row(hours, 1), R.id.tvDow));
        // A day without hours shows Closed.
        assertEquals("Closed", text(row(hours, 1), R.id.tvStoreTime));
        // the server's minutes as times, in their order
        assertEquals("Monday", text(row(hours, 3), R.id.tvDow));
        assertEquals("08:00 - 13:00", text(row(hours, 3), R.id.tvStoreTime));
        assertEquals("15:00 - 21:00", text(row(hours, 4), R.id.tvStoreTime));
        assertEquals("Open 24 hours", text(row(hours, hours.getAdapter().getItemCount() - 1), R.id.tvStoreTime));

        screen.findViewById(R.id.tvStoreHours).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // A second tap collapses the panel back to height 0.
        assertEquals(0, panel.getHeight());
    }

    @Test
    public void storeScreenSaysWhetherTheStoreIsOpenNowFromItsHours() {
        open("store-2");
        assertEquals("Open", text(screen, R.id.tvStoreStatus));
        // DAY_OF_WEEK minus one is 0 on Sunday, the index into store_time used to close today in
        // the server data.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        JsonObject hours = server.products.data.getAsJsonObject("stores").getAsJsonObject("store-2")
                .getAsJsonArray("store_time").get(today).getAsJsonObject();
        hours.addProperty("is_store_open", false);
        hours.addProperty("is_store_open_full_time", false);
        open("store-2");
        // The status is worked out when the screen opens, so the reopened screen with today closed
        // shows "Closed today".
        assertEquals("Closed today", text(screen, R.id.tvStoreStatus));
    }

    @Test
    public void storeScreenRatingOpensTheStoresReviews() {
        open("store-1");
        screen.findViewById(R.id.tvStoreRating).performClick();
        Intent reviews = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), reviews.getComponent().getClassName());
        assertEquals("store-1", ((Store) reviews.getParcelableExtra("STORE_DETAIL")).getId());
    }

    @Test
    public void addToCartPutsTheItemWithItsChoicesAndQuantityInTheCartThatListsIt() {
        open("store-1");
        String currency = screen.storeData.getCurrency();
        ProductSpecificationActivity thiof = openItem(6);
        RecyclerView choices = thiof.findViewById(R.id.rcvSpecification);
        // Row 2 is a single choice (1 kg) and row 4 a multiple choice (Cleaned), and one Increase
        // raises the quantity from 1 to 2.
        row(choices, 2).findViewById(R.id.rbSingleSpecification).performClick();
        row(choices, 4).findViewById(R.id.rbMultipleSpecification).performClick();
        thiof.findViewById(R.id.btnIncrease).performClick();
        thiof.findViewById(R.id.btnAddToCart).performClick();
        assertTrue(thiof.isFinishing());
        assertEquals("Fish", cart.get(0).getProductName());
        CartProductItems line = cart.get(0).getItems().get(0);
        assertEquals(2, line.getQuantity());
        assertEquals("1 kg", line.getSpecifications().get(0).getList().get(0).getName());
        assertEquals("Cleaned", line.getSpecifications().get(1).getList().get(0).getName());
        // The line's price with its choices is 16, so the cart row shows 2 × 16 = 32.
        assertEquals(16, line.getTotalSpecificationPrice(), 0);

        // Pausing and resuming the store screen makes it recount the cart for its label.
        shown.pause().resume();
        assertEquals("Cart (1)", text(screen, R.id.tvCart));
        CartActivity cartScreen = openCart().get();
        RecyclerView lines = cartScreen.findViewById(R.id.rcvCart);
        assertEquals("Thiof", text(row(lines, 1), R.id.tvCartProductName));
        assertEquals("2", text(row(lines, 1), R.id.tvItemQuantity));
        assertEquals("32 " + currency, text(row(lines, 1), R.id.tvCartProductPricing));
    }

    @Test
    public void anotherStoresItemReplacesTheCartOnlyOnceTheUserAgrees() {
        open("store-1");
        openItem(1).findViewById(R.id.btnAddToCart).performClick();
        open("store-2");
        ProductSpecificationActivity baguette = openItem(1);
        baguette.findViewById(R.id.btnAddToCart).performClick();
        // The left button declines, so the cart keeps Rice and the item screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertLeft).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rice 5kg", cart.get(0).getItems().get(0).getItemName());
        assertFalse(baguette.isFinishing());

        baguette.findViewById(R.id.btnAddToCart).performClick();
        // The right button agrees, so the cart is replaced by the new store's item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertTrue(baguette.isFinishing());
        assertEquals(1, cart.size());
        assertEquals("Baguette", cart.get(0).getItems().get(0).getItemName());
        assertEquals("store-2", CurrentBooking.getInstance().getCartStore().getId());
        // the same store's items go in without asking
        shown.pause().resume();
        openItem(2).findViewById(R.id.btnAddToCart).performClick();
        assertEquals(2, cart.get(0).getItems().size());
    }

    @Test
    public void cartRowOpensItsItemAgainAndAddingReplacesThatRow() {
        open("store-1");
        ProductSpecificationActivity thiof = openItem(6);
        // The line goes in with quantity 2, which the update screen must show again.
        thiof.findViewById(R.id.btnIncrease).performClick();
        thiof.findViewById(R.id.btnAddToCart).performClick();
        ActivityController<CartActivity> cartScreen = openCart();
        RecyclerView lines = cartScreen.get().findViewById(R.id.rcvCart);
        row(lines, 1).performClick();
        Intent again = shadowOf(cartScreen.get()).getNextStartedActivity();
        // A cart row reopens its item with UPDATE_ITEM true, so adding replaces that line instead
        // of adding a new one.
        assertTrue(again.getBooleanExtra("UPDATE_ITEM", false));
        ProductSpecificationActivity update = Robolectric.buildActivity(ProductSpecificationActivity.class, again).setup().get();
        assertEquals("2", text(update, R.id.tvItemQuantity));
        row(update.findViewById(R.id.rcvSpecification), 2).findViewById(R.id.rbSingleSpecification).performClick();
        update.findViewById(R.id.btnAddToCart).performClick();
        // Still one line in the cart, now holding the changed choice.
        assertEquals(1, cart.get(0).getItems().size());
        assertEquals("1 kg", cart.get(0).getItems().get(0).getSpecifications().get(0).getList().get(0).getName());

        // Resuming the cart screen rebinds its rows, so the replaced line's price shows.
        cartScreen.pause().resume();
        assertEquals("30 " + screen.storeData.getCurrency(), text(row(lines, 1), R.id.tvCartProductPricing));
    }
}
