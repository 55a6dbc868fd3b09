package com.lantefen.mobil.bexflowsdk.ui.ac;

/**
 * The card add screen InstallmentPresenter opens (request 1002); its form comes with the card add issue.
 */
public class CardAddActivity extends FlowActivity2 {
}
