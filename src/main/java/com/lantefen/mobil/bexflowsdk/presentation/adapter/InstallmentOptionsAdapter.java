package com.lantefen.mobil.bexflowsdk.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.Installment;
import com.lantefen.mobil.bexflowsdk.util.FormatterUtil;

/**
 * The rows of the installment options dialog: "Single payment" or "n installments of amount", the chosen one checked.
 */
public class InstallmentOptionsAdapter extends ArrayAdapter<Installment> {

    private boolean withCurrencySymbol;
    private int selectedIndex;

    public InstallmentOptionsAdapter(Context context, Installment[] installments, boolean withCurrencySymbol, int selectedIndex) {
        super(context, android.R.layout.simple_list_item_single_choice, installments);
        this.withCurrencySymbol = withCurrencySymbol;
        this.selectedIndex = selectedIndex;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
        Installment installment = getItem(position);
        String count = FormatterUtil.formatInstallment(getContext(), installment.getNumberOfInstallment(), "", false);
        row.setText(count.equals(getContext().getString(R.string.bxflow_installment_1_exp)) ? count
                : getContext().getString(R.string.bxflow_selected_installment_summary, count, FormatterUtil.formatAmount(getContext(),
                FormatterUtil.parseAmount(installment.getInstallmentAmount(), true), true, withCurrencySymbol)));
        row.setChecked(position == selectedIndex);
        return row;
    }
}
