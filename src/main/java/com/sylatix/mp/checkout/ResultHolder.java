package com.sylatix.mp.checkout;

/**
 * Holds a reference to a view.
 */
final class ResultHolder {
    final BaseView<ViewState> view;

    ResultHolder(BaseView<ViewState> view) {
        this.view = view;
    }
}
