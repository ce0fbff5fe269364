/*
 * Starts on creation by finding a position: the saved one, else the device's last known one, which
 * is then saved. That position goes to the geocode request, whose reply fills the booking's
 * address, country and cities. Only then are stores asked for, because that request sends those
 * booking fields. The store reply is kept in storeListReply and fills the booking's city, currency
 * and promo codes and the three lists; the filter button, the filter callbacks and the reset all
 * work on that reply and on the store adapter it creates, so none of them act before it arrives.
 */
package com.veldedor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.samalife.user.R;
import com.veldedor.adapter.AdsAdapter;
import com.veldedor.adapter.DeliveryOffersAdapter;
import com.veldedor.adapter.NotificationAdapter;
import com.veldedor.adapter.PromoCodeAdapter;
import com.veldedor.adapter.StoreListAdapter;
import com.veldedor.adapter.UserMenuAdapter;
import com.veldedor.animation.AlphaAnimationAdapter;
import com.veldedor.component.StoreFilterDialog;
import com.veldedor.listeners.RecyclerClickListener;
import com.veldedor.listeners.RecyclerItemTouchListener;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.Deliveries;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.responsemodels.StoreListResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.persistentroomdata.address.AddressRepository;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.LocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home screen: finds the delivery place (the saved position, else the device's, turned into an address by
 * Google's geocode) and keeps it on the booking, then shows the stores that deliver there with the city's ads,
 * offers and the store filter. The cart and the user menu (orders, wallet, notifications, settings, favourite
 * addresses) open from here.
 */
public class HomeActivity extends BaseActivity implements StoreFilterDialog.FilterListener {

    /**
     * Rows of the user menu (R.array.user_menu_item); the first two need a logged-in user and are also the request
     * codes of the login they open.
     */
    private static final int MENU_ORDERS = 0, MENU_WALLET = 1, MENU_NOTIFICATIONS = 2, MENU_SETTINGS = 3,
            MENU_FAVOURITE_ADDRESSES = 4;
    /**
     * The shown delivery address, set from the booking after each geocode reply.
     */
    private TextView addressText;
    private RecyclerView storeList, adsList, offersList;
    /**
     * Created anew by each store reply; the filter callbacks swap its list in place. Null until
     * the first reply.
     */
    private StoreListAdapter storeListAdapter;
    /**
     * The last successful store reply, null until one arrives, which is why the filter button does
     * nothing before stores load; the reset restores its full store list.
     */
    private StoreListResponse storeListReply;
    /**
     * The filter dialog's last settings, handed to each new dialog so it opens as it was left;
     * null before the first filter.
     */
    private StoreFilterDialog.FilterSettings lastFilterSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        addressText = findViewById(R.id.tvDeliveryAddress);
        storeList = findViewById(R.id.rcvStoreList);
        // Stores show two per row, while ads and offers scroll sideways in single rows.
        storeList.setLayoutManager(new GridLayoutManager(this, 2));
        adsList = findViewById(R.id.rcvAds);
        adsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        offersList = findViewById(R.id.rcvDeliveryOffers);
        offersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // All four buttons report to onClick below.
        findViewById(R.id.btnStoreFilter).setOnClickListener(this);
        findViewById(R.id.btnCart).setOnClickListener(this);
        findViewById(R.id.btnCourier).setOnClickListener(this);
        findViewById(R.id.btnUserMenu).setOnClickListener(this);
        // Everything else on the screen waits on this, since stores load only after the place is
        // known.
        findDeliveryPlace();
    }

    /**
     * The saved position, else the device's last known one (kept as the saved position from then on).
     */
    private void findDeliveryPlace() {
        // The saved position is kept as text; both parts must be non-empty, and they are then
        // parsed back to doubles. No device location is asked for in that case.
        if (!TextUtils.isEmpty(sessionManager.getLatitude()) && !TextUtils.isEmpty(sessionManager.getLongitude())) {
            geocode(Double.parseDouble(sessionManager.getLatitude()), Double.parseDouble(sessionManager.getLongitude()));
            return;
        }
        // The callback gets null when the device has no last location; then only a message shows
        // and nothing loads.
        new LocationHelper(this).getLastLocation(this, location -> {
            if (location == null) {
                CommonUtils.showToast(getString(R.string.msg_location_unknown), this);
            } else {
                // Saved before geocoding, so later launches take the saved-position branch above.
                sessionManager.setLatLng(location.getLatitude(), location.getLongitude());
                geocode(location.getLatitude(), location.getLongitude());
            }
        });
    }

    /**
     * Turns the position into the booking's delivery place (address, country, cities), then asks for its stores.
     */
    private void geocode(double latitude, double longitude) {
        HashMap<String, String> param = new HashMap<>();
        // Google's geocode takes "latitude,longitude", for example 12.5 and -3.25 give
        // "12.5,-3.25".
        param.put("latlng", latitude + "," + longitude);
        param.put("key", sessionManager.getGoogleApiKey());
        CommonUtils.showProgress(this, false);
        // The base URL can be replaced through a system property; otherwise the public Maps
        // endpoint is used.
        new ApiClient().createRetrofitForBaseUrl(System.getProperty("google.maps.url", "https://maps.googleapis.com/maps/")).create(ApiInterface.class)
                .getGoogleGeocode(param).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress shown before the request is dismissed in both callbacks.
                CommonUtils.dismissProgress();
                HashMap<String, String> map = dateParser.parseGoogleGeocode(response);
                // With no parsed map, the booking keeps its old place and no stores are requested.
                if (map != null) {
                    bookingData.setDeliveryAddress(map.get("formatted_address"));
                    // The same position becomes both the delivery point and the payment point.
                    bookingData.setDeliveryLatLng(latitude, longitude);
                    bookingData.setPaymentLatLng(latitude, longitude);
                    bookingData.setCountry(map.get("country"));
                    bookingData.setCountryCode(map.get("country_code"));
                    bookingData.setCountryCode2(map.get("country_code"));
                    bookingData.setCities(map.get("locality"), map.get("administrative_area_level_2"), map.get("administrative_area_level_1"));
                    bookingData.setCityCode(map.get("city_code"));
                    addressText.setText(bookingData.getDeliveryAddress());
                    // Called only after the booking's country and cities are set, because
                    // loadStores sends them.
                    loadStores(latitude, longitude);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLogger.handleException("HOME_ACTIVITY", t);
                CommonUtils.dismissProgress();
            }
        });
    }

    /**
     * Asks the server for the stores that deliver to the position, naming a logged-in user by id
     * and token and a guest by cart token, along with the place the geocode put on the booking.
     */
    private void loadStores(double latitude, double longitude) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (sessionManager.isLoggedIn()) {
                jsonObject.put("user_id", sessionManager.getUserId());
                jsonObject.put("server_token", sessionManager.getServerToken());
            } else {
                jsonObject.put("cart_unique_token", sessionManager.getCartUniqueToken());
            }
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("country", bookingData.getCountry());
            jsonObject.put("country_code", bookingData.getCountryCode());
            jsonObject.put("country_code_2", bookingData.getCountryCode2());
            jsonObject.put("city1", bookingData.getCity1());
            jsonObject.put("city2", bookingData.getCity2());
            jsonObject.put("city3", bookingData.getCity3());
            jsonObject.put("city_code", bookingData.getCityCode());
        } catch (JSONException e) {
            // A JSON error is logged, and the request still goes out with the fields put so far.
            AppLogger.handleException("HOME_ACTIVITY", e);
        }
        CommonUtils.showProgress(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getStoreList(ApiClient.jsonToRequestBody(jsonObject))
                .enqueue(new Callback<StoreListResponse>() {
                    @Override
                    public void onResponse(Call<StoreListResponse> call, Response<StoreListResponse> response) {
                        CommonUtils.dismissProgress();
                        // Past this check, a reply whose success flag is false shows its error
                        // code and leaves the lists as they were.
                        if (dateParser.isSuccessful(response)) {
                            if (response.body().isSuccess()) {
                                showStores(response.body());
                            } else {
                                CommonUtils.showErrorCodeToast(response.body().getErrorCode(), HomeActivity.this);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StoreListResponse> call, Throwable t) {
                        AppLogger.handleException("HOME_ACTIVITY", t);
                        CommonUtils.dismissProgress();
                    }
                });
    }

    /**
     * Keeps the city's ids and currency on the booking and shows its stores, ads and offers.
     */
    private void showStores(StoreListResponse reply) {
        // Kept first, because onClick and onFilterReset read it later.
        storeListReply = reply;
        bookingData.setBookCityId(reply.getCityId());
        bookingData.setBookCountryId(reply.getCountryId());
        bookingData.setCurrency(reply.getCurrency());
        bookingData.setCurrencyCode(reply.getCurrencyCode());
        bookingData.setPromoCodes(reply.getPromoCodes());
        // The adapter gets a copy of the stores, so filtering replaces the copy while the reply
        // keeps the full list for onFilterReset.
        storeListAdapter = new StoreListAdapter(this, new ArrayList<>(reply.getStores()), reply.getAds()) {
            @Override
            public void onStoreClick(View v, int position) {
                // The position indexes the adapter's current list, which may be filtered, not the
                // reply's.
                openStore(getStores().get(position));
            }

            /**
             * isChecked is the store's favourite flag before the tap.
             */
            @Override
            public void onFavouriteChange(int position, boolean isChecked) {
                String storeId = getStores().get(position).getId();
                // A store that was a favourite is removed from the booking's favourites and any
                // other is added; the row is then redrawn to show the new state.
                if (isChecked) {
                    bookingData.getFavourite().remove(storeId);
                } else {
                    bookingData.getFavourite().add(storeId);
                }
                notifyItemChanged(position);
            }
        };
        // The alpha adapter only wraps the store adapter; the filter callbacks still talk to
        // storeListAdapter directly.
        storeList.setAdapter(new AlphaAnimationAdapter(storeListAdapter));
        adsList.setAdapter(new AdsAdapter(this, reply.getAds(), false) {
            @Override
            public void onAdClicked(Ads ads) {
                // An ad leads to the store whose id matches its store id; an ad whose store isn't
                // in this reply opens nothing.
                for (Store store : reply.getStores()) {
                    if (store.getId().equals(ads.getStoreId())) {
                        openStore(store);
                    }
                }
            }
        });
        offersList.setAdapter(new DeliveryOffersAdapter(this, reply.getPromoCodes()) {
            @Override
            public void onOfferClick(int position) {
                // A tapped offer opens a sheet that lists only that promo code.
                showSheet(new PromoCodeAdapter(HomeActivity.this, Collections.singletonList(reply.getPromoCodes().get(position)), false) {
                    @Override
                    public void onApplyPromo(PromoCodes promoCode) {
                    }
                });
            }
        });
    }

    private void openStore(Store store) {
        // The whole Store goes as the extra, so it must be Serializable or Parcelable for putExtra
        // to take it.
        startActivity(new Intent(this, StoreProductActivity.class).putExtra("STORE_DETAIL", store));
    }

    /**
     * Shows any adapter as a vertical list in a bottom sheet, and returns the sheet so callers can
     * find its list and dismiss it.
     */
    private BottomSheetDialog showSheet(RecyclerView.Adapter<?> adapter) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        // Inflated with no parent, since setContentView makes the sheet its parent.
        RecyclerView list = (RecyclerView) getLayoutInflater().inflate(R.layout.layout_recyclerview, null);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        sheet.setContentView(list);
        sheet.show();
        return sheet;
    }

    private void showUserMenu() {
        BottomSheetDialog sheet = showSheet(new UserMenuAdapter(this));
        // Looks up the list that showSheet put in the sheet, to hear its row taps.
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        list.addOnItemTouchListener(new RecyclerItemTouchListener(this, list, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The sheet closes first, so it isn't left behind the screen the entry opens.
                sheet.dismiss();
                openMenuEntry(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private void openMenuEntry(int position) {
        // Orders and wallet need a logged-in user. A guest goes to login with the row number as
        // request code, and onActivityResult opens the row after a successful login.
        if ((position == MENU_ORDERS || position == MENU_WALLET) && !sessionManager.isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class), position);
        } else if (position == MENU_ORDERS) {
            startActivity(new Intent(this, OrdersActivity.class));
        } else if (position == MENU_WALLET) {
            startActivity(new Intent(this, PaymentActivity.class).putExtra("PAYMENT_ACTIVITY", false));
        } else if (position == MENU_NOTIFICATIONS) {
            // Notifications are read from local storage and handed to the callback, which shows
            // them in a sheet.
            AddressRepository.getInstance(this).getAllNotifications(notifications -> {
                NotificationAdapter adapter = new NotificationAdapter();
                adapter.setNotifications(notifications);
                showSheet(adapter);
            });
        } else if (position == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (position == MENU_FAVOURITE_ADDRESSES) {
            startActivity(new Intent(this, FavouriteAddressActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two rows that asked for login are run again, and only with RESULT_OK; the entry
        // then takes its own branch once the session is logged in.
        if (resultCode == RESULT_OK && (requestCode == MENU_ORDERS || requestCode == MENU_WALLET)) {
            openMenuEntry(requestCode);
        }
    }

    @Override
    public void onFilterApplied(StoreFilterDialog.FilterSettings filterSettings) {
        // Kept only to reopen the next dialog with the same settings; the shown stores change
        // through onStoresFiltered.
        lastFilterSettings = filterSettings;
    }

    @Override
    public void onStoresFiltered(ArrayList<Store> storeList) {
        // Copies the dialog's list, so the adapter never shares it.
        storeListAdapter.setStores(new ArrayList<>(storeList));
        storeListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterReset() {
        // Restores the reply's full list. This is reachable only through a dialog that onClick
        // opened after storeListReply was set.
        storeListAdapter.setStores(new ArrayList<>(storeListReply.getStores()));
        storeListAdapter.notifyDataSetChanged();
    }

    /**
     * The filter's search text, in the kind of text the filter names (item names).
     */
    @Override
    public void onSearch(String searchText, String searchInText) {
        // Set first, so the filtering started on the next line searches in that kind of text.
        storeListAdapter.setFilterType(searchInText);
        storeListAdapter.getFilter().filter(searchText);
    }

    @Override
    protected void navigateBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnStoreFilter && storeListReply != null) {
            // The dialog takes the reply's first delivery entry, or an empty Deliveries when the
            // reply has none.
            Deliveries deliveries = storeListReply.getDeliveries().isEmpty() ? new Deliveries() : storeListReply.getDeliveries().get(0);
            new StoreFilterDialog(this, deliveries, storeListReply.getStores(), this, lastFilterSettings).show();
        } else if (id == R.id.btnCart) {
            startActivity(new Intent(this, CartActivity.class));
        } else if (id == R.id.btnCourier) {
            startActivity(new Intent(this, CourierActivity.class));
        } else if (id == R.id.btnUserMenu) {
            showUserMenu();
        }
    }
}
