package com.sylatix.mp.checkout;

/**
 * Holds a reference to a view.
 */
final class ResultHolder {
    final BaseView<ViewState> result;

    ResultHolder(BaseView<ViewState> view) {
        result = view;
    }
}
