/*
 * Drives the payment screen where the user picks a saved card and an installment option before
 * payment starts. On construction it shows loading, sets up the toolbar and merchant logo, and
 * requests installment options for every session card in one call. The cached response then feeds
 * a card pager with an extra "ADD" page; each page change rebinds visibility and looks up that
 * card's installment list. Continue starts payment, first asking for an option if one is still
 * needed, then opens the OTP screen. Results from the card-add screen (1002) and OTP screen (1003)
 * come back through onActivityResult. Shared state is selectedCard, installmentList,
 * selectedInstallmentIndex and installmentChosen.
 */
package com.lantefen.mobil.bexflowsdk.registration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.lantefen.mobil.bexflowsdk.R;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.CardPagerAdapter;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.CardPagerAdapter.CardSelectListener;
import com.lantefen.mobil.bexflowsdk.presentation.adapter.InstallmentOptionsAdapter;
import com.lantefen.mobil.bexflowsdk.widget.dialog.AlertDialogBuilder;
import com.lantefen.mobil.bexflowsdk.en.OtpType;
import com.lantefen.mobil.bexflowsdk.network.FlowCallback;
import com.lantefen.mobil.bexflowsdk.network.RetrofitProvider;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.card.CardInfo;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.error.FlowError;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.Installment;
import com.lantefen.mobil.bexflowsdk.network.bexdomain.installment.InstallmentList;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.InstallmentRequest;
import com.lantefen.mobil.bexflowsdk.network.bexrequests.PaymentStartRequest;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.InstallmentResponse;
import com.lantefen.mobil.bexflowsdk.network.bexresponses.PaymentStartResponse;
import com.lantefen.mobil.bexflowsdk.ui.ac.CardAddActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowActivity;
import com.lantefen.mobil.bexflowsdk.ui.ac.FlowSession;
import com.lantefen.mobil.bexflowsdk.ui.ac.OtpActivity;
import com.lantefen.mobil.bexflowsdk.ui.v.CardViewPager;
import com.lantefen.mobil.bexflowsdk.util.DialogUtil;
import com.lantefen.mobil.bexflowsdk.util.FormatterUtil;
import com.lantefen.mobil.bexflowsdk.util.ImageDisplayHelper;
import com.lantefen.mobil.bexflowsdk.util.ZoomPageTransformer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstallmentPresenter implements CardSelectListener {

    private FlowActivity activity;
    private CardInfo selectedCard;
    private CardPagerAdapter cardAdapter;
    /**
     * Index of the pager page currently bound; passed to hasSingleInstallment and
     * updateInstallmentSelection.
     */
    private int selectedPage = 0;
    /**
     * Set true only in showInstallmentSummary after a dialog pick, and reset by bindCard on every
     * card change.
     */
    private boolean installmentChosen;
    /**
     * Holds installment lists for all cards at once, so paging between cards needs no further
     * network call.
     */
    private InstallmentResponse installmentResponse;
    private InstallmentList installmentList;
    /**
     * -1 means no option was picked in the dialog; startPayment then reads the extra of option 0.
     */
    private int selectedInstallmentIndex = -1;
    /**
     * Set when the card-add screen returns 2007; with no session cards, initScreen then builds the
     * pager instead of reopening card add.
     */
    private boolean cardAddRequested = false;
    private Toolbar toolbar;
    private AppCompatTextView addCardLabel;
    private AppCompatTextView selectCardText;
    private AppCompatTextView amountText;
    private AppCompatImageView logoView;
    private AppCompatButton continueButton;
    private AppCompatImageButton backButton;
    private CardViewPager cardPager;
    private RelativeLayout installmentLayout;
    private AppCompatTextView installmentText;
    private AppCompatButton installmentButton;


    /**
     * initScreen runs here, so loading and the installment request start as soon as the presenter
     * is built.
     */
    public InstallmentPresenter(
            FlowActivity activity,
            Toolbar toolbar,
            AppCompatTextView addCardLabel,
            AppCompatTextView selectCardText,
            AppCompatTextView amountText,
            AppCompatImageView logoView,
            AppCompatButton continueButton,
            AppCompatImageButton backButton,
            CardViewPager cardPager,
            RelativeLayout installmentLayout,
            AppCompatTextView installmentText,
            AppCompatButton installmentButton) {

        this.activity = activity;
        this.toolbar = toolbar;
        this.addCardLabel = addCardLabel;
        this.selectCardText = selectCardText;
        this.amountText = amountText;
        this.logoView = logoView;
        this.continueButton = continueButton;
        this.backButton = backButton;
        this.cardPager = cardPager;
        this.installmentLayout = installmentLayout;
        this.installmentText = installmentText;
        this.installmentButton = installmentButton;
        this.installmentChosen = false;
        initScreen();
    }

    /**
     * With exactly one option, shows the single-installment text, centers the button, drops its
     * arrow, makes it unclickable and dims it to 0.5 alpha; otherwise a real card gets a
     * left-aligned button with a down arrow at full alpha.
     */
    private void updateInstallmentSelection(int pageIndex) {

        boolean isSingleInstallment = hasSingleInstallment(pageIndex);

        installmentText.setText(isSingleInstallment ? activity.getString(R.string.bxflow_installment_1_exp) : "");
        installmentButton.setGravity(!"ADD".equals(cardAdapter.getCardAt(pageIndex).getCardId()) && !isSingleInstallment ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        installmentButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                !"ADD".equals(cardAdapter.getCardAt(pageIndex).getCardId()) && !isSingleInstallment ? R.drawable.ic_white_arrow_down : 0,
                0);
        // Clickability also needs the button to be visible, so a hidden button stays unclickable,
        // which startPayment checks.
        installmentButton.setClickable(installmentButton.getVisibility() == View.VISIBLE && !isSingleInstallment);
        installmentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSingleInstallment ? 0 : R.drawable.ic_right_arrow, 0);

        ViewCompat.setAlpha(
                installmentButton,
                installmentButton.isClickable() ? 1 : .5f);
        // Needs a non-empty installments array; until the user picks, the amount shown is the
        // first option's total.
        setAmountText(
                FormatterUtil.formatAmount(
                        activity,
                        FormatterUtil.parseAmount(installmentList.getInstallments()[0].getTotalAmount(), true),
                        true,
                        true));
    }

    /**
     * When the formatted count equals the single-installment text, that text alone is shown;
     * otherwise the summary string combines the count and the per-installment amount, and the
     * amount field shows the option's total.
     */
    private void showInstallmentSummary(Installment chosenInstallment) {

        String installment = FormatterUtil.formatInstallment(activity, chosenInstallment.getNumberOfInstallment(), "", false);

        double installmentAmount = FormatterUtil.parseAmount(chosenInstallment.getInstallmentAmount(), true);

        installmentText.setText(installment.equals(activity.getString(R.string.bxflow_installment_1_exp))
                ? installment
                : activity.getString(R.string.bxflow_selected_installment_summary
                , installment
                , FormatterUtil.formatAmount(activity, installmentAmount, true, true)));

        double totalAmount = FormatterUtil.parseAmount(chosenInstallment.getTotalAmount(), true);
        setAmountText(FormatterUtil.formatAmount(activity, totalAmount, true, true));
        this.installmentChosen = true;
    }

    /**
     * Shrinks everything from the last comma to the end to 70% size; for "1.250,75" the span
     * covers ",75". The formatted amount is expected to contain a comma.
     */
    private void setAmountText(String amount) {

        SpannableString coloredAmount = new SpannableString(amount);

        coloredAmount.setSpan(
                new RelativeSizeSpan(0.7f)
                , amount.lastIndexOf(",")
                , amount.length()
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        amountText.setText(coloredAmount);
    }

    /**
     * Sends one request carrying all card ids, the session token and key, and a path built from
     * the session prefix and id.
     */
    private void requestInstallments(String[] cardIds) {

        RetrofitProvider.getService().requestInstallments(
                new InstallmentRequest(cardIds),
                FlowSession.getInstance().getSessionToken(),
                FlowSession.getInstance().getSessionKey(),
                activity.getString(R.string.bxflow_ins_p, FlowSession.getInstance().getPathPrefix(), FlowSession.getInstance().getPathId()),
                activity.getString(R.string.bxflow_param_name_installmentsByCard))
                .enqueue(new FlowCallback<InstallmentResponse>(activity) {

            @Override
            public void onFlowError(final FlowError error) {

                activity.hideLoading();
                DialogUtil.showConfirm(
                        activity,
                        activity.getString(R.string.bxflow_error_title),
                        error.getError(),
                        new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The error status and message are copied onto the activity's own
                                // intent, so the caller receives them with result 2001.
                                activity.getIntent().putExtra("errorId", error.getStatus());
                                activity.getIntent().putExtra("error", error.getError());
                                activity.setResult(2001, activity.getIntent());
                                activity.finish();
                            }
                        });
            }

            @Override
            public void onSuccess(InstallmentResponse response) {
                // Must be stored before setupCardPager, whose first loadInstallments call reads
                // this response.
                installmentResponse = response;
                setupCardPager();
                activity.hideLoading();
            }
        });
    }

    private void setupToolbar() {

        toolbar.setTitle(R.string.bxflow_payment_title);
        // The activity itself receives back-button clicks, so it serves as the click listener.
        backButton.setOnClickListener(activity);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Resets any earlier installment choice so it never carries over to another card. The add-card
     * label shows only for a real card that is blocked or inactive; the installment layout and
     * continue button show only for an active, unblocked real card.
     */
    private void bindCard(CardInfo card) {

        installmentChosen = false;
        selectedInstallmentIndex = -1;
        selectedCard = card;
        addCardLabel.setVisibility(!card.isBlocked() && card.isActive() || ("ADD").equals(card.getCardId()) ? View.GONE : View.VISIBLE);
        installmentLayout.setVisibility(!card.isBlocked() && card.isActive() && !("ADD").equals(card.getCardId()) ? View.VISIBLE : View.GONE);
        continueButton.setVisibility(card.isBlocked() || !card.isActive() || ("ADD").equals(card.getCardId()) ? View.GONE : View.VISIBLE);
        selectCardText.setText(("ADD").equals(card.getCardId()) ? R.string.bxflow_purchase_add_card_text : R.string.bxflow_purchase_select_card_text);

    }

    /**
     * Depends only on installmentList, which loadInstallments has already set for the bound card;
     * false when the list or its array is null, true only for exactly one option.
     */
    private boolean hasSingleInstallment(final int pageIndex) {
        return (installmentList != null && installmentList.getInstallments() != null && installmentList.getInstallments().length == 1);

    }

    /**
     * Builds the pager from the session cards plus the "ADD" page; for example, two cards give
     * three pages with "ADD" at index 2.
     */
    private void setupCardPager() {

        CardInfo[] cards = FlowSession.getInstance().getCards();
        List<CardInfo> cardObjects = new ArrayList<>(Arrays.asList(cards));
        // Last page is a placeholder that leads to the card add screen
        CardInfo empty = new CardInfo();
        empty.setCardId("ADD");
        cardObjects.add(empty);
        cards = cardObjects.toArray(new CardInfo[cardObjects.size()]);
        cardAdapter = new CardPagerAdapter(activity, cards);
        cardAdapter.setCardSelectListener(this);
        cardPager.setAdapter(cardAdapter);
        // Keeps every page alive off screen, since the limit equals the page count.
        cardPager.setOffscreenPageLimit(cards.length);
        cardPager.setPageMargin(activity.getResources().getDimensionPixelOffset(R.dimen.viewpager_margin_short));
        cardPager.setPageTransformer(false, new ZoomPageTransformer());

        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Binding comes first so selectedCard is current before the "ADD" check; the "ADD"
                // page has no installments to look up.
                bindCard(cardAdapter.getCardAt(position));
                selectedPage = position;
                if (("ADD").equals(selectedCard.getCardId()))
                    return;
                loadInstallments(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The first page is bound directly here because page selection is not reported for the
        // initial page.
        bindCard(cards[0]);
        selectedPage = 0;
        loadInstallments(selectedPage);
    }

    /**
     * Scans the cached response for the entry whose card id equals the bound card's id, then
     * refreshes the installment UI; does nothing while the response or its data is null.
     */
    private void loadInstallments(final int pageIndex) {

        if (installmentResponse != null && installmentResponse.getData() != null) {
            for (InstallmentList installment : installmentResponse.getData()) {
                if (selectedCard.getCardId().equals(installment.getCardId())) {
                    installmentList = installment;
                    break;
                }
            }
            updateInstallmentSelection(pageIndex);
        }
    }

    private void openCardAdd() {
        Intent intent = new Intent(activity, CardAddActivity.class);
        // Request code 1002 routes the result to the card-add branch of onActivityResult.
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Uses the only option when there is one, or the dialog pick when one was made; if the button
     * is clickable and nothing is chosen, it opens the dialog and returns, so payment starts on
     * the next continue tap.
     */
    private void startPayment() {

        String numberOfInstallment = "1";

        Installment selectedInstallment = null;

        if (hasSingleInstallment(selectedPage)) {
            selectedInstallment = installmentList.getInstallments()[0];
            numberOfInstallment = selectedInstallment.getNumberOfInstallment();
        } else if (installmentChosen && selectedInstallmentIndex != -1) {
            selectedInstallment = installmentList.getInstallments()[selectedInstallmentIndex];
            numberOfInstallment = selectedInstallment.getNumberOfInstallment();
        } else if (installmentButton.isClickable() && !installmentChosen && !hasSingleInstallment(selectedPage)) {
            showInstallmentOptions();
            return;
        }

        activity.showLoading();

        // With no dialog pick (-1), the extra of option 0 is sent, as for the single-option case.
        int installmentIndex = selectedInstallmentIndex == -1 ? 0 : selectedInstallmentIndex;
        String extra = installmentList.getInstallments()[installmentIndex].getExtra();

        final PaymentStartRequest request = new PaymentStartRequest(selectedCard.getCardId(), extra, false);

        RetrofitProvider.getService().requestPaymentStart(
                request,
                FlowSession.getInstance().getSessionToken(),
                FlowSession.getInstance().getSessionKey(),
                activity.getString(R.string.bxflow_pym_p, FlowSession.getInstance().getPathPrefix(), FlowSession.getInstance().getPathId()),
                activity.getString(R.string.bxflow_param_name_start))
                .enqueue(new FlowCallback<PaymentStartResponse>(activity) {
            @Override
            public void onFlowError(FlowError error) {
                activity.hideLoading();
                // A payment-start error is shown through a helper that also finishes the screen.
                DialogUtil.showErrorAndFinish(activity, error.getError(), false);
            }

            @Override
            public void onSuccess(PaymentStartResponse response) {
                activity.hideLoading();

                // The OTP screen receives both the response and the original request; request code
                // 1003 routes its result back to onActivityResult.
                Intent intent = new Intent(activity, OtpActivity.class);
                intent.putExtra("otpType", OtpType.PAYMENT);
                intent.putExtra("pymstrtresp", response);
                intent.putExtra("pymstrtreq", request);
                activity.startActivityForResult(intent, 1003);
            }
        });
    }

    /**
     * Holds the list view found in the inflated options dialog layout.
     */
    class OptionsViewHolder {

        ListView optionsListView;

        public OptionsViewHolder(View view) {
            optionsListView = view.findViewById(R.id.lsv_installment_options_dialog);
        }
    }

    private void showInstallmentOptions() {
        // The adapter gets the current index so it can show the earlier pick, and it wraps the
        // same array that startPayment indexes.
        final InstallmentOptionsAdapter adapter = new InstallmentOptionsAdapter(activity, installmentList.getInstallments(), false, selectedInstallmentIndex);

        View contentView = activity.getLayoutInflater().inflate(R.layout.bxflow_dialog_installment_options, null);
        OptionsViewHolder holder = new OptionsViewHolder(contentView);
        holder.optionsListView.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialogBuilder(activity, activity.getString(R.string.bxflow_installment_options))
                .setCancelable(true)
                .setPositiveButton(R.string.bxflow_dialog_close, null)
                .setView(contentView)
                .create();

        // A tap closes the dialog and stores the list position, which is also the array index
        // startPayment reads; the close button only dismisses.
        holder.optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                selectedInstallmentIndex = position;
                final Installment chosenInstallment = adapter.getItem(position);
                showInstallmentSummary(chosenInstallment);
            }
        });
        dialog.show();
    }

    /**
     * Can run again from onActivityResult. With session cards it requests installments; with none
     * it opens card add the first time, or after a 2007 result builds a pager holding only the
     * "ADD" page.
     */
    private void initScreen() {

        activity.showLoading();
        setupToolbar();

        ImageDisplayHelper.getInstance().displayImage(
                activity,
                FlowSession.getInstance().getMerchant().getLogoUrl(),
                logoView,
                null,
                R.drawable.isyerleri_logo_emptydata);

        CardInfo[] cards = FlowSession.getInstance().getCards();
        if (cards.length != 0) {
            String[] cardIds = new String[cards.length];
            for (int i = 0; i < cards.length; i++)
                cardIds[i] = cards[i].getCardId();
            requestInstallments(cardIds);
        } else {
            if (!cardAddRequested) {
                activity.hideLoading();
                Intent intent = new Intent(activity, CardAddActivity.class);
                activity.startActivityForResult(intent, 1002);
            } else {
                setupCardPager();
                activity.hideLoading();
            }
        }
    }

    /**
     * Only agreeing finishes with result 2005; declining leaves the screen as it is.
     */
    public void confirmCancel() {
        DialogUtil.showAgreement(
                activity,
                activity.getString(R.string.bxflow_dialog_info_title),
                activity.getString(R.string.bxflow_dialog_payment_cancel_text),
                new DialogUtil.AgreeCallback() {
                    @Override
                    public void onAgree() {
                        activity.setResult(2005);
                        activity.finish();
                    }
                });
    }

    /**
     * A 2001 result from any screen is forwarded with its error extras, so data must be non-null
     * then. For 1002, 2005 cancels and any other code reruns initScreen to reload cards. For 1003,
     * OK, 2005 and 2009 finish; any other code keeps the screen open.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == 2001) {
            activity.getIntent().putExtra("errorId", data.getStringExtra("errorId"));
            activity.getIntent().putExtra("error", data.getStringExtra("error"));
            activity.setResult(2001, activity.getIntent());
            activity.finish();
        } else if (requestCode == 1002) {
            if (resultCode == 2005) {
                activity.setResult(2005);
                activity.finish();
            } else {
                if (resultCode == 2007)
                    cardAddRequested = true;
                initScreen();
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                activity.hideLoading();
                // The texts on screen at payment time are returned to the caller as the amount and
                // installment.
                activity.getIntent().putExtra("amount", amountText.getText().toString());
                activity.getIntent().putExtra("installment", installmentText.getText().toString());
                activity.getIntent().putExtra("card", selectedCard);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
            } else if (resultCode == 2005) {
                activity.setResult(2005);
            } else if (resultCode == 2009) {
                activity.setResult(2009);
            } else return;

            activity.finish();
        }
    }

    /**
     * Dispatches by view id, then disables the tapped view for 300 ms so a double tap cannot start
     * a second request or dialog.
     */
    public void onButtonClick(final View view) {
        if (view.getId() == R.id.appbtn_continue) {
            startPayment();
        } else if (view.getId() == R.id.appbtn_installment) {
            showInstallmentOptions();
        } else if (view.getId() == R.id.toolbar_add_card) {
            openCardAdd();
        }
        view.setClickable(false);
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 300L);
    }

    /**
     * Taps on any card other than the bound one are ignored. The "ADD" card opens card add, and a
     * card with more than one option opens the options dialog.
     */
    @Override
    public void onCardSelected(CardInfo cardInfo) {

        if (!selectedCard.equals(cardInfo))
            return;

        if (("ADD").equals(cardInfo.getCardId())) {
            Intent intent = new Intent(activity, CardAddActivity.class);
            activity.startActivityForResult(intent, 1002);
        } else if (installmentList != null && installmentList.getInstallments() != null
                && installmentList.getInstallments().length > 1) {
            showInstallmentOptions();
        }
    }
}
