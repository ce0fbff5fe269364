/*
 * Shows countries with their name and calling code, and narrows them by a text query through
 * Android's Filter. The full list stays in countries, while filteredCountries is what rows and
 * getItemCount read. filteredCountries starts as the same list, so every country shows until a
 * filter runs. performFiltering builds the result off the main thread, and publishResults swaps it
 * in and refreshes all rows.
 */
package com.veldedor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.datamodels.Country;
import com.samalife.user.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> implements Filterable {
    private ArrayList<Country> countries;
    private List<Country> filteredCountries;

    public CountryAdapter(ArrayList<Country> countries) {
        this.countries = countries;
        this.filteredCountries = countries;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. Each hands its list to publishResults, which
        // alone replaces the adapter's shared filteredCountries, on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<Country> shownCountries;
                // An empty query returns the full list itself rather than a copy, so after
                // clearing the query filteredCountries and countries are again the same object.
                if (charString.isEmpty()) {
                    shownCountries = countries;
                } else {
                    List<Country> filteredList = new ArrayList<>();
                    for (Country country : countries) {
                        // Matching is a case-insensitive substring test on the name only. The
                        // query "an" keeps "Japan" and "France", and a calling code typed as the
                        // query matches nothing by its code.
                        if (country.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(country);
                        }
                    }
                    shownCountries = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownCountries;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering here always stores a List of Country in
                // values.
                filteredCountries = (List<Country>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    /**
     * Row positions index into this list, not the full countries list, so a caller mapping a
     * tapped position must read it from here.
     */
    public List<Country> getFilteredCountries() {
        return filteredCountries;
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        // Name and calling code come from the same filtered entry, so they always belong to one
        // country.
        holder.countryName.setText(filteredCountries.get(position).getName());
        holder.countryCode.setText(filteredCountries.get(position).getCallingCode());
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_code, parent, false);
        return new CountryViewHolder(itemView);
    }

    protected static class CountryViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView countryName;
        CustomFontTextView countryCode;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.tvItemCountryName);
            countryCode = itemView.findViewById(R.id.tvItemCountryCode);
        }


    }
}
