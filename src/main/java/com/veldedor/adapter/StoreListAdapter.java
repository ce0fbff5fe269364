package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.Ads;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.SessionManager;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Store cards are sized from the display width. The list can be filtered by store name, product
 * item name or tag, depending on filterType. Subclasses handle store clicks and favourite changes.
 */
public abstract class StoreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

  private ArrayList<Store> stores;
  private ArrayList<Store> filteredStores;
  private StoreFilter filter;
  private ImageLoadHelper imageHelper;
  private Context context;
  private String filterType;
  private int screenWidth;
  private int mColumnWidth;

  /**
   * <h2>StoreListAdapter</h2>
   * constructor for StoreList Adapter
   */
  public StoreListAdapter(Context context, ArrayList<Store> stores, List<Ads> ads) {
    this.context = context;
    this.stores = stores;
    this.filteredStores = new ArrayList<Store>();
    imageHelper = new ImageLoadHelper(context);
    int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    // Column width is the display width minus four horizontal paddings, halved. For example, 1080
    // px with 16 px padding gives (1080 - 64) / 2 = 508.
    mColumnWidth = (screenWidth - (horizontalPadding * 4)) / 2;
    screenWidth = mColumnWidth;
    // From here on, screenWidth holds the card height, not the display width. The height is column
    // width / 1.25 with int truncation, so 508 becomes 406.
    screenWidth = (int) (screenWidth / 1.25);
  }

  /**
   * <h2>getFilter</h2>
   * method to get filter of particular word
   *
   * @return filter
   */
  @Override
  public Filter getFilter() {
    // The filter is built lazily from the current stores and keeps its own copy. Later searches
    // therefore always run over that full list, even after stores is replaced by filtered results.
    // setStores rebuilds the filter.
    if (filter == null) {

      filter = new StoreFilter(stores);
    }
    return filter;
  }

  /**
   * <h2>getItemCount</h2>
   * method to get item count
   *
   * @return item count
   */
  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return stores == null ? 0 : stores.size();
  }

  /**
   * <h2>onBindViewHolder</h2>
   * method for binding viewHolder
   */
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
    StoreViewHolder storeViewHolder = (StoreViewHolder) holder;
    Store store = stores.get(i);
    AppLogger.log("STORE_IMG", store.getImageUrl());

    // Sizes are reapplied on every bind so each card gets the computed width and height.
    storeViewHolder.storeImage.getLayoutParams().height = screenWidth;
    storeViewHolder.storeImage.getLayoutParams().width = mColumnWidth;

    storeViewHolder.storeCard.getLayoutParams().height = screenWidth;
    storeViewHolder.storeCard.getLayoutParams().width = mColumnWidth;

    if (SessionManager.getInstance(context).isShowStoreImage()) {
      ImageLoader.with(context).load(imageHelper.buildImageUrl(store.getImageUrl(), storeViewHolder.storeImage))
          .error(imageHelper.buildSizedRequest(storeViewHolder.storeImage, store.getImageUrl()))
          .fitCenter()
          .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.image_placeholder, null))
          .fallback(ResourcesCompat.getDrawable(context.getResources(), R.drawable.image_placeholder, null))
          .into(storeViewHolder.storeImage);
    }
    storeViewHolder.storeName.setText(store.getName());
    storeViewHolder.tags.setText(store.getTags());
    storeViewHolder.pricing.setText(store.getPriceRattingTag());



    // A range is shown only when the maximum exceeds the minimum. For example, 20 and 35 give "|
    // 20 - 35 <unit> |". Otherwise only "20 <unit>" is shown, without the bars.
    if (store.getDeliveryTimeMax() > store.getDeliveryTime()) {
      storeViewHolder.approxTime.setText(String.format("%s %s - %s %s %s", "|",
              store.getDeliveryTime(),
          store.getDeliveryTimeMax(), context.getResources().getString(R.string.unit_mins), "|"));
    } else {
      storeViewHolder.approxTime.setText(String.format("%s %s",
              store.getDeliveryTime(), context.getResources().getString(R.string.unit_mins)));
    }


    storeViewHolder.ratings.setText(String.valueOf(store.getRate()));

    // Closed takes precedence over busy, and only the closed state shows the reopen time.
    if (store.isStoreClosed()) {
      storeViewHolder.closedLayout.setVisibility(View.VISIBLE);
      storeViewHolder.tag.setText(context.getResources().getText(R.string.text_store_closed));
      storeViewHolder.reOpenTime.setVisibility(View.VISIBLE);
      storeViewHolder.reOpenTime.setText(store.getReOpenTime());
    } else if (store.isBusy()) {
      storeViewHolder.closedLayout.setVisibility(View.VISIBLE);
      storeViewHolder.tag.setText(context.getResources().getText(R.string.text_store_busy));
      storeViewHolder.reOpenTime.setVisibility(View.GONE);
    } else {
      storeViewHolder.closedLayout.setVisibility(View.GONE);

    }

    // Favourites are shown only when an access token exists. The flag is recomputed from
    // CurrentBooking on each bind and written back to the store, because onClick reads it from the
    // model.
    if (TextUtils.isEmpty(SessionManager.getInstance(context).getServerToken())) {
      storeViewHolder.favouriteToggle.setVisibility(View.GONE);
      storeViewHolder.favouriteFrame.setVisibility(View.GONE);
    } else {
      store.setFavourite(CurrentBooking.getInstance().getFavourite().contains(store.getId()));
      storeViewHolder.favouriteToggle.setVisibility(View.VISIBLE);
      storeViewHolder.favouriteFrame.setVisibility(View.VISIBLE);
      storeViewHolder.favouriteToggle.setChecked(store.isFavourite());
    }
  }

  /**
   * <h2>onCreateViewHolder</h2>
   * method to create view holder
   *
   * @param viewGroup - view Group
   * @param viewType  - view type
   * @return RecyclerView.ViewHolder
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View itemView = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.item_store_list, viewGroup, false);
    return new StoreViewHolder(itemView);
  }

  public abstract void onStoreClick(View v, int position);
  public abstract void onFavouriteChange(int position, boolean isChecked);

  /**
   * <h1>StoreViewHolder</h1>
   * View Holder class
   */
  protected class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    ImageView storeImage;
    LinearLayout closedLayout;
    CustomFontTextViewTitle storeName;
    CustomFontTextView pricing;
    CustomFontTextView ratings;
    CustomFontTextView tags;
    CustomFontTextView reOpenTime;
    CustomFontTextView approxTime;
    ToggleButton favouriteToggle;
    CustomFontTextView tag;
    CardView storeCard;
    FrameLayout favouriteFrame;
    /**
     * <h2>StoreViewHolder</h2>
     * method for setting view to its particular view
     *
     * @param itemView - view
     */
    public StoreViewHolder(View itemView) {
      super(itemView);

      closedLayout = itemView.findViewById(R.id.llStoreClosed);
      storeImage = itemView.findViewById(R.id.ivStoreImage);
      storeName = itemView.findViewById(R.id.tvStoreName);
      pricing = itemView.findViewById(R.id.tvStorePricing);
      ratings = itemView.findViewById(R.id.tvStoreRatings);
      tags = itemView.findViewById(R.id.tvStoreTags);
      reOpenTime = itemView.findViewById(R.id.tvStoreReOpenTime);
      approxTime = itemView.findViewById(R.id.tvStoreApproxTime);
      favouriteToggle = itemView.findViewById(R.id.ivFavourites);
      itemView.setOnClickListener(this);
      favouriteToggle.setOnClickListener(this);
      tag = itemView.findViewById(R.id.tvTag);
      storeCard = itemView.findViewById(R.id.storeCard);
      favouriteFrame = itemView.findViewById(R.id.flFavourite);
      favouriteFrame.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      int id = v.getId();
      // Both the frame and the toggle report a favourite change. The value passed is the model's
      // flag from the last bind, not the toggle's checked state after the click. Any other click,
      // the row included, opens the store. A tap while the list is being laid out again has no
      // position and does nothing.
      if (getAdapterPosition() == RecyclerView.NO_POSITION) {
        return;
      }
      if (id == R.id.flFavourite || id == R.id.ivFavourites) {
        onFavouriteChange(getAdapterPosition(), stores.get(getAdapterPosition()).isFavourite());
      } else {
        onStoreClick(v, getAdapterPosition());
      }
    }
  }

  /**
   * <h1>StoreFilter</h1>
   * Filter class
   */
  private class StoreFilter extends Filter {
    /**
     * list of stores
     */
    private ArrayList<Store> allStores;

    StoreFilter(ArrayList<Store> allStores) {
      super();
      // The given list is copied, so later changes to stores, including filtered results set by
      // publishResults, do not shrink the search base.
      this.allStores = new ArrayList<>();
      synchronized (this) {
        this.allStores.addAll(allStores);
      }
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      String filterString = prefix.toString();
      FilterResults results = new FilterResults();
      String prefixString = filterString.trim();

      // A blank or whitespace-only query returns the full copy, because the query is trimmed
      // first.
      if (prefixString.length() > 0) {

        // filteredStores is a new list on each run, as the last result may be the list the adapter
        // shows; it is passed as results.values, which publishResults alone puts on show, on the
        // main thread.
        filteredStores = new ArrayList<Store>();

        // In item mode, a store matches if any of its product item names contains the query,
        // ignoring case. The contains check keeps a store only once when several names match.
        if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_item))) {
          for (Store store : allStores) {

            for (String name : store.getProductItemNameList()) {
              if (name.toUpperCase().contains(prefixString.toUpperCase())) {

                if (!filteredStores.contains(store)) {
                  filteredStores.add(store);
                }
              }
            }


          }
        } else if (TextUtils.equals(filterType, context.getResources().getString(R.string.text_tag))) {
          for (Store store : allStores) {

            // In tag mode, each tag list is compared using the string CommonUtils.getStringAt
            // returns for the session language.
            for (List<String> names : store.getFamousProductsTags()) {

              if (CommonUtils.getStringAt(names, SessionManager.getInstance(context).getLanguage()).toUpperCase().contains(prefixString.toUpperCase())) {

                if (!filteredStores.contains(store)) {
                  filteredStores.add(store);
                }
              }
            }


          }
        } else {
          // Any other filterType, null included, matches on store name. Each store is visited
          // once, so no duplicate check is needed.
          for (Store store : allStores) {

            if (store.getName().toUpperCase().contains(prefixString.toUpperCase())) {
              filteredStores.add(store);
            }
          }
        }

        results.count = filteredStores.size();
        results.values = filteredStores;


      }
      else {
        // add all objects
        synchronized (this) {
          results.values = allStores;
          results.count = allStores.size();
        }
      }
      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // Now we have to inform the adapter about the new list filtered
      stores = (ArrayList<Store>) results.values;
      notifyDataSetChanged();
    }

  }

  /**
   * <h2>setFilterType</h2>
   * method to set filter type
   *
   * @param filterType - by which filter type you want filter your data
   */
  public void setFilterType(String filterType) {
    this.filterType = filterType;
  }

  /**
   * <h2>getStores</h2>
   * method to get list of store item
   *
   * @return arraylist of store
   */
  public ArrayList<Store> getStores() {
    return stores;
  }

  /**
   * <h2>setStores</h2>
   * method to set store list so that we able to filter
   *
   * @param stores data
   */
  public void setStores(ArrayList<Store> stores) {
    // Replacing the list rebuilds the filter so later searches use the new data. The current query
    // is not reapplied.
    this.stores = stores;
    filter = new StoreFilter(this.stores);
  }

  /**
   * <h2>getFilterType</h2>
   * method to get selected filter type
   */
  public String getFilterType() {
    return filterType;
  }
}
