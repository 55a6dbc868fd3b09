/*
 * A modal alert dialog whose layout and buttons are chosen by a type string. Callers fill a
 * Builder, either through its fields or its fluent setters, and call build, which copies the
 * settings into the dialog. onCreate then inflates either the error layout or the plain layout,
 * binds the title and message, and wires the buttons to onClick. onClick reports each press to the
 * DialogListener and dismisses the dialog.
 */
package com.sylatix.mp.checkout;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylatix.mp.checkout.merchant.R;

final class CheckoutDialog extends AlertDialog implements View.OnClickListener {
  private final String title;
  private final String message;
  private final SpannableString styledMessage;
  private final String dialogType;
  private String cancelText;
  private String doneText;
  private DialogListener listener;
  private boolean cancelable;
  /**
   * Fetched from TextCache at construction and used only for the error layout's fixed done-button
   * text.
   */
  private TextCache resources;

  static final class Builder {
    Context context;
    String title;
    String message;
    SpannableString styledMessage;
    String cancelText;
    String doneText;
    String dialogType;
    DialogListener listener;
    /**
     * Defaults to false, so a dialog ignores the back key unless a caller sets this field.
     */
    boolean cancelable;

    Builder(Context context, String dialogType) {
      this.context = context;
      this.dialogType = dialogType;
    }

    // Fluent setters of the sign-in screens: the positive text is the cancel button's, the negative the done button's.
    Builder setTitle(String title) { this.title = title; return this; }
    Builder setMessage(String message) { this.message = message; return this; }
    Builder setDescription(SpannableString styledMessage) { this.styledMessage = styledMessage; return this; }
    Builder setPositiveText(String cancelText) { this.cancelText = cancelText; return this; }
    Builder setNegativeText(String doneText) { this.doneText = doneText; return this; }
    /**
     * Writes the same field as setNegativeText; both set the done button's text.
     */
    Builder setOkButton(String doneText) { this.doneText = doneText; return this; }
    Builder setListener(DialogListener listener) { this.listener = listener; return this; }
    Builder setCheckoutDialogListener(DialogListener listener) { this.listener = listener; return this; }

    final CheckoutDialog build() {
      return new CheckoutDialog(this);
    }
  }

  /**
   * Private, so dialogs can only be made through Builder.build.
   */
  private CheckoutDialog(Builder builder) {
    super(builder.context);
    message = builder.message;
    styledMessage = builder.styledMessage;
    title = builder.title;
    cancelText = builder.cancelText;
    doneText = builder.doneText;
    dialogType = builder.dialogType;
    listener = builder.listener;
    cancelable = builder.cancelable;
    resources = TextCache.getInstance();
  }

  private void bindContent(View dialogView) {
    TextView titleTextView = dialogView.findViewById(R.id.dialog_title);
    TextView messageTextView = dialogView.findViewById(R.id.dialog_message);
    // A styled message takes precedence over the plain one. The plain message is hidden when it is
    // null or empty: for example, message "" with no styled message gives no message row.
    if (styledMessage == null) {
      if (TextUtils.isEmpty(this.message)) {
        messageTextView.setVisibility(View.GONE);
      } else {
        messageTextView.setText(this.message);
      }
    } else {
      messageTextView.setText(styledMessage);
      // LinkMovementMethod makes clickable spans such as links inside the styled text respond to
      // taps.
      messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    titleTextView.setText(this.title);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    this.setCancelable(cancelable);
    // Touches outside never close the dialog, whatever the cancelable setting is.
    this.setCanceledOnTouchOutside(false);
  }

  private void setupButton(View dialogView, int id, String text) {
    // Null or empty text leaves the button untouched, so with only doneText set, only the done
    // button is made visible and wired.
    if (!TextUtils.isEmpty(text)) {
      Button button = dialogView.findViewById(id);
      button.setVisibility(View.VISIBLE);
      button.setOnClickListener(this);
      button.setText(text);
    }
  }

  @Override
  public void onClick(View v) {
    // The close icon and the done button both count as confirm. Each click calls the listener
    // before the dialog is dismissed.
    if (v.getId() == R.id.button_done || v.getId() == R.id.closeBtn) {
      listener.onConfirm();
      dismiss();
    } else if (v.getId() == R.id.button_cancel) {
      listener.onCancel();
      dismiss();
    }
  }

  interface DialogListener {
    void onCancel();

    void onConfirm();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The type match ignores case, so "MEXERRORDIALOG" also selects the error layout; any other
    // type falls back to the plain layout.
    if (dialogType.equalsIgnoreCase("mexErrorDialog")) {
      final LayoutInflater inflater = LayoutInflater.from(getContext());
      final View dialogView = inflater.inflate(R.layout.fragment_mex_error_dialog, null, false);

      setContentView(dialogView);
      bindContent(dialogView);
      ImageButton buttonClose = dialogView.findViewById(R.id.closeBtn);
      Button doneButton = dialogView.findViewById(R.id.button_done);
      // The error layout ignores the builder's doneText and cancelText: the done button always
      // shows the error_dialog_button string, and no cancel button is wired.
      doneButton.setText(resources.getText(R.string.error_dialog_button));
      buttonClose.setOnClickListener(this);
      doneButton.setOnClickListener(this);
    } else {
      final LayoutInflater inflater = LayoutInflater.from(getContext());
      final View dialogView = inflater.inflate(R.layout.fragment_vanilla_dialog, null, false);

      setContentView(dialogView);
      bindContent(dialogView);
      // Cancel is set up before done; each button appears only if its text was supplied.
      setupButton(dialogView, R.id.button_cancel, cancelText);
      setupButton(dialogView, R.id.button_done, doneText);
    }
  }
}
