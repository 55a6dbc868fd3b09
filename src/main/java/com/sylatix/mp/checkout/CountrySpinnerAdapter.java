/*
 * Supplies country names to a spinner, using a custom row layout for both the closed view and the
 * drop-down list. Both entry points delegate to bindItemView, which inflates a row only when no
 * recycled view is given and caches its label in a ViewHolder stored as the view's tag.
 */
package com.sylatix.mp.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sylatix.mp.checkout.merchant.R;

import java.util.List;

final class CountrySpinnerAdapter
        extends ArrayAdapter<String> {

    TextCache listener;

    protected CountrySpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> objects,
                                    TextCache listener) {
        super(context, resource, objects);
        this.listener = listener;
    }

    private View bindItemView(View convertView, int position) {
        Object item = this.getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_spinner_country, null, false);
            viewHolder.label = convertView.findViewById(android.R.id.text1);
            convertView.setTag(viewHolder);
        } else {
            // Relies on every recycled view having been built by this adapter, so that its tag is
            // a ViewHolder.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the label showing whatever text the recycled row last had.
        if (item != null) {
            viewHolder.label.setText((String) item);
        }

        return convertView;
    }

    @Override
    public final View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The view built by the superclass is discarded, and only the custom row from bindItemView
        // is returned.
        super.getDropDownView(position, convertView, parent);
        return this.bindItemView(convertView, position);
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        super.getView(position, convertView, parent);
        return this.bindItemView(convertView, position);
    }

    private final class ViewHolder {
        TextView label;

        private ViewHolder() {
        }
    }
}
