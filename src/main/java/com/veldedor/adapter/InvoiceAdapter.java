/*
 * Shows a list of invoice rows in a RecyclerView, each with a title, subtitle and price.
 * onCreateViewHolder inflates the row layout and keeps the parent's Context, which
 * onBindViewHolder then uses to read localized strings and set fonts. Rows whose title matches one
 * of four summary labels are drawn in bold, and every other row is set back to normal.
 */
package com.veldedor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Invoice;
import com.samalife.user.R;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {


    private ArrayList<Invoice> invoices;
    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so this is
     * filled by the time onBindViewHolder reads it.
     */
    private Context context;


    public InvoiceAdapter(ArrayList<Invoice> invoices) {

        this.invoices = invoices;


    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder viewHolder, int i) {

        viewHolder.titleView.setText(invoices.get(i).getTitle());
        viewHolder.subTitleView.setText(invoices.get(i).getSubTitle());
        viewHolder.priceView.setText(invoices.get(i).getPrice());


        // Rows are matched by their displayed title against the current locale's resource strings.
        // For example, a row whose title equals the text_tip_amount string is bolded.
        // TextUtils.equals treats two nulls as equal and a null against a string as unequal.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), invoices.get(i).getTitle())
                || TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), invoices.get(i).getTitle())
                || TextUtils.equals(context.getResources().getString(R.string.text_tip_amount), invoices.get(i).getTitle())
                || TextUtils.equals(context.getResources().getString(R.string.text_promo), invoices.get(i).getTitle())) {

            viewHolder.priceView.setFontStyle(context, Typeface.BOLD);
            viewHolder.titleView.setFontStyle(context, Typeface.BOLD);
            viewHolder.titleView.setAllCaps(false);
        } else {
            // A recycled holder may carry a summary row's style.
            viewHolder.priceView.setFontStyle(context, Typeface.NORMAL);
            viewHolder.titleView.setFontStyle(context, Typeface.NORMAL);
        }


    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {


        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.layout_invoice_row_item, viewGroup, false);

        return new InvoiceViewHolder(view);

    }

    protected class InvoiceViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView priceView, titleView, subTitleView;

        public InvoiceViewHolder(View v) {
            super(v);
            // The row layout must contain these three ids. They are looked up once per holder and
            // reused on every bind.
            priceView = v.findViewById(R.id.tvInvoicePrice);
            titleView = v.findViewById(R.id.tvInvoiceTitle);
            subTitleView = v.findViewById(R.id.tvSubInvoiceTitle);
        }
    }
}
