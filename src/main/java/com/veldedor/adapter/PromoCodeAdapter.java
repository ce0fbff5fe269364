/*
 * Renders promo code cards: an image, the code and its details, plus a terms section. Each term
 * line is shown only when the promo has that rule. onBindViewHolder resets the shared terms label
 * and divider to hidden, then each rule block may show its own line and turn both back on. Lines
 * shown this way include the completed-order count, first users, minimum amount, maximum discount,
 * minimum items, date range, time range, weeks, months and days. The apply button appears only
 * when the constructor flag allows it, and a tap on it reaches the subclass through onApplyPromo.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.models.datamodels.PromoCodes;
import com.veldedor.models.singleton.CurrentBooking;
import com.veldedor.parser.DateParser;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.ImageLoadHelper;
import com.veldedor.utils.ImageLoader;
import com.samalife.user.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class PromoCodeAdapter extends RecyclerView.Adapter<PromoCodeAdapter.PromoViewHolder> {

    private List<PromoCodes> promoCodes;
    private Context context;
    private ImageLoadHelper imageHelper;
    private boolean showApplyButton;
    private int itemWidth, itemHeight;
    private DateParser dateParser;

    public PromoCodeAdapter(Context context, List<PromoCodes> promoCodes, boolean showApplyButton) {
        this.context = context;
        this.promoCodes = promoCodes;
        this.imageHelper = new ImageLoadHelper(context);
        this.showApplyButton = showApplyButton;
        this.dateParser = DateParser.getInstance();
        // The image is a quarter of the screen width after removing five paddings. For example,
        // 1080 px with 32 px padding gives (1080 - 160) / 4 = 230 wide and 230 / 1.25 = 184 high.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_padding);
        itemWidth = context.getResources().getDisplayMetrics().widthPixels;
        itemWidth -= (padding * 5);
        itemWidth /= 4;
        itemHeight = (int) (itemWidth / 1.25);
    }

    /**
     * The clicked view is ignored, and only the promo is passed on.
     */
    private void onPromoClicked(PromoCodes promoCode, View view) {
        onApplyPromo(promoCode);
    }

    @Override
    public int getItemCount() {
        return promoCodes.size();
    }

    @Override
    public void onBindViewHolder(PromoCodeAdapter.PromoViewHolder viewHolder, int position) {
        PromoCodes promoCode = promoCodes.get(position);

        // The image size is applied on every bind so a recycled card keeps the computed
        // dimensions.
        viewHolder.promoImage.getLayoutParams().width = itemWidth;
        viewHolder.promoImage.getLayoutParams().height = itemHeight;
        // The request listener from the helper is attached alongside the shared placeholder and
        // error drawables, which are the same no_service image.
        ImageLoader.with(context)
                .load(imageHelper.buildImageUrl(promoCode.getImageUrl(), viewHolder.promoImage))
                .addListener(imageHelper.createRequestListener(viewHolder.promoImage, promoCode.getImageUrl()))
                .dontAnimate()
                .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_service, null))
                .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.no_service, null))
                .into(viewHolder.promoImage);

        viewHolder.promoCodeText.setText(promoCode.getPromoCodeName());
        viewHolder.promoDetailText.setText(promoCode.getPromoDetails());

        // Rows are recycled, so the terms label and divider are hidden first. Any rule block below
        // that shows a line turns them on again, so they are visible only when at least one term
        // applies.
        viewHolder.termsText.setVisibility(View.GONE);
        viewHolder.divider.setVisibility(View.GONE);
        // promo code on the completed order
        if (promoCode.getPromoApplyAfterCompletedOrder() > 0 && promoCode.isPromoApplyOnCompletedOrder()) {
            viewHolder.completeOrderText.setVisibility(View.VISIBLE);
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.completeOrderText.setText(context.getResources().getString(R.string.text_promo_appy_after_complete_order, String.valueOf(promoCode.getPromoApplyAfterCompletedOrder())));
        } else {
            viewHolder.completeOrderText.setVisibility(View.GONE);
        }

        // promo code first user type
        if (promoCode.getPromoRecursionType() > 0 && promoCode.isPromoRequiredUses()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.firstUserText.setVisibility(View.VISIBLE);
            viewHolder.firstUserText.setText(context.getResources().getString(R.string.text_promo_appy_first_users, String.valueOf(promoCode.getPromoRecursionType())));
        } else {
            viewHolder.firstUserText.setVisibility(View.GONE);
        }

        // promo code min order amount
        if (promoCode.getPromoCodeApplyOnMinimumAmount() > 0 && promoCode.isPromoHaveMinimumAmountLimit()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.minOrderText.setVisibility(View.VISIBLE);
            // The currency string is concatenated directly before the amount. For example, a
            // currency of "$" and a minimum of 100 become "$100".
            viewHolder.minOrderText.setText(context.getResources().getString(R.string.text_promo_appy_min_order,
                    CurrentBooking.getInstance().getCurrency() + promoCode.getPromoCodeApplyOnMinimumAmount()));
        } else {
            viewHolder.minOrderText.setVisibility(View.GONE);
        }

        // promo code max discount limit
        if (promoCode.getPromoCodeMaxDiscountAmount() > 0 && promoCode.isPromoHaveMaxDiscountLimit()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            viewHolder.upToDiscountText.setVisibility(View.VISIBLE);
            // Type 1 treats the maximum as a percentage, so 20 becomes "20%". Any other type
            // prefixes the currency instead, for example "$20".
            viewHolder.upToDiscountText.setText(context.getResources().getString(R.string.text_promo_discount, promoCode.getPromoCodeType() == 1 ? promoCode.getPromoCodeMaxDiscountAmount() + "%" : CurrentBooking.getInstance().getCurrency() + promoCode.getPromoCodeMaxDiscountAmount()));
        } else {
            viewHolder.upToDiscountText.setVisibility(View.GONE);
        }

        // promo code minimum item count
        if (promoCode.getPromoCodeApplyOnMinimumItemCount() > 0 && promoCode.isPromoHaveItemCountLimit()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);

            viewHolder.minItemText.setVisibility(View.VISIBLE);
            viewHolder.minItemText.setText(context.getResources().getString(R.string.text_promo_min_item, String.valueOf(promoCode.getPromoCodeApplyOnMinimumItemCount())));
        } else {
            viewHolder.minItemText.setVisibility(View.GONE);
        }


        // The listener is attached again on each bind so it captures this position's promo, not
        // one from an earlier use of the holder.
        if (showApplyButton) {
            viewHolder.applyButton.setOnClickListener(v -> {
                onPromoClicked(promoCode, v);
            });
            viewHolder.applyButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.applyButton.setVisibility(View.GONE);
        }

        // promo code active date range
        boolean isShown = false;
        if (!TextUtils.isEmpty(promoCode.getPromoStartDate()) && !TextUtils.isEmpty(promoCode.getPromoExpireDate())) {
            try {
                // Both dates are parsed with the input format and shown with the display format.
                // If either fails to parse, the exception is printed and isShown stays false.
                Date startDate = dateParser.inputDateFormat.parse(promoCode.getPromoStartDate());
                Date endDate = dateParser.inputDateFormat.parse(promoCode.getPromoExpireDate());
                viewHolder.dateText.setText(context.getResources().getString(R.string.text_promo_date, dateParser.displayDateFormat.format(startDate), dateParser.displayDateFormat.format(endDate)));
                viewHolder.dateText.setVisibility(View.VISIBLE);
                isShown = true;
                viewHolder.termsText.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!isShown) {
            viewHolder.dateText.setVisibility(View.GONE);
        }


        // promo code active time range
        if (!TextUtils.isEmpty(promoCode.getPromoStartTime()) && !TextUtils.isEmpty(promoCode.getPromoEndTime())) {
            try {
                // Times are split on ":" and the first two parts are read as hour and minute. For
                // example, "09:30" sets 09:30:00.000 on today's date before it is formatted with
                // timeFormat.
                String[] startTimes = promoCode.getPromoStartTime().split(":");
                String[] endTime = promoCode.getPromoEndTime().split(":");

                Calendar startTimeCal = Calendar.getInstance();
                startTimeCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startTimes[0]));
                startTimeCal.set(Calendar.MINUTE, Integer.parseInt(startTimes[1]));
                startTimeCal.set(Calendar.SECOND, 0);
                startTimeCal.set(Calendar.MILLISECOND, 0);

                Calendar endTimeCal = Calendar.getInstance();
                endTimeCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(endTime[0]));
                endTimeCal.set(Calendar.MINUTE, Integer.parseInt(endTime[1]));
                endTimeCal.set(Calendar.SECOND, 0);
                endTimeCal.set(Calendar.MILLISECOND, 0);
                viewHolder.timeText.setText(context.getResources().getString(R.string.text_promo_time, dateParser.timeFormat.format(startTimeCal.getTime()), dateParser.timeFormat.format(endTimeCal.getTime())));
                viewHolder.timeText.setVisibility(View.VISIBLE);
                viewHolder.termsText.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                AppLogger.handleException("CHECKOUT_ACTIVITY", e);
                viewHolder.timeText.setVisibility(View.GONE);
            }
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
        }


        // Entries are joined with ", " and no comma follows the last one. For example, a list of
        // "Mon" and "Wed" becomes "Mon, Wed".
        if (promoCode.getWeeks() != null && !promoCode.getWeeks().isEmpty()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            StringBuilder weeksToShow = new StringBuilder();
            int size = promoCode.getWeeks().size();
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    weeksToShow.append(promoCode.getWeeks().get(i));
                } else {
                    weeksToShow.append(promoCode.getWeeks().get(i));
                    weeksToShow.append(", ");
                }
            }
            viewHolder.weekText.setText(context.getResources().getString(R.string.text_promo_week, weeksToShow.toString()));
            viewHolder.weekText.setVisibility(View.VISIBLE);

        } else {
            viewHolder.weekText.setVisibility(View.GONE);
        }

        // Months are joined the same way as weeks, and the line is hidden for a null or empty
        // list.
        if (promoCode.getMonths() != null && !promoCode.getMonths().isEmpty()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            StringBuilder monthToShow = new StringBuilder();
            int size = promoCode.getMonths().size();
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    monthToShow.append(promoCode.getMonths().get(i));
                } else {
                    monthToShow.append(promoCode.getMonths().get(i));
                    monthToShow.append(", ");
                }
            }
            viewHolder.monthText.setText(context.getResources().getString(R.string.text_promo_month, monthToShow.toString()));
            viewHolder.monthText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.monthText.setVisibility(View.GONE);
        }
        // Days are joined the same way, and the line is hidden for a null or empty list.
        if (promoCode.getDays() != null && !promoCode.getDays().isEmpty()) {
            viewHolder.termsText.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            StringBuilder dateToShow = new StringBuilder();
            int size = promoCode.getDays().size();
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    dateToShow.append(promoCode.getDays().get(i));
                } else {
                    dateToShow.append(promoCode.getDays().get(i));
                    dateToShow.append(", ");
                }
            }

            viewHolder.dayText.setText(context.getResources().getString(R.string.text_promo_day, dateToShow.toString()));
            viewHolder.dayText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dayText.setVisibility(View.GONE);
        }
    }


    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.item_promo_detail, viewGroup, false);
        return new PromoViewHolder(view);
    }

    public abstract void onApplyPromo(PromoCodes promoCode);

    public class PromoViewHolder extends RecyclerView.ViewHolder {
        ImageView promoImage;
        TextView promoCodeText;
        TextView promoDetailText;
        TextView minOrderText;
        TextView upToDiscountText;
        TextView firstUserText;
        TextView completeOrderText;
        TextView minItemText;
        TextView applyButton;
        TextView dateText;
        TextView timeText;
        TextView dayText;
        TextView weekText;
        TextView monthText;
        View divider;
        TextView termsText;

        /**
         * The optional date, time, day, week and month lines start hidden, and onBindViewHolder
         * decides for each bind whether they show.
         */
        public PromoViewHolder(View view) {
            super(view);

            promoImage = view.findViewById(R.id.ivPromo);
            promoCodeText = view.findViewById(R.id.tvPromoCode);
            promoDetailText = view.findViewById(R.id.tvPromoCodeDetail);
            applyButton = view.findViewById(R.id.btnApplyPromo);
            completeOrderText = view.findViewById(R.id.tvCompleteOrder);
            firstUserText = view.findViewById(R.id.tvFirstUser);
            minOrderText = view.findViewById(R.id.tvMinOrderPrice);
            upToDiscountText = view.findViewById(R.id.tvUpToDiscount);
            minItemText = view.findViewById(R.id.tvMinItem);
            dateText = view.findViewById(R.id.tvPromoDate);
            dateText.setVisibility(View.GONE);
            timeText = view.findViewById(R.id.tvPromoTime);
            timeText.setVisibility(View.GONE);
            dayText = view.findViewById(R.id.tvPromoDay);
            dayText.setVisibility(View.GONE);
            weekText = view.findViewById(R.id.tvPromoWeek);
            weekText.setVisibility(View.GONE);
            monthText = view.findViewById(R.id.tvPromoMonth);
            monthText.setVisibility(View.GONE);
            divider = view.findViewById(R.id.div);
            termsText = view.findViewById(R.id.btnTC);

        }
    }
}
