package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.registration.CardEntryForm;

/**
 * The card add screen, which InstallmentPresenter starts by request 1002: CardEntryForm drives it, the card-add OTP
 * screen (request 1002) follows it.
 */
public class CardAddActivity extends BaseFlowActivity {

    private CardEntryForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_card_add);
        Toolbar toolbar = findViewById(R.id.tlbr_green);
        toolbar.setTitle(R.string.bxflow_cardadd_infos);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        form = new CardEntryForm(this,
                findViewById(R.id.txtinp_card_first6), findViewById(R.id.appedt_card_first6),
                findViewById(R.id.txtinp_card_last4), findViewById(R.id.appedt_card_last4),
                findViewById(R.id.txtinp_card_cvv), findViewById(R.id.appedt_card_cvv),
                findViewById(R.id.txtinp_identity), findViewById(R.id.appedt_identity),
                findViewById(R.id.appchk_customer), findViewById(R.id.appbtn_card_add));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            form.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        form.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        form.handleActivityResult(requestCode, resultCode, data);
    }
}
