/*
 * Holds the booking state as plain fields behind one lazily created instance, so screens read and
 * write it through getInstance() instead of passing it along. putCartItem fills the cart's
 * products and store, handing the merging of lines to CartProducts.putItem. clearCart wipes the
 * cart-related fields once an order is done and leaves the browsing place intact. Most list
 * getters hand out the live list, so a change made by one caller is seen by every other screen.
 */
package com.veldedor.models.singleton;

import com.veldedor.models.datamodels.Addresses;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.models.datamodels.CartProducts;
import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.datamodels.ProductDetail;
import com.veldedor.models.datamodels.Schedule;
import com.veldedor.models.datamodels.Store;

import java.util.ArrayList;
import java.util.List;

/**
 * The booking the user is building, shared by all screens: the cart and its payment, where it is
 * delivered, the place the user browses in, the schedule of a future order and the user's
 * favourite stores. One instance lives for the whole process.
 */
public class CurrentBooking {

    /**
     * Created on the first getInstance() call and never replaced afterwards.
     */
    private static CurrentBooking instance;

    // cart and payment
    private String cartId = "";
    /**
     * The city and currency of the cart, kept apart from bookCityId and currency, which follow the
     * place the user browses in.
     */
    private String cartCityId = "";
    private String cartCurrency = "";
    private String orderPaymentId = "";
    /**
     * Set from outside; nothing in this class adds up the cart to produce it.
     */
    private double totalInvoiceAmount;
    private String selectedDeliveryId = "";
    private String vehicleId = "";
    /**
     * Cleared in place by clearCart, so a caller that kept this list sees it empty afterwards.
     */
    private ArrayList<String> courierItems = new ArrayList<>();
    private boolean allowContactlessDelivery;
    private boolean futureOrder;
    /**
     * Left alone by clearCart, which resets only futureOrder; a stale schedule can outlive the
     * cart until setSchedule(null) is called.
     */
    private Schedule schedule;
    private boolean cashPaymentMode;
    /**
     * Final and never reassigned, so the reference from getCartProducts() stays valid for the life
     * of the process; only its contents change.
     */
    private final ArrayList<CartProducts> cartProducts = new ArrayList<>();

    // delivery place
    private String deliveryAddress = "";
    private double deliveryLatitude;
    private double deliveryLongitude;
    /**
     * Emptied by clearCart; setDestinationAddresses appends to it rather than replacing it.
     */
    private List<Addresses> destinationAddresses = new ArrayList<>();

    // place the user browses in
    private String bookCityId = "";
    private String bookCountryId = "";
    private String country = "";
    private String countryCode = "";
    private String countryCode2 = "";
    private String city1 = "";
    private String city2 = "";
    private String city3 = "";
    private String cityCode = "";
    /**
     * A second coordinate pair, separate from the delivery one and set only through
     * setPaymentLatLng.
     */
    private double paymentLatitude;
    private double paymentLongitude;
    private String currency = "";
    private String currencyCode = "";

    /**
     * Replaced wholesale by setPromoCodes, so a caller holding the old list keeps seeing the old
     * codes.
     */
    private List<PromoCodes> promoCodes = new ArrayList<>();
    /**
     * Never cleared by clearCart, so favourites survive placing an order.
     */
    private List<String> favourite = new ArrayList<>();
    /**
     * A flag that outside code sets and reads; this class never acts on it.
     */
    private boolean languageChanged;

    private CurrentBooking() {
    }

    /**
     * Synchronized, so two threads calling it at once still share one instance.
     */
    public static synchronized CurrentBooking getInstance() {
        if (instance == null) {
            instance = new CurrentBooking();
        }
        return instance;
    }

