package com.lantefen.mobil.bexflowsdk.presentation.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes an e-mail address once its "@" is typed: the known domains that start with what follows it.
 */
public class DomainAdapter extends ArrayAdapter<String> {

    private final List<String> domains;

    public DomainAdapter(Context context, int resource, ArrayList<String> domains) {
        super(context, resource, new ArrayList<String>());
        this.domains = domains;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> addresses = new ArrayList<>();
                String typed = constraint == null ? "" : constraint.toString();
                int at = typed.indexOf('@');
                if (at > 0) {
                    for (String domain : domains) {
                        if (domain.startsWith(typed.substring(at + 1)) && !domain.equals(typed.substring(at + 1)))
                            addresses.add(typed.substring(0, at + 1) + domain);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = addresses;
                results.count = addresses.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                clear();
                addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
