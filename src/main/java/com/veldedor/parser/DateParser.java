package com.veldedor.parser;

import android.content.Context;

import com.samalife.user.R;
import com.veldedor.models.datamodels.Invoice;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.CommonUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

/**
 * Shared date formats and the checks and parsing of the server's replies.
 */
public class DateParser {
    private static DateParser instance;
    /**
     * The server's timestamps, e.g. 2026-12-15T16:15:00.000Z, in UTC.
     */
    public final SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public final SimpleDateFormat sortableDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.US);
    public final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.US);
    public final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private Context context;

    private DateParser() {
        inputDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static synchronized DateParser getInstance() {
        if (instance == null) {
            instance = new DateParser();
        }
        return instance;
    }

    /**
     * True when the HTTP call succeeded and carries a body.
     */
    public boolean isSuccessful(Response<?> response) {
        if (response.isSuccessful() && response.body() != null) {
            return true;
        }
        AppLogger.log(DateParser.class.getSimpleName(), "HTTP " + response.code() + " " + response.message());
        return false;
    }

    /**
     * The app's context, for the texts of the rows parsed here; BaseActivity sets it.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The rows of an order's invoice: items, delivery service (its distance and time as sub title), tip and
     * promo (taken off), each amount followed by the currency. Unless isShowZeroRows, a tip or promo of 0 is
     * left out.
     */
    public ArrayList<Invoice> parseInvoice(OrderPayment payment, String currency, boolean isShowZeroRows) {
        ArrayList<Invoice> rows = new ArrayList<>();
        rows.add(new Invoice(context.getString(R.string.text_total_item_cost), "",
                CommonUtils.formatAmount(payment.getTotalCartPrice()) + currency));
        String unit = context.getString(payment.isDistanceUnitMile() ? R.string.unit_mile : R.string.unit_km);
        rows.add(new Invoice(context.getString(R.string.text_total_service_cost),
                decimalFormat.format(payment.getTotalDistance()) + unit + ", "
                        + CommonUtils.formatHoursMinutesLabel(payment.getTotalTime()),
                CommonUtils.formatAmount(payment.getTotalDeliveryPrice()) + currency));
        if (isShowZeroRows || payment.getTipAmount() > 0) {
            rows.add(new Invoice(context.getString(R.string.text_tip_amount), "",
                    CommonUtils.formatAmount(payment.getTipAmount()) + currency));
        }
        if (isShowZeroRows || payment.getPromoPayment() > 0) {
            rows.add(new Invoice(context.getString(R.string.text_promo), "",
                    "-" + CommonUtils.formatAmount(payment.getPromoPayment()) + currency));
        }
        return rows;
    }
}
