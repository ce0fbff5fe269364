/*
 * Shows promo offer banners as cards sized from the screen width and passes taps to the abstract
 * onOfferClick with the tapped position. The card size is computed once in the constructor and
 * applied to both the card and its image on every bind. Image URLs go through ImageLoadHelper,
 * which is given the target view. The default banner serves as both placeholder and error image.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.util.List;

public abstract class DeliveryOffersAdapter extends RecyclerView.Adapter<DeliveryOffersAdapter.DeliveryOfferViewHolder> {
    private final List<PromoCodes> promoCodes;
    private final Context context;
    private final ImageLoadHelper imageHelper;
    private final int cardHeight;
    private int cardWidth;


    public DeliveryOffersAdapter(Context context, List<PromoCodes> promoCodes) {
        imageHelper = new ImageLoadHelper(context);
        this.context = context;
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        final Resources resources = context.getResources();
        this.cardWidth = resources.getDisplayMetrics().widthPixels;
        // Fits three and a half cards into the width left after three paddings, so part of a
        // fourth card shows. Example: a width of 1080 and padding of 24 give (1080 - 72) / 3.5 =
        // 288 px.
        cardWidth = (int) (((cardWidth - (padding * 3)) / 3.5));
        // The height keeps a 5:4 ratio of width to height: 288 / 1.25 = 230.4, which is truncated
        // to 230.
        cardHeight = (int) ((cardWidth) / 1.25);
        this.promoCodes = promoCodes;
    }

    @Override
    public int getItemCount() {
        return (promoCodes == null) ? 0 : promoCodes.size();
    }


    @Override
    public void onBindViewHolder(final DeliveryOfferViewHolder offerViewHolder, int position) {
        final PromoCodes promoCode = promoCodes.get(position);
        // The layout's own size is overridden with the computed one on each bind, for the card and
        // the image alike.
        offerViewHolder.offerCard.getLayoutParams().height = cardHeight;
        offerViewHolder.offerCard.getLayoutParams().width = cardWidth;
        offerViewHolder.offerImage.getLayoutParams().height = cardHeight;
        offerViewHolder.offerImage.getLayoutParams().width = cardWidth;
        ImageLoader.with(context)
                .load(imageHelper.buildImageUrl(promoCode.getImageUrl(), offerViewHolder.offerImage))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_default_banner, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_default_banner, null))
                .into(offerViewHolder.offerImage);
        offerViewHolder.offerImage.setTag(R.drawable.ic_default_banner, true);

    }

    @Override
    public DeliveryOfferViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_offers, parent, false);
        return new DeliveryOfferViewHolder(view);
    }

    public abstract void onOfferClick(int position);

    protected class DeliveryOfferViewHolder extends RecyclerView.ViewHolder {
        CardView offerCard;
        ImageView offerImage;

        public DeliveryOfferViewHolder(final View itemView) {
            super(itemView);
            offerImage = itemView.findViewById(R.id.ivDeliveryOffers);
            offerCard = itemView.findViewById(R.id.llCardDeliveriesOffers);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // Receivers get getAdapterPosition, which is RecyclerView.NO_POSITION (-1) when the
            // row is tapped while the list is being rebound, so a receiver that indexes the list
            // with it has to reject -1.
            onOfferClick(getAdapterPosition());
        }
    }
}
