/*
 * Wires the login form's views into a LoginFragment and clears them again. The constructor first
 * lets the base binding handle the optional tutorial button, then fills each required field, and a
 * missing id throws with the field name in the message. Two click listeners are set, and their
 * views are kept here so that unbind can detach them after the fragment's fields are nulled. The
 * base unbind runs last.
 */
package com.elralix.android.client.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cnaitrack.client.app.R;

/**
 * Binds the login form and routes the demo and settings buttons to onDemoClick and
 * onSettingsClick. unbind clears both.
 */
public class LoginFragment_ViewBinding extends LoginFragmentBase_ViewBinding {
  private LoginFragment target;

  private View settingsButton;

  private View demoButton;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or the view has another
    // type.
    target.usernameField = Utils.findRequiredViewAsType(source, R.id.login_username_input, "field 'usernameField'", EditText.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.login_password_input, "field 'passwordField'", EditText.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", Button.class);
    target.signupButton = Utils.findRequiredViewAsType(source, R.id.signup_button, "field 'signupButton'", Button.class);
    target.loginHelpButton = Utils.findRequiredViewAsType(source, R.id.login_help, "field 'loginHelpButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settingsButton, "field 'settingsButton' and method 'onSettingsClick'");
    // Stored as a plain View; unlike demoButton it is not cast.
    target.settingsButton = view;
    // A separate reference, because target.settingsButton is nulled in unbind before the listener
    // is removed.
    settingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.demo_button, "field 'demoButton' and method 'onDemoClick'");
    // findRequiredView has already ensured the view exists; castView then checks that it is a
    // Button.
    target.demoButton = Utils.castView(view, R.id.demo_button, "field 'demoButton'", Button.class);
    demoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDemoClick();
      }
    });
    // Both are bound as plain Views, with no type check.
    target.registrationInfo = Utils.findRequiredView(source, R.id.registrationInfo, "field 'registrationInfo'");
    target.applyingSettingsDoneText = Utils.findRequiredView(source, R.id.applyingSettingsDone, "field 'applyingSettingsDoneText'");
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Checked before anything is cleared, so a second unbind throws without touching the base
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameField = null;
    target.passwordField = null;
    target.loginButton = null;
    target.signupButton = null;
    target.loginHelpButton = null;
    target.settingsButton = null;
    target.demoButton = null;
    target.registrationInfo = null;
    target.applyingSettingsDoneText = null;

    // Uses the references kept here, since the fragment's copies were nulled just above.
    settingsButton.setOnClickListener(null);
    settingsButton = null;
    demoButton.setOnClickListener(null);
    demoButton = null;

    // The base binding then removes the tutorial button listener and clears its own target.
    super.unbind();
  }
}
