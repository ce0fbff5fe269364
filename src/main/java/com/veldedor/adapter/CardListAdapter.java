/*
 * Lists saved payment cards as rows reading "**** " plus the card's last four digits. The default
 * card's icon and number are tinted in the accent color and every other card in the theme color.
 * Row taps and delete-icon taps go to the owning AddCardFragment as selectCard and
 * confirmDeleteCard, with the row's adapter position. onCreateViewHolder stores the parent's
 * Context, which onBindViewHolder needs to load the card icon, so binding relies on a holder
 * having been created first.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.fragment.AddCardFragment;
import com.veldedor.models.datamodels.Card;
import com.veldedor.utils.AppColors;
import com.samalife.user.R;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

    private ArrayList<Card> cards;
    private Context context;
    private AddCardFragment callback;

    /**
     * <h2>CardListAdapter</h2>
     * constructor for CardList Adapter
     */
    public CardListAdapter(AddCardFragment addCardFragment, ArrayList<Card> cards) {
        // The caller's list is kept by reference, so changes the fragment makes to it show here
        // after a notify call on this adapter.
        this.cards = cards;
        this.callback = addCardFragment;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(final CardViewHolder cardViewHolder, int i) {
        Card card = cards.get(i);
        cardViewHolder.cardNumber.setText("**** " + card.getLastFour());
        cardViewHolder.cardImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_credit_card_big));
        // Both branches set the icon tint and the text color, so a recycled row never keeps the
        // colors of the card it showed before.
        if (card.isIsDefault()) {
            cardViewHolder.cardImage.getDrawable().setTint(AppColors.ACCENT_COLOR);
            cardViewHolder.cardNumber.setTextColor(AppColors.ACCENT_COLOR);
        } else {
            cardViewHolder.cardImage.getDrawable().setTint(AppColors.themeColor);
            cardViewHolder.cardNumber.setTextColor(AppColors.themeColor);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Saved here because the constructor receives no Context and onBindViewHolder loads its
        // drawable through this one.
        context = viewGroup.getContext();
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_card, viewGroup, false);
        return new CardViewHolder(itemView);
    }

    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomFontTextView cardNumber;
        ImageView cardImage;
        ImageView deleteButton;
        LinearLayout cardLayout;

        public CardViewHolder(View itemView) {
            super(itemView);

            cardNumber = itemView.findViewById(R.id.tvCardNumber);
            deleteButton = itemView.findViewById(R.id.ivDeleteCard);
            cardLayout = itemView.findViewById(R.id.llCard);
            cardLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            cardImage = itemView.findViewById(R.id.ivCard);
        }

        @Override
        public void onClick(View view) {
            // One listener serves both the row layout and the delete icon, told apart by view id.
            // The position is read at click time, so it matches the list even after earlier
            // removals.
            int id = view.getId();
            if (id == R.id.ivDeleteCard) {
                callback.confirmDeleteCard(getAdapterPosition());
            } else if (id == R.id.llCard) {
                callback.selectCard(getAdapterPosition());
            }
        }
    }
}
