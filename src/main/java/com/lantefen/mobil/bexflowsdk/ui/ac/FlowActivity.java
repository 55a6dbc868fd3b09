package com.lantefen.mobil.bexflowsdk.ui.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.registration.InstallmentPresenter;

/**
 * The card and installment screen; InstallmentPresenter drives it.
 */
public class FlowActivity extends BaseFlowActivity implements View.OnClickListener {

    private InstallmentPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bxflow_activity_flow);
        presenter = new InstallmentPresenter(this,
                findViewById(R.id.tlbr_green),
                findViewById(R.id.apptxt_add_card_label),
                findViewById(R.id.apptxt_select_card),
                findViewById(R.id.apptxt_amount),
                findViewById(R.id.toolbar_logo_img),
                findViewById(R.id.appbtn_continue),
                findViewById(R.id.appibtn_back),
                findViewById(R.id.crdvp_cards),
                findViewById(R.id.rltv_installment),
                findViewById(R.id.apptxt_installment),
                findViewById(R.id.appbtn_installment));
        findViewById(R.id.appbtn_continue).setOnClickListener(this);
        findViewById(R.id.appbtn_installment).setOnClickListener(this);
        findViewById(R.id.toolbar_add_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.appibtn_back) {
            presenter.confirmCancel();
        } else {
            presenter.onButtonClick(view);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            presenter.confirmCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        presenter.confirmCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
