package com.veldedor;

import static com.veldedor.ListHost.row;
import static com.veldedor.ListHost.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.samalife.user.R;
import com.veldedor.adapter.CartProductsAdapter;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.singleton.CurrentBooking;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartListsTest extends AppTestBase {

    /** Two stores: a pizza of 1500 with a 500 size (2 of them) and a cola; a bread. */
    private static final String CART = "[{product_name:'Pizza Roma',unique_id:5,items:["
            + "{item_name:'Margherita',details:'Large, extra basil',quantity:2,item_price:1500,total_specification_price:500,"
            + "total_item_and_specification_price:4000,specifications:[{name:'Size',price:500,list:[{name:'Large',price:500}]}]},"
            + "{item_name:'Cola',details:'Cold',quantity:1,item_price:500,total_item_and_specification_price:500}]},"
            + "{product_name:'Bakery',unique_id:6,items:[{item_name:'Bread',details:'Sliced',quantity:1,item_price:300,"
            + "total_item_and_specification_price:300}]}]";

    static final List<Object> opened = new ArrayList<>();

    /** A cart screen that records the product a row opens. */
    public static class RecordingCartActivity extends CartActivity {
        @Override
        public void openProductDetail(int section, int row, CartProductItems item, ProductDetail detail) {
            opened.addAll(Arrays.asList(section, row, item.getItemName(), detail.getName()));
        }
    }

    private static List<CartProducts> fill(List<CartProducts> target) {
        target.clear();
        target.addAll(Arrays.asList(new Gson().fromJson(CART, CartProducts[].class)));
        return target;
    }

    @Before
    public void emptyCarts() {
        opened.clear();
        CurrentBooking.getInstance().setCartCurrency("€");
    }

    private RecyclerView cartList(Class<? extends CartActivity> screen) {
        fill(CurrentBooking.getInstance().getCartProducts());
        return ListHost.layout(Robolectric.buildActivity(screen).setup().get().findViewById(R.id.rcvCart));
    }

    @Test
    public void cartShowsEachStoresItemsWithDetailsPricesAndQuantities() {
        RecyclerView list = cartList(CartActivity.class);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).getVisibility());
        View pizza = row(list, 1);
        assertEquals("Margherita", text(pizza, R.id.tvCartProductName));
        assertEquals("Large, extra basil", text(pizza, R.id.tvCartProductDescription));
        assertEquals("4 000 €", text(pizza, R.id.tvCartProductPricing));
        assertEquals("2", text(pizza, R.id.tvItemQuantity));
        assertEquals(View.GONE, row(list, 3).getVisibility());
        assertEquals("Bread", text(row(list, 4), R.id.tvCartProductName));
        assertEquals("300 €", text(row(list, 4), R.id.tvCartProductPricing));
    }

    @Test
    public void cartPlusAndMinusChangeQuantityAndTotalAndRemoveDropsAnEmptyStore() {
        RecyclerView list = cartList(CartActivity.class);
        row(list, 1).findViewById(R.id.btnIncrease).performClick();
        ListHost.layout(list);
        assertEquals("3", text(row(list, 1), R.id.tvItemQuantity));
        assertEquals("6 000 €", text(row(list, 1), R.id.tvCartProductPricing));
        for (int i = 0; i < 3; i++) {
            row(list, 1).findViewById(R.id.btnDecrease).performClick();
            ListHost.layout(list);
        }
        // the quantity stops at one
        assertEquals("1", text(row(list, 1), R.id.tvItemQuantity));
        assertEquals("2 000 €", text(row(list, 1), R.id.tvCartProductPricing));

        row(list, 4).findViewById(R.id.tvRemoveCartItem).performClick();
        ListHost.layout(list);
        assertEquals(1, CurrentBooking.getInstance().getCartProducts().size());
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 2).findViewById(R.id.tvRemoveCartItem).performClick();
        assertEquals(Arrays.asList("Margherita"), names(CurrentBooking.getInstance().getCartProducts().get(0)));
    }

    @Test
    public void cartRowTapOpensTheItemWithItsProduct() {
        RecyclerView list = cartList(RecordingCartActivity.class);
        row(list, 2).performClick();
        assertEquals(Arrays.asList(0, 1, "Cola", "Pizza Roma"), opened);
    }

    @Test
    public void orderProductsListShowsEachItemWithQuantityLinePriceAndSpecifications() {
        HomeActivity host = ListHost.activity();
        List<CartProducts> products = fill(new ArrayList<>());
        RecyclerView list = ListHost.show(host, new CartProductsAdapter(host, products, "€", true));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).getVisibility());

        RecyclerView items = row(list, 1).findViewById(R.id.recyclerView);
        View pizza = row(items, 0);
        assertEquals("Margherita", text(pizza, R.id.tvItemName));
        assertEquals("4 000 €", text(pizza, R.id.tvItemsPrice));
        assertEquals("Qty 2 X 2 000 €", text(pizza, R.id.tvItemCounts));
        assertEquals(View.GONE, pizza.findViewById(R.id.ivItems).getVisibility());

        View details = row(items, 1);
        assertEquals(View.GONE, details.findViewById(R.id.tvItemNote).getVisibility());
        RecyclerView specifications = details.findViewById(R.id.root_recycler);
        assertEquals("Size", text(row(specifications, 0), R.id.tvSectionSpeci));
        assertEquals("Large", text(row(specifications, 1), R.id.tvSpecification));
        assertEquals("500 €", text(row(specifications, 1), R.id.tvSubSpeciPrice));
    }

    private static List<String> names(CartProducts products) {
        List<String> names = new ArrayList<>();
        for (CartProductItems item : products.getItems()) {
            names.add(item.getItemName());
        }
        return names;
    }
}
