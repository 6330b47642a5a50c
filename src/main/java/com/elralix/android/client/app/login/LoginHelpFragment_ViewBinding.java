/*
 * Wires the password-restore form into a LoginHelpFragment. The base binding runs first for the
 * optional tutorial button. Then the required layouts, fields, submit button and captcha image are
 * looked up, and any missing id throws. The submit and captcha views get click listeners and are
 * kept here, so unbind can detach them after nulling the fragment's fields, and then hand over to
 * the base unbind.
 */
package com.elralix.android.client.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Binds the password-restore form and routes captcha image and submit clicks to onCaptchaClick
 * and onSubmitClick. unbind clears both.
 */
public class LoginHelpFragment_ViewBinding extends LoginFragmentBase_ViewBinding {
  private LoginHelpFragment target;

  private View submitButton;

  private View captchaView;

  public LoginHelpFragment_ViewBinding(final LoginHelpFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // The two layouts are bound as plain Views, with no type check.
    target.emailLayout = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout'");
    target.captchaLayout = Utils.findRequiredView(source, R.id.captcha_layout, "field 'captchaLayout'");
    view = Utils.findRequiredView(source, R.id.login_help_submit, "field 'submitButton' and method 'onSubmitClick'");
    // Reuses the view found above; castView only checks that it is a Button.
    target.submitButton = Utils.castView(view, R.id.login_help_submit, "field 'submitButton'", Button.class);
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
    target.instructionsTextView = Utils.findRequiredViewAsType(source, R.id.login_help_instructions, "field 'instructionsTextView'", TextView.class);
    target.captchaField = Utils.findRequiredViewAsType(source, R.id.login_help_captcha_input, "field 'captchaField'", EditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.login_help_email_input, "field 'emailField'", EditText.class);
    view = Utils.findRequiredView(source, R.id.captcha_image_view, "field 'captchaView' and method 'onCaptchaClick'");
    // Must be an ImageView, or the cast throws with the field name.
    target.captchaView = Utils.castView(view, R.id.captcha_image_view, "field 'captchaView'", ImageView.class);
    captchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCaptchaClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginHelpFragment target = this.target;
    // A second unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailLayout = null;
    target.captchaLayout = null;
    target.submitButton = null;
    target.instructionsTextView = null;
    target.captchaField = null;
    target.emailField = null;
    target.captchaView = null;

    // The listeners are removed through the references kept here, because the fragment's fields
    // are already null.
    submitButton.setOnClickListener(null);
    submitButton = null;
    captchaView.setOnClickListener(null);
    captchaView = null;

    // Last, the base binding removes the tutorial button listener and clears its own target.
    super.unbind();
  }
}
