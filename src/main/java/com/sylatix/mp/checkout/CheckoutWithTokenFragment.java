/*
 * Hosts the card-selection step of a wallet checkout: it lists the user's saved payment cards,
 * lets them add a card or sign out, and sends either a token checkout or an
 * add-payment-method/express-pairing request when Continue is tapped. The fragment and its
 * presenter call each other in both directions. The presenter reaches the fragment through
 * presenter.view, which is attached in onCreateView and onActivityResult and cleared in
 * onDestroyView. Card data flows from the parcelable view model in the arguments into cards, then
 * into a filtered adapter whose selected card is read back by getViewModel. Add-card and step-up
 * screens report back through onActivityResult using request codes 100 and 901.
 */
package com.sylatix.mp.checkout;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylatix.dxp.logger.LogMessage;
import com.sylatix.mc.biometric.AndroidBiometricSupport;
import com.sylatix.mc.auth.AuthenticationException;
import com.sylatix.mp.checkout.merchant.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the presenter's view, the click handler for its own buttons and the card list listener;
 * the same instance is passed as each of these.
 */
public final  class CheckoutWithTokenFragment extends BaseWalletFragment<CheckoutWithTokenViewModel>
        implements View.OnClickListener,
        ExpressCheckoutView<CheckoutWithTokenViewModel>, CardListAdapter.CardListListener {

    private static final String TAG = "CheckoutWithTokenFragment";
    /**
     * Created in onCreate with its own dependencies; most flows reach shared checkout state
     * (cryptoData, checkoutState, checkoutRequest) through this reference.
     */
    CheckoutWithTokenPresenter presenter;

    private View expressCheckoutLayout;
    private TextView expressTitleView;
    private TextView expressMessageView;
    private ImageButton expressInfoButton;
    private SwitchCompat expressCheckoutSwitch;

    private Button continueButton;
    private RecyclerView cardRecyclerView;
    private View emptyCardView;
    private TextView titleView;
    private TextView cardSelectionInfoView;
    private TextView cardSelectionTitleView;
    private TextView signOutView;
    private TextView addCardTextView;

    private CardListAdapter cardAdapter;
    /**
     * Shared by reference with the card adapter and rebuilt into the view model after a card is
     * added, so adding here and passing it to the builder keep both in step.
     */
    private List<PaymentCard> cards;
    /**
     * Starts as the parcelable from the arguments and is replaced when a new card comes back from
     * the add-card screen; getViewModel never mutates it and always builds a copy.
     */
    private CheckoutWithTokenViewModel viewModel;

    /**
     * Kept on the instance rather than in saved state, so a view rebuilt from the back stack
     * (where savedInstanceState is null) does not show the add-card prompt a second time.
     */
    private boolean addCardDialogShown;
    /**
     * True when the activity was launched to add a payment method rather than to check out; it
     * picks which request's allowed networks filter the cards and which action Continue takes.
     */
    private boolean paymentAdded = false;

    /**
     * The argument key must match the one read in onCreate, or viewModel and cards stay null.
     */
    static CheckoutWithTokenFragment newInstance(CheckoutWithTokenViewModel viewModel) {
        CheckoutWithTokenFragment fragment = new CheckoutWithTokenFragment();
        Bundle args = new Bundle();
        args.putParcelable("CHECKOUT_WITH_TOKEN_KEY", viewModel);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Builds a new adapter on every call, filtered by the allowed network types of whichever
     * request matches the current mode.
     */
    private void populateCardList() {
        CardFilter filter = null;
        // In add-payment mode the allowed networks come from the add-payment-method request,
        // otherwise from the checkout request; both live in the SDK singleton's session data.
        if(isPaymentAdded()) {
            filter = new CardFilter(cards,
                    MasterpassSdk.getInstance().sessionData.addPaymentMethodRequest.getAllowedNetworkTypes());
        } else {
        filter = new CardFilter(cards,
                MasterpassSdk.getInstance().sessionData.checkoutRequest.getAllowedNetworkTypes());
        }
        cardAdapter = new CardListAdapter(getContext(), cards, this, filter);
        // Stable ids let the RecyclerView keep item identity across the notifyDataSetChanged calls
        // made here and in onActivityResult.
        cardAdapter.setHasStableIds(true);
        cardRecyclerView.setAdapter(cardAdapter);

        // Only runs when the view model already names a card, for example after onActivityResult
        // stored the id of a newly added card.
        if(viewModel.cardId != null) {
            // Look up the previously chosen card by its id (null if it is no longer in the list)
            String cardId = viewModel.cardId;
            PaymentCard selectedCard = null;
            for (PaymentCard card : cards) {
                if (cardId.equals(card.getId())) {
                    selectedCard = card;
                    break;
                }
            }
            // If the id no longer matches any card, the adapter is left untouched.
            if (selectedCard != null) {
                cardAdapter.removeCard(selectedCard);
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by the presenter through presenter.view once a checkout finishes, including after a
     * successful step-up.
     */
    @Override
    public void onCompletion(String transactionId, String checkoutResourceUrl) {
        // Reads the rebuilt view model so the adapter's current selection is the card saved as the
        // default payment card.
        CheckoutWithTokenViewModel checkoutViewModel = presenter.view.getViewModel();
        presenter.checkoutConfig.setDefaultPaymentCardId(checkoutViewModel.paymentCard.getId());
        // Resets the public key and the auth-preference flag on the presenter before reporting
        // completion, so a later flow starts without them.
        presenter.cryptoData = null;
        presenter.checkoutState.authPreferenceSelected = false;
        presenter.view.checkoutCompleted(transactionId, checkoutResourceUrl, presenter.pairingTransactionId);
    }

    /**
     * The target fragment and request code 901 route the step-up screen's result back to
     * onActivityResult here; the back stack entry lets Back return to card selection.
     */
    @Override
    public void navigateForStepUpAuthentication(String authenticationUrl) {
        Fragment stepUpFragment = StepUp3DSFragment.newInstance(authenticationUrl);
        stepUpFragment.setTargetFragment(this, 901);
        commitWhenResumed(getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, stepUpFragment)
                .addToBackStack(null));
    }   

    /**
     * Handles results from the add-card screen (request 100) and the step-up screen (request 901);
     * other request or result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attaches because onDestroyView clears presenter.view while this fragment sits in the
        // back stack behind the screen that is returning a result.
        presenter.attachView(this);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (cards == null) {
                    cards = new ArrayList<>();
                }
                // The new card's fields come from intent extras; a missing CARD_EXPIRED extra
                // counts as not expired.
                String accountNumber = data.getStringExtra("CARD_ACCOUNT_NUMBER");
                String cardId = data.getStringExtra("CARD_ID");
                String cardName = data.getStringExtra("CARD_NAME");
                String brandId = data.getStringExtra("CARD_BRAND_CODE");
                boolean cardExpired = data.getBooleanExtra("CARD_EXPIRED", false);

                PaymentCard.NetworkDetails details =
                        new PaymentCard.NetworkDetails(cardName, brandId);
                PaymentCard paymentCard = new PaymentCard(cardId, accountNumber, details, cardExpired);
                cards.add(paymentCard);

                // When the list started empty no adapter exists yet, so one is built here before
                // the new card is passed to it.
                if (cardAdapter == null) {
                    populateCardList();
                }

                cardAdapter.removeCard(paymentCard);
                cardAdapter.notifyDataSetChanged();

                // Copies the current model and records the enlarged list and the new card's id,
                // which populateCardList uses when the view is rebuilt.
                CheckoutWithTokenViewModel.Builder builder =
                        new CheckoutWithTokenViewModel.Builder(this.viewModel);
                builder.paymentCards = cards;
                builder.cardId = paymentCard.getId();
                this.viewModel = builder.build();
            }
        } else if (requestCode == 901) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful step-up completes with the transaction id and resource URL the
                // presenter stored before the step-up began.
                presenter.view.onCompletion(presenter.stepUpTransactionId, presenter.stepUpCheckoutResourceUrl);
            } else if (resultCode == 501) {
                ((BackStackActivity) getActivity()).clearBackStack();
                // Result code 501 clears the back stack and opens the password screen with the
                // step-up failure flag set; a plain cancel does the same with the flag cleared.
                navigateToPasswordFragment(true);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ((BackStackActivity) getActivity()).clearBackStack();
                navigateToPasswordFragment(false);
            }
        }
    }

    /**
     * Returns a fresh copy of viewModel each call; the selected card is filled in only once an
     * adapter exists, and the express flag always reflects the switch.
     */
    @Override
    public CheckoutWithTokenViewModel getViewModel() {

        CheckoutWithTokenViewModel.Builder builder;
        if(cardAdapter != null) {
            builder = new CheckoutWithTokenViewModel.Builder(viewModel);
            builder.paymentCard = cardAdapter.selectedCard;
        } else {
            builder = new CheckoutWithTokenViewModel.Builder(viewModel);
        }

        // Requires the views from onCreateView; calling this before then, or after the switch is
        // gone, fails on a null switch.
        builder.addCardFlow = expressCheckoutSwitch.isChecked();
        return builder.build();
    }

    /**
     * Replaces the content without a back stack entry, so Back does not return to the step-up
     * screen.
     */
    private void navigateToPasswordFragment(boolean stepUpFailed) {
        CheckoutWithPasswordFragment fragment =
                CheckoutWithPasswordFragment.newInstance(stepUpFailed);
        commitWhenResumed(getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment));
    }

    /**
     * One listener serves the add-card link, Continue and sign-out, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.add_card_text_view) {
            // Twenty or more cards shows a limit dialog instead of opening add-card; a null list
            // counts as under the limit.
            if (cards != null && cards.size() >= 20) {
                CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
                builder.title = TextCache.getInstance().getText(R.string.max_card_limit_dialog_title);
                builder.message = TextCache.getInstance().getText(R.string.max_card_limit_dialog_message);
                builder.doneText = TextCache.getInstance().getText(R.string.add_card_error_dialog_okay);
                builder.listener = new CheckoutDialogListener();
                CheckoutDialog dialog = builder.build();
                dialog.show();
                return;
            }
            presenter.openAddCard();
        } else if (view.getId() == R.id.button_continue) {
            // Continue is made unclickable first so repeated taps cannot start a second request
            // while this one is in flight.
            presenter.view.setCheckoutButtonClickable(false);
            // The device public key is fetched only when the presenter needs the express checkout
            // prompt; a failure is logged and leaves cryptoData null, and the request is still
            // sent.
            if (presenter.isExpressCheckoutPromptNeeded()) {
                String cryptoData = null;
                DeviceKeyManager deviceKeyManager = DeviceKeyManager.getInstance();
                try {
                    cryptoData = deviceKeyManager.getPublicKeyBase64();
                } catch (AuthenticationException e) {
                    presenter.view.logError("CRYPTO_ERROR", e.getMessage());
                }
                presenter.cryptoData = cryptoData;
            }
            // presenter.view can be null between onDestroyView and the next attach, so the request
            // is skipped then.
            if (presenter.view != null) {
                presenter.view.showProgress();
                CheckoutWithTokenViewModel checkoutViewModel = presenter.view.getViewModel();
                if (presenter.view != null) {
                    // In add-payment mode the express setting picks pairing or a direct add;
                    // otherwise a token checkout is sent.
                    if (presenter.view.isPaymentAdded()) {
                        if (presenter.isExpressCheckoutEnabled(checkoutViewModel)) {
                            presenter.view.updateExpressPairing(checkoutViewModel);
                            return;
                        }
                        presenter.view.addPaymentMethod(checkoutViewModel);
                        return;
                    }
                    presenter.view.checkoutWithToken(checkoutViewModel);
                }
            }
        } else if (view.getId() == R.id.textview_sign_out) {
            // Sign-out is delegated to the presenter, which later calls navigateToSignIn.
            presenter.startPairingAndNavigateToSignIn();
        }
    }

    /**
     * Clears the back stack, then opens sign-in with the country code from the activity's
     * registration extra when that extra is present.
     */
    @Override
    public void navigateToSignIn(SignIn signIn) {
        popAllWhenResumed();
        MexRegistrationInfo registrationInfo =
                (MexRegistrationInfo) getActivity().getIntent().getSerializableExtra("REGISTRATION_BUNDLE_EXTRA");

        SignIn.Builder builder = new SignIn.Builder(signIn);
        if (registrationInfo != null) {
            builder.countryCode = registrationInfo.countryCode;
        }
        SignIn signInWithRegInfo = builder.build();

        Fragment signInFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putParcelable("SIGN_IN_KEY", signInWithRegInfo);
        signInFragment.setArguments(args);
        commitWhenResumed(getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, signInFragment));
    }

    /**
     * The dialog's title and message always come from cached strings.
     */
    @Override
    public void showError(String errorMessage) {
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = TextCache.getInstance().getText(R.string.error_dialog_title);
        builder.message = TextCache.getInstance().getText(R.string.error_dialog_message);
        builder.listener = new CheckoutDialogListener();
        CheckoutDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * Hands the three ids to the SDK's checkout callback under fixed bundle keys and then closes
     * the activity, ending the checkout flow.
     */
    @Override
    public void checkoutCompleted(String transactionId, String checkoutResourceUrl, String pairingTransactionId) {
        Bundle checkoutCompleteBundle = new Bundle();
        checkoutCompleteBundle.putString("TransactionId", transactionId);
        checkoutCompleteBundle.putString("CheckoutResourceUrl", checkoutResourceUrl);
        checkoutCompleteBundle.putString("PairingTransactionId", pairingTransactionId);

        MasterpassSdk.getInstance().checkoutCallback.onCheckoutComplete(checkoutCompleteBundle);
        getActivity().finish();
    }

    /**
     * Shown when no stored card passes the network filter: the add-card link becomes visible and
     * the list title is replaced.
     */
    @Override
    public void invalidCardText() {
        showAddCard();
        cardSelectionTitleView.setText(TextCache.getInstance().getText(R.string.all_cards_invalid_text));
    }

    /**
     * Request code 100 routes the added card back to onActivityResult; the TAG back stack entry
     * returns the user here afterwards.
     */
    @Override
    public void navigateToAddCard() {
        Fragment addCardFragment = AddCardFragment.newInstance(viewModel.secureToken,
                viewModel.walletId);
        addCardFragment.setTargetFragment(this, 100);
        commitWhenResumed(getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, addCardFragment)
                .addToBackStack(TAG));
    }

    @Override
    public void hideAddCard() {
        addCardTextView.setVisibility(View.GONE);
    }

    /**
     * Guarded because the presenter may call this before onCreateView has found the layout.
     */
    @Override
    public void hideExpressCheckout() {
        if (expressCheckoutLayout != null) {
            expressCheckoutLayout.setVisibility(View.GONE);
            expressCheckoutSwitch.setVisibility(View.GONE);
            expressInfoButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAddCard() {
        addCardTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Logs an analytics event and then builds and sends the token checkout request; the result
     * arrives asynchronously in CheckoutWithTokenCallback.
     */
    @Override
    public void checkoutWithToken(CheckoutWithTokenViewModel viewModel) {
        // Each getViewModel call builds a new copy, so the event reflects the adapter's selection
        // at the time this runs.
        RemoteApiLogRequest request = new RemoteApiLogRequest.Builder().setTag("CheckoutWithToken")
                .setMaskedCardNumber(presenter.view.getViewModel().paymentCard.getMaskedAccountNumber())
                .setUUID(presenter.checkoutState.merchantName)
                .setPreferredLanguage(presenter.view.getViewModel().preferredLanguage)
                .setCheckoutId(presenter.view.getViewModel().merchantCheckoutId)
                .setExpressEnabled(presenter.isExpressCheckoutEnabled(presenter.view.getViewModel()))
                .build();
        Analytics.logMessage = new LogMessage();
        Analytics.logMessage.setTag(request.getTag());
        Analytics.logMessage.setContext("deviceCall.android.serviceRequest");
        Analytics.message = "maskedCardNumber=" + request.getMaskedCardNumber();
        Analytics.message = Analytics.message + ",merchantAppInstanceId=" + request.getUuid();
        Analytics.message = Analytics.message + ",preferredLanguage=" + request.getPreferredLanguage();
        Analytics.message = Analytics.message + ",merchantCheckoutIdentifier=" + request.getCheckoutId();
        Analytics.message = Analytics.message + ",isExpressCheckoutEnabled=" + request.isExpressEnabled();
        Analytics.message = Analytics.message + ",feature=" + request.getTag();
        Analytics.logMessage.setMessage(Analytics.message);
        Analytics.logMessage.setTimeStamp("" + new Date().getTime());
        Analytics.send(Analytics.logMessage);

        // The total is treated as minor units and divided by 100, for example 1999 becomes 19.99
        // in the request amount.
        double total = presenter.checkoutRequest.getAmount().getTotal() / 100.0;
        String currencyCode = presenter.checkoutRequest.getAmount().getCurrencyCode();
        Amount amount = new Amount(currencyCode, total);
        String cardId = viewModel.paymentCard.getId();
        String cartId = presenter.checkoutRequest.getCartId();
        Defaults options = new Defaults();
        // Ties the selected card id to the merchant's cart id and amount for the token request.
        CheckoutRequest checkoutDetails = new CheckoutRequest(cardId, cartId, amount, options);

        TokenCheckoutRequest.Builder builder = new TokenCheckoutRequest.Builder();
        builder.expressCheckoutEnabled = presenter.isExpressCheckoutEnabled(viewModel);
        builder.preferredLanguage = viewModel.preferredLanguage;
        builder.merchantCheckoutIdentifier = viewModel.merchantCheckoutId;
        builder.walletId = viewModel.walletId;
        builder.transactionDetails = checkoutDetails;
        builder.secureToken = viewModel.secureToken;
        builder.merchantAppInstanceId = presenter.checkoutState.merchantName;
        builder.extensionMap = null;
        // cryptoData is set only in onClick when the express prompt is needed; otherwise it may be
        // null.
        builder.publicKey = presenter.cryptoData;
        builder.merchantCountryCode = presenter.checkoutState.merchantConfig.getMerchantCountryCode();
        builder.currencyNumber = presenter.checkoutRequest.getAmount().getCurrencyNumber();
        builder.suppress3ds = presenter.checkoutRequest.isSuppress3Ds();
        builder.merchantName = presenter.checkoutState.merchantConfig.getMerchantName();
        // Pairing data with the merchant user id and version is attached only when express
        // checkout is on for this view model.
        if (presenter.isExpressCheckoutEnabled(viewModel)) {
            UserCheckoutInfo pairingData = new UserCheckoutInfo();
            pairingData.userId = presenter.checkoutRequest.getMerchantUserId();
            pairingData.checkoutVersion = "v7";
            builder.pairingIntegrationModel = pairingData;
        }
        TokenCheckoutRequest checkoutWithTokenRequest = builder.build();
        // Runs on the presenter's executor; the callback reports back through the presenter rather
        // than to this fragment directly.
        presenter.useCaseExecutor.execute(presenter.checkoutWithTokenUseCase, new CheckoutWithTokenInteractor.CheckoutWithTokenRequest(checkoutWithTokenRequest),
                new CheckoutWithTokenCallback(presenter));
    }

    @Override
    public void hideProgress() {
        ProgressDialogFragment.dismissProgress();
    }

    @Override
    public void showProgress() {
        // Uses the fragment manager from getFragmentManager, so the progress dialog lives beside
        // this fragment rather than among its children.
        ProgressDialogFragment.showProgress(getFragmentManager());
    }


    /**
     * Reads the launch mode and arguments, then builds the presenter with the SDK's context taken
     * from the merchant config rather than the fragment's own context.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "paymentMethod" extra means checkout mode.
        paymentAdded = getActivity().getIntent().getBooleanExtra("paymentMethod", false);

        if (getArguments() != null) {
            viewModel = getArguments().getParcelable("CHECKOUT_WITH_TOKEN_KEY");
            if (viewModel != null) {
                // cards stays null when no view model was passed; onViewCreated then shows the
                // empty state.
                cards = viewModel.paymentCards;
            }
        }

        MasterpassSdk sdkInstance = MasterpassSdk.getInstance();
        Context context = sdkInstance.sessionData.merchantConfig.getContext();

        presenter = new TokenCheckoutPresenter(
                new SessionStoreImpl(context),
                new ConfigStore(StorageFactory.create(context)),
                sdkInstance,
                new FingerprintAvailability(new AndroidBiometricSupport(), context),
                UseCaseExecutor.getInstance(),
                new CheckoutWithTokenInteractor(new NetworkClient(new JsonMapper())));
    }

    /**
     * Binds the views and attaches the presenter; later calls on presenter.view depend on this
     * attach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout_with_token, container, false);
        presenter.attachView(this);
        cardRecyclerView = view.findViewById(R.id.card_selection_view);
        titleView = view.findViewById(R.id.title);
        cardSelectionInfoView = view.findViewById(R.id.card_selection_info);
        cardSelectionTitleView = view.findViewById(R.id.cardSelectionTitle);
        signOutView = view.findViewById(R.id.textview_sign_out);
        addCardTextView = view.findViewById(R.id.add_card_text_view);
        expressCheckoutLayout = view.findViewById(R.id.express_checkout_layout);
        expressTitleView = view.findViewById(R.id.express_title_info);
        expressMessageView = view.findViewById(R.id.express_checkout_message);
        expressCheckoutSwitch = view.findViewById(R.id.expressCheckoutSwitch);
        expressInfoButton = view.findViewById(R.id.infoBtn);
        continueButton = view.findViewById(R.id.button_continue);
        emptyCardView = view.findViewById(R.id.empty_card_view);

        addCardTextView.setOnClickListener(this);
        signOutView.setOnClickListener(this);

        ViewGroup mainContainer = view.findViewById(R.id.token_checkout_main_container);
        // Turns on animation for size changes of the main container's children, such as the
        // add-card link or the express section appearing or disappearing.
        mainContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        return view;
    }
    
    /**
     * Clears presenter.view so callbacks arriving while no view exists skip their UI work instead
     * of touching stale views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.view = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pan mode keeps the window from resizing when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(TextCache.getInstance().getText(R.string.select_payment_card_title));
        }

        // Continue is enabled only when an adapter exists and at least one card passes the network
        // filter.
        continueButton.setEnabled(cardAdapter != null && !cardAdapter.cardFilter.hasNoMatches());

        KeyboardUtils.hideKeyboard(continueButton);
    }
    
    /**
     * The view model argument is not read; every call closes the activity.
     */
    @Override
    public void navigateToNext(CheckoutWithTokenViewModel viewModel) {
        getActivity().finish();
    }

    /**
     * A suspended wallet and a missing wallet both lead to the same re-pairing and sign-in path.
     */
    @Override
    public void onSuspendWalletDialogClick() {
        presenter.startPairingAndNavigateToSignIn();
    }

    @Override
    public void onWalletNotFoundDialogClick() {
        presenter.startPairingAndNavigateToSignIn();
    }

    /**
     * Sets all texts from the cache, configures the express section and card list, then shows the
     * list, the empty state or a one-time add-card prompt before telling the presenter the view is
     * ready.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        signOutView.setText(TextCache.getInstance().getText(R.string.text_SignOut));
        titleView.setText(TextCache.getInstance().getText(R.string.select_card_title));
        cardSelectionInfoView.setText(TextCache.getInstance().getText(R.string.select_card_info));
        cardSelectionTitleView.setText(TextCache.getInstance().getText(R.string.card_selection_title));
        SpanUtils.setUnderlinedText(addCardTextView, TextCache.getInstance().getText(R.string.add_card_text));
        expressTitleView.setText(TextCache.getInstance().getText(R.string.express_checkout));
        expressMessageView.setText(TextCache.getInstance().getText(R.string.register_new_wallet_card_express_checkout_text));
        continueButton.setText(TextCache.getInstance().getText(R.string.textHint_button_continue));

        // The express section is hidden entirely when the merchant config disables it; otherwise
        // the switch starts from the wallet feature default.
        if(!MasterpassSdk.getInstance().sessionData.merchantConfig.isExpressCheckoutEnabled()) {
            expressCheckoutLayout.setVisibility(View.GONE);
            expressCheckoutSwitch.setVisibility(View.GONE);
            expressInfoButton.setVisibility(View.GONE);
        } else {
            expressCheckoutSwitch.setChecked(DefaultValues.isWalletFeatureEnabled());
        }

        expressInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
                builder.title = TextCache.getInstance().getText(R.string.express_checkout_title);
                builder.message = TextCache.getInstance().getText(R.string.express_checkout_info);
                builder.doneText = TextCache.getInstance().getText(R.string.button_done);
                builder.listener = new CheckoutDialogListener();
                CheckoutDialog dialog = builder.build();
                dialog.show();
            }
        });

        LinearLayoutManager cardListLinearLayoutManager = new LinearLayoutManager(
                getContext().getApplicationContext());
        cardRecyclerView.setLayoutManager(cardListLinearLayoutManager);
        // Adds and removes animate over 200 ms; isTransitionRunning reports on this same animator.
        cardRecyclerView.setItemAnimator(new TranslateFadeAnimator(new AccelerateDecelerateInterpolator()));
        cardRecyclerView.getItemAnimator().setAddDuration(200);
        cardRecyclerView.getItemAnimator().setRemoveDuration(200);

        continueButton.setOnClickListener(this);

        // Three outcomes: cards with at least one match show the list; cards with no match prompt
        // once to add a card; no cards shows the empty view and prompts once.
        if (cards != null && !cards.isEmpty()) {
            populateCardList();
            // When nothing matches, the list's visibility is left unchanged.
            if (!cardAdapter.cardFilter.hasNoMatches()) {
                emptyCardView.setVisibility(View.GONE);
                cardRecyclerView.setVisibility(View.VISIBLE);
            } else if (savedInstanceState == null && !addCardDialogShown) {
                // The prompt appears only on a first creation and only once per fragment instance.
                addCardDialogShown = true;
                CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
                builder.title = TextCache.getInstance().getText(R.string.invalid_card_dialog_title);
                builder.message = TextCache.getInstance().getText(R.string.invalid_card_dialog_message);
                builder.cancelText = TextCache.getInstance().getText(R.string.add_card_error_dialog_cancel);
                builder.doneText = TextCache.getInstance().getText(R.string.no_card_in_wallet_add_card_button);
                // Confirming here opens add-card directly, while the empty-wallet prompt below
                // goes through the presenter.
                builder.listener = new CheckoutDialogListener() {
                    @Override
                    public void onConfirm() {
                        navigateToAddCard();
                    }
                };
                CheckoutDialog dialog = builder.build();
                dialog.show();
            }
        } else {
            // An empty or null list shows the add-card link and empty view and hides the list.
            showAddCard();
            emptyCardView.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
            if (savedInstanceState == null && !addCardDialogShown) {
                addCardDialogShown = true;
                CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "vanillaDialog");
                builder.title = TextCache.getInstance().getText(R.string.no_card_in_wallet_dialog_title);
                builder.message = TextCache.getInstance().getText(R.string.no_card_in_wallet_dialog_message);
                builder.cancelText = TextCache.getInstance().getText(R.string.add_card_error_dialog_cancel);
                builder.doneText = TextCache.getInstance().getText(R.string.no_card_in_wallet_add_card_button);
                // Confirming delegates to the presenter, which decides how add-card is opened.
                builder.listener = new CheckoutDialogListener() {
                    @Override
                    public void onConfirm() {
                        presenter.openAddCard();
                    }
                };
                CheckoutDialog dialog = builder.build();
                dialog.show();
            }
        }
        // Called last, so the presenter sees the list, visibility and express state already set.
        presenter.onViewCreated();
    }

    @Override
    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Clickable is separate from enabled: onClick turns it off to block repeat taps, while
     * onResume controls whether the button is enabled.
     */
    @Override
    public void setCheckoutButtonClickable(boolean clickable) { continueButton.setClickable(clickable); }

    /**
     * Logs an analytics event, then asks the SDK to update express pairing for the card just
     * added; ExpressPairingCallback reports the result through the presenter.
     */
    @Override
    public void updateExpressPairing(CheckoutWithTokenViewModel viewModel) {
        RemoteApiLogRequest request = new RemoteApiLogRequest.Builder().setTag("ExpressPairing")
                .setCheckoutVersion("v7")
                .setUUID(presenter.checkoutState.merchantName)
                .setPreferredLanguage(presenter.view.getViewModel().preferredLanguage)
                .setCheckoutId(presenter.view.getViewModel().merchantCheckoutId)
                .build();
        Analytics.logMessage = new LogMessage();
        Analytics.logMessage.setTag(request.getTag());
        Analytics.logMessage.setContext("deviceCall.android.serviceRequest");
        Analytics.message = "checkoutVersion=" + request.getCheckoutVersion();
        Analytics.message = Analytics.message + ",merchantAppInstanceId=" + request.getUuid();
        Analytics.message = Analytics.message + ",preferredLanguage=" + request.getPreferredLanguage();
        Analytics.message = Analytics.message + ",merchantCheckoutIdentifier=" + request.getCheckoutId();
        Analytics.message = Analytics.message + ",feature=" + request.getTag();
        Analytics.logMessage.setMessage(Analytics.message);
        Analytics.logMessage.setTimeStamp("" + new Date().getTime());
        Analytics.send(Analytics.logMessage);

        // Assumes presenter.sessionData is the SDK instance; a different type makes this cast
        // fail.
        MasterpassSdk sdk = (MasterpassSdk) presenter.sessionData;
        UserCheckoutInfo pairingData = new UserCheckoutInfo();
        pairingData.checkoutVersion = "v7";
        // The user id comes from the add-payment-method request, since this path runs only in
        // add-payment mode.
        pairingData.userId = presenter.checkoutState.addPaymentMethodRequest.getMerchantUserId();
        PairingRequest.Builder builder = new PairingRequest.Builder();
        builder.secureToken = viewModel.secureToken;
        builder.merchantAppInstanceId = presenter.checkoutState.merchantName;
        builder.walletId = viewModel.walletId;
        builder.merchantCheckoutIdentifier = viewModel.merchantCheckoutId;
        builder.preferredLanguage = viewModel.preferredLanguage;
        builder.pairingIntegrationModel = pairingData;
        sdk.updateExpressPairing(new PairingRequest(builder), viewModel, new ExpressPairingCallback(presenter));
    }

    /**
     * False when no item animator is set; otherwise true only while an add or remove animation is
     * running.
     */
    @Override
    public boolean isTransitionRunning() {
        return cardRecyclerView.getItemAnimator() != null &&
                cardRecyclerView.getItemAnimator().isRunning();
    }

    /**
     * Returns whatever onClick stored, which is null until the express prompt path has fetched a
     * key.
     */
    public String getPublicKeyForBiometricOptIn() {
        return presenter.cryptoData;
    }

    /**
     * Ends add-payment mode without a network call here: it wraps the pairing transaction id and
     * masked card number in a payment method, hands it to the session callback and closes the
     * activity.
     */
    @Override
    public void addPaymentMethod(CheckoutWithTokenViewModel checkoutWithTokenViewModel) {
        presenter.view.hideProgress();
        MasterpassPaymentMethod paymentMethod = MasterpassPaymentMethodFactory.createPaymentMethod(presenter.pairingTransactionId,
                checkoutWithTokenViewModel.paymentCard.getMaskedAccountNumber());
        presenter.sessionData.getPaymentMethodCallback().onPaymentMethodAdded(paymentMethod);
        presenter.view.navigateToNext(null);
    }

    @Override
    public boolean isPaymentAdded() {
        return paymentAdded;
    }

    /**
     * Reads the flag from the SDK singleton's session data, not from the presenter's checkout
     * state that onCompletion resets.
     */
    @Override
    public boolean hasUserSelectedAuthenticationPreference() {
        return MasterpassSdk.getInstance().sessionData.authPreferenceSelected;
    }

    @Override
    public void scrollRecyclerViewTo0Position() {
        cardRecyclerView.scrollToPosition(0);
    }

    /**
     * Opens the URL in an external viewer activity; it is started from the fragment's context.
     */
    public void navigateToForgotPassword(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * Shows a dialog that cannot be dismissed by cancelling; only confirm acts, and it goes to
     * sign-in with the given data.
     */
    @Override
    public void showSessionExpiredAndNavigateUserBack(String message, final SignIn signIn) {
        CheckoutDialog.Builder builder = new CheckoutDialog.Builder(getContext(), "mexErrorDialog");
        builder.title = TextCache.getInstance().getText(R.string.error_dialog_title);
        builder.message = message;
        builder.listener = new CheckoutDialogListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onConfirm() {
                navigateToSignIn(signIn);
            }
        };
        builder.cancelable = false;
        CheckoutDialog dialog = builder.build();
        dialog.show();
    }

}
