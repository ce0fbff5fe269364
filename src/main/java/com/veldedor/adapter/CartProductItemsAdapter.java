/*
 * Lists cart items read-only as a sectioned list in which every item is its own section. The
 * header row shows the name, total price, an optional image and a quantity line. The single child
 * row holds a nested list of that item's specifications, driven by SpecificationsAdapter. The
 * image size is worked out once in the constructor from the screen width and a padding dimension,
 * then applied to every image shown. Amounts are formatted by CommonUtils and followed by the
 * currency string given at construction.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.component.CustomFontTextViewTitle;
import com.veldedor.models.datamodels.CartProductItems;
import com.veldedor.utils.CommonUtils;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.veldedor.utils.SectionedAdapter;
import com.veldedor.utils.SessionManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.samalife.user.R;

import java.util.List;

public class CartProductItemsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible and kept as given, so the section count follows the caller's list.
     */
    List<CartProductItems> items;
    private Context context;
    private ImageLoadHelper imageUrlBuilder;
    private int imageWidth;
    private final int imageHeight;
    private String currency;
    private boolean showImages;

    public CartProductItemsAdapter(Context context, List<CartProductItems> items, String currency, boolean showImages) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        this.showImages = showImages;
        imageUrlBuilder = new ImageLoadHelper(context);
        int padding =
                context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Four images share the screen width minus five paddings; with 1080 px and 16 px padding,
        // (1080 - 80) / 4 gives 250 px wide.
        imageWidth = (screenWidth - (5 * padding)) / 4;
        // Height is the width divided by 1.25, so the 250 px example gives 200 px; the int cast
        // drops any fraction.
        imageHeight = (int) (imageWidth / 1.25);
    }

    @Override
    public int getItemCountInSection(int section) {
        // Each item section holds exactly one child row, the specifications list.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2: section row, -1: child row
        switch (viewType) {
            case -2:
                return new CartItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_oreder_detail_section, parent, false));

            case -1:
                return new ItemNoteHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_order_detail_items, parent, false));

            default:
                return null;
        }

    }

    @Override
    public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        CartProductItemsAdapter.CartItemHolder cartItemHolder = (CartProductItemsAdapter.CartItemHolder) holder;
        CartProductItems item = items.get(position);

        cartItemHolder.name.setText(item.getItemName());
        // Only a positive total is written to the price view; otherwise it is cleared, so a
        // recycled row shows no other item's price.
        if (item.getTotalItemAndSpecificationPrice() > 0)
            cartItemHolder.price.setText(CommonUtils.formatAmount(item.getTotalItemAndSpecificationPrice()) + currency);
        else
            cartItemHolder.price.setText("");
        // An image is shown only when the item has at least one URL, this adapter was built with
        // showImages, and the session setting allows product images. Only the first URL is loaded.
        if (!item.getImageUrl().isEmpty() && showImages && SessionManager.getInstance(context).isShowProductImage()) {
            cartItemHolder.image.getLayoutParams().height = imageHeight;
            cartItemHolder.image.getLayoutParams().width = imageWidth;
            // The same placeholder drawable is used both while loading and after a failed load.
            ImageLoader.with(context).load(imageUrlBuilder.buildImageUrl(item.getImageUrl().get(0), cartItemHolder.image))
                    .dontAnimate().placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_place_holder, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_place_holder, null))
                    .into(cartItemHolder.image);

            cartItemHolder.image.setVisibility(View.VISIBLE);
        } else {
            // Setting GONE also removes from view any image left over from a recycled row.
            cartItemHolder.image.setVisibility(View.GONE);
        }


        // The unit price is the item price plus the total of its specification prices.
        double price = item.getItemPrice() + item.getTotalSpecificationPrice();
        // For a positive unit price, the line reads the quantity label, a space, the quantity, " X
        // ", the formatted unit price and the currency. For example, quantity 2 at 12.5 gives the
        // label, " 2 X ", the formatted 12.5 and the currency. Otherwise only the label and the
        // quantity are shown.
        cartItemHolder.count.setText(price > 0 ? context.getResources().getString(R.string.text_qty) + " " + item.getQuantity() +
                " X " + CommonUtils.formatAmount(item.getItemPrice() + item.getTotalSpecificationPrice()) + currency :
                context.getResources().getString(R.string.text_qty) + item.getQuantity());

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int groupPosition, final int relativePosition, final int absolutePosition) {
        ItemNoteHolder noteHolder = (ItemNoteHolder) holder;
        // A new layout manager and SpecificationsAdapter are created on every bind, so the nested
        // list always reflects this section's current specifications.
        RecyclerView.LayoutManager rootListViewManager = new LinearLayoutManager(context);
        SpecificationsAdapter specificationsAdapter = new SpecificationsAdapter(context, items.get(groupPosition).getSpecifications(), currency);
        noteHolder.rootRecycler.setLayoutManager(rootListViewManager);
        noteHolder.rootRecycler.setAdapter(specificationsAdapter);
        String itemNote = "";
        if (TextUtils.isEmpty(itemNote)) {
            noteHolder.noteText.setVisibility(View.GONE);
            noteHolder.noteHeading.setVisibility(View.GONE);
        } else {
            noteHolder.noteText.setVisibility(View.VISIBLE);
            noteHolder.noteHeading.setVisibility(View.VISIBLE);
            noteHolder.noteText.setText(itemNote);
        }


    }


    protected class CartItemHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle name, price;
        CustomFontTextView count;
        RoundedImageView image;

        public CartItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivItems);
            name = view.findViewById(R.id.tvItemName);
            count = view.findViewById(R.id.tvItemCounts);
            price = view.findViewById(R.id.tvItemsPrice);
        }
    }

    /**
     * Inner class, so its constructor can use the adapter's context for the initial layout
     * manager.
     */
    protected class ItemNoteHolder extends RecyclerView.ViewHolder {

        RecyclerView rootRecycler;
        CustomFontTextView noteText;
        CustomFontTextViewTitle noteHeading;

        public ItemNoteHolder(View itemView) {
            super(itemView);
            rootRecycler = itemView.findViewById(R.id.root_recycler);
            // This layout manager is replaced on each bind in onBindItemViewHolder.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rootRecycler.setLayoutManager(mLayoutManager);
            noteText = itemView.findViewById(R.id.tvItemNote);
            noteHeading = itemView.findViewById(R.id.tvItemNoteHeading);
        }
    }
}
