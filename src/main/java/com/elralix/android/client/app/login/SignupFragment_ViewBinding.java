/*
 * Fills the sign-up fragment's view fields from its layout and nulls them again on unbind. The
 * constructor first lets LoginFragmentBase_ViewBinding bind the base fields, then looks up each
 * sign-up view by id. Unbind does the reverse: it clears these fields and then hands on to the
 * base unbind. One binding object serves one bind and unbind cycle.
 */
package com.elralix.android.client.app.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Binds the sign-up form fields; unbind clears them.
 */
public class SignupFragment_ViewBinding extends LoginFragmentBase_ViewBinding {
  /**
   * Held only until unbind; a null value marks the binding as already used up.
   */
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    super(target, source);
    this.target = target;

    // A missing id or a view of another type fails here, when binding, rather than later at first
    // use of the field.
    target.confirmPasswordField = Utils.findRequiredViewAsType(source, R.id.signup_confirm_password_input, "field 'confirmPasswordField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.signup_password_input, "field 'passwordField'", EditText.class);
    target.nameField = Utils.findRequiredViewAsType(source, R.id.signup_name_input, "field 'nameField'", EditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.signup_username_input, "field 'emailField'", EditText.class);
    target.checkBoxPolicy = Utils.findRequiredViewAsType(source, R.id.checkBoxPolicy, "field 'checkBoxPolicy'", CheckBox.class);
    target.registerPolicyText = Utils.findRequiredViewAsType(source, R.id.registerAgreementPolicy, "field 'registerPolicyText'", TextView.class);
    target.gettingStartedButton = Utils.findRequiredViewAsType(source, R.id.login_tutorial, "field 'gettingStartedButton'", TextView.class);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmPasswordField = null;
    target.passwordField = null;
    target.nameField = null;
    target.emailField = null;
    target.checkBoxPolicy = null;
    target.registerPolicyText = null;
    target.gettingStartedButton = null;

    super.unbind();
  }
}