    /**
     * Empties the cart after an order is placed: the cart, its payment and courier data and the
     * destinations go; the place, currency, favourites and schedule stay (the schedule is reset
     * separately with setSchedule(null)).
     */
    public void clearCart() {
        // Strings go back to "" rather than null, matching their initial values, so callers can
        // keep comparing them without null checks.
        cartId = "";
        cartCityId = "";
        cartCurrency = "";
        orderPaymentId = "";
        totalInvoiceAmount = 0;
        selectedDeliveryId = "";
        vehicleId = "";
        // Cleared in place instead of swapped for new lists, so any screen still holding them sees
        // the emptied cart.
        courierItems.clear();
        allowContactlessDelivery = false;
        // cashPaymentMode, deliveryAddress, the delivery coordinates and cartStore are not reset
        // here. A stale cartStore does no harm to isCartOfOtherStore, which checks for an empty
        // cart first.
        futureOrder = false;
        destinationAddresses.clear();
        cartProducts.clear();
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getCartCityId() {
        return cartCityId;
    }

    public void setCartCityId(String cartCityId) {
        this.cartCityId = cartCityId;
    }

    public String getCartCurrency() {
        return cartCurrency;
    }

    public void setCartCurrency(String cartCurrency) {
        this.cartCurrency = cartCurrency;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public void setOrderPaymentId(String orderPaymentId) {
        this.orderPaymentId = orderPaymentId;
    }

    public double getTotalInvoiceAmount() {
        return totalInvoiceAmount;
    }

    public void setTotalInvoiceAmount(double totalInvoiceAmount) {
        this.totalInvoiceAmount = totalInvoiceAmount;
    }

    public String getSelectedDeliveryId() {
        return selectedDeliveryId;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Local paths of the item photos of a courier order, uploaded when the order is created.
     */
    public ArrayList<String> getCourierItems() {
        return courierItems;
    }

    public boolean isAllowContactlessDelivery() {
        return allowContactlessDelivery;
    }

    public boolean isFutureOrder() {
        return futureOrder;
    }

    public void setFutureOrder(boolean futureOrder) {
        this.futureOrder = futureOrder;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public boolean isCashPaymentMode() {
        return cashPaymentMode;
    }

    public void setCashPaymentMode(boolean cashPaymentMode) {
        this.cashPaymentMode = cashPaymentMode;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryLatLng(double latitude, double longitude) {
        this.deliveryLatitude = latitude;
        this.deliveryLongitude = longitude;
    }

    public double getDeliveryLatitude() {
        return deliveryLatitude;
    }

    public double getDeliveryLongitude() {
        return deliveryLongitude;
    }

    /**
     * The live list; callers may clear it.
     */
    public List<Addresses> getDestinationAddresses() {
        return destinationAddresses;
    }

    /**
     * Adds one destination to the list (callers clear the list first to keep a single one).
     */
    public void setDestinationAddresses(Addresses address) {
        // With three calls and no clear in between, the list holds three addresses in call order.
        destinationAddresses.add(address);
    }

    public String getBookCityId() {
        return bookCityId;
    }

    public void setBookCityId(String bookCityId) {
        this.bookCityId = bookCityId;
    }

    public String getBookCountryId() {
        return bookCountryId;
    }

    public void setBookCountryId(String bookCountryId) {
        this.bookCountryId = bookCountryId;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode2() {
        return countryCode2;
    }

    public void setCountryCode2(String countryCode2) {
        this.countryCode2 = countryCode2;
    }

    public String getCity1() {
        return city1;
    }

    public String getCity2() {
        return city2;
    }

    public String getCity3() {
        return city3;
    }

    /**
     * The place's city, then its wider administrative areas.
     */
    public void setCities(String city1, String city2, String city3) {
        this.city1 = city1;
        this.city2 = city2;
        this.city3 = city3;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public double getPaymentLatitude() {
        return paymentLatitude;
    }

    public double getPaymentLongitude() {
        return paymentLongitude;
    }

    public void setPaymentLatLng(double latitude, double longitude) {
        this.paymentLatitude = latitude;
        this.paymentLongitude = longitude;
    }

    /**
     * The currency sign shown after amounts.
     */
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The promo codes of the city the user browses in.
     */
    public List<PromoCodes> getPromoCodes() {
        return promoCodes;
    }

    public void setPromoCodes(List<PromoCodes> promoCodes) {
        this.promoCodes = promoCodes;
    }

    /**
     * Ids of the user's favourite stores.
     */
    public List<String> getFavourite() {
        return favourite;
    }

    public boolean isLanguageChanged() {
        return languageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        this.languageChanged = languageChanged;
    }

    /**
     * The cart's items, per product; the live list that the cart screen shows and changes.
     */
    public ArrayList<CartProducts> getCartProducts() {
        return cartProducts;
    }

    // the cart's store: a cart holds the items of one store

    private Store cartStore;

    public Store getCartStore() {
        return cartStore;
    }

    /**
     * Whether the cart holds items of a store other than this one.
     */
    public boolean isCartOfOtherStore(Store store) {
        // An empty cart never counts as another store's. With products present, a null cartStore
        // counts as other, and otherwise the ids are compared: cart of store "a" and store "b"
        // gives true, store "a" gives false. store must not be null when the cart has products,
        // since its id is read.
        return !cartProducts.isEmpty() && (cartStore == null || !cartStore.getId().equals(store.getId()));
    }

    /**
     * Puts the line into the cart under its product (replacing the line of the same item with replace); the cart
     * becomes this store's, in its currency.
     */
    public void putCartItem(Store store, ProductDetail product, CartProductItems line, boolean replace) {
        // The store and its currency are taken over on every call, before the line is merged, so
        // adding from a new store silently makes the cart that store's.
        cartStore = store;
        cartCurrency = store.getCurrency();
        // How a line is matched to an existing one and what replace changes is decided by
        // CartProducts.putItem, which edits cartProducts in place.
        CartProducts.putItem(cartProducts, product, line, replace);
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
