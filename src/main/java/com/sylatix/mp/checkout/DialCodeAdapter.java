/*
 * Shows countries with their dial codes in a spinner. The closed view displays only "(code)", and
 * each drop-down row shows the code followed by the name. Entries come from two parallel lists
 * that share one position index.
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

import java.util.List;

final class DialCodeAdapter extends ArrayAdapter {

    private final String separator = " ";
    private final String openParen = "(";
    private final String closeParen = ")";
    Context context;
    int itemLayoutRes;
    int dropDownLayoutRes;
    /**
     * names and dialCodes must line up by index, and dialCodes needs at least as many entries as
     * names, or get(position) throws.
     */
    private final List<String> names;
    private final List<String> dialCodes;

    DialCodeAdapter(@NonNull Context context, @LayoutRes int itemLayoutRes, int dropDownLayoutRes,
                           @NonNull List<String> names, List<String> dialCodes) {
        // The superclass receives names, so the number of rows follows names.size().
        super(context, itemLayoutRes, names);

        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.dropDownLayoutRes = dropDownLayoutRes;
        this.names = names;
        this.dialCodes = dialCodes;
    }

    @Override
    public final View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated on every call, and convertView is ignored.
        TextView label = (TextView) inflater.inflate(this.dropDownLayoutRes, parent, false);
        // For example, dial code "+1" and name "Canada" give "+1 Canada".
        label.setText(dialCodes.get(position) + separator + names.get(position));

        return label;
    }

    @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        TextView label = (TextView) inflater.inflate(this.itemLayoutRes, parent, false);
        // With the same entry, the closed spinner shows "(+1)".
        label.setText(openParen + dialCodes.get(position) + closeParen);

        return label;
    }
}
