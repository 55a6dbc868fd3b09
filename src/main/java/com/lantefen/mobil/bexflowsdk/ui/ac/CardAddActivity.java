package com.lantefen.mobil.bexflowsdk.ui.ac;

/**
 * The card add screen under the name InstallmentPresenter starts it by (request 1002).
 */
public class CardAddActivity extends CA {
}
