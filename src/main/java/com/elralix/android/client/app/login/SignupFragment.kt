/*
 * Collects registration details, prefilled with a username and password from the fragment
 * arguments, and sends a register request once the local checks pass. The create button and the
 * name field's IME action are both gated on the privacy-policy checkbox, whose label is rendered
 * from an HTML string with clickable links. Requests go through the spice manager with
 * RegisterCallback, which onStart also reattaches to any pending registration so results survive
 * recreation. On success the callback shows a toast and pops the back stack. The host activity
 * must implement OnLoadingListener.
 */
package com.elralix.android.client.app.login

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import common.PreferenceStorage
import butterknife.BindView
import butterknife.ButterKnife
import com.cnaitrack.client.app.R
import com.elralix.android.client.app.api.ApiRequestListener
import com.elralix.android.client.app.api.user.UserRegisterRequest
import com.elralix.android.client.app.api.user.UserRegisterResponse
import java.util.Locale
import java.util.TimeZone

class SignupFragment : LoginFragmentBase(), View.OnClickListener, TextView.OnEditorActionListener {

    @BindView(R.id.signup_confirm_password_input) lateinit var confirmPasswordField: EditText
    @BindView(R.id.signup_password_input) lateinit var passwordField: EditText
    @BindView(R.id.signup_name_input) lateinit var nameField: EditText
    @BindView(R.id.signup_username_input) lateinit var emailField: EditText
    @BindView(R.id.checkBoxPolicy) lateinit var checkBoxPolicy: CheckBox
    @BindView(R.id.registerAgreementPolicy) lateinit var registerPolicyText: TextView
    @BindView(R.id.login_tutorial) lateinit var gettingStartedButton: TextView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = arguments
        // Missing arguments fall back to empty fields, so the fragment also works when created
        // without the factory.
        val username = args?.getString(USERNAME) ?: ""
        val pass = args?.getString(PASSWORD) ?: ""

        val rootView = inflater.inflate(R.layout.signup_fragment, container, false)
        ButterKnife.bind(this, rootView)
        nameField.setOnEditorActionListener(this)
        val createAccountButton = rootView.findViewById<Button>(R.id.create_account)!!
        emailField.setText(username)
        passwordField.setText(pass)
        createAccountButton.setOnClickListener(this)
        // The button follows the checkbox on each toggle; its starting state comes from the
        // layout.
        checkBoxPolicy.setOnCheckedChangeListener { _, isChecked -> createAccountButton.isEnabled = isChecked }
        val policyTemplate = getString(R.string.privacyPolicyAgreement)
        val policyHtml = String.format(policyTemplate, "https://www.vendor.example/legal/privacy/")

        // The two-argument fromHtml only exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            registerPolicyText.text = Html.fromHtml(policyHtml, Html.FROM_HTML_MODE_LEGACY)

        } else {

            registerPolicyText.text = Html.fromHtml(policyHtml)

        }

        // Needed so the anchors in the parsed HTML respond to taps.
        registerPolicyText.movementMethod = LinkMovementMethod.getInstance()

        // Hides the tutorial entry when no tutorial address is configured, since TutorialLauncher
        // reads the same resource.
        if (TextUtils.isEmpty(resources.getString(R.string.tutorial_url))) {
            gettingStartedButton.visibility = View.GONE
        }

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here because register reads the stored dealer id, and onAttach is where the
        // context becomes available.
        preferenceStorage = PreferenceStorage(context)
        loadingListener = if (context is OnLoadingListener) {
            context
        } else {
            throw IllegalArgumentException("Activity must implement OnLoadingListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // Loading stays visible until onRequestFinish or onRequestNotFound of the reattached
        // callback clears it.
        setLoading(true)
        spiceManager.addListenerIfPending(UserRegisterResponse::class.java, null, RegisterCallback())
    }

    override fun onClick(v: View) {
        register()
    }

    private fun register() {
        val password = passwordField.text.toString()
        val confirm = confirmPasswordField.text.toString()
        val email = emailField.text.toString()
        val name = nameField.text.toString()

        // The checks run in order and stop at the first failure, so only one toast appears; for
        // example, a five-character password reports too short even when the confirmation is
        // empty.
        if (password.isEmpty()) {
            showToast(R.string.no_password_toast)
        } else if (password.length < 6) {
            // Six is passed both as the plural quantity and as the format argument, matching the
            // minimum length checked above.
            val message = resources.getQuantityString(R.plurals.password_too_short_toast, 6, 6)
            showToast(message)
        } else if (confirm.isEmpty()) {
            showToast(R.string.reenter_password_toast)
        } else if (password != confirm) {
            showToast(R.string.mismatch_confirm_password_toast)
            confirmPasswordField.selectAll()
            confirmPasswordField.requestFocus()
        } else if (email.isEmpty()) {
            showToast(R.string.no_email_toast)
        } else {
            setLoading(true)
            // The dealer comes from the resource unless a positive stored id overrides it, and a
            // result of 0 is sent as null. For example, resource 0 with stored 0 sends null, while
            // stored 17 sends 17.
            var dealer = resources.getInteger(R.integer.userRegisterDealerId)
            if (preferenceStorage != null) {
                val dealerId = preferenceStorage!!.dealerId
                if (dealerId > 0) {
                    dealer = dealerId
                }
            }
            spiceManager.execute(UserRegisterRequest(email, password, name, Locale.getDefault(), TimeZone.getDefault().id, if (dealer == 0) null else dealer), RegisterCallback())
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Attached only to the name field, so an IME action there starts registration once the
        // policy is accepted, as the button does; a hardware Enter registers on key-down only.
        if (checkBoxPolicy.isChecked && (event == null || event.action == KeyEvent.ACTION_DOWN)) {
            register()
            return true
        }
        return false
    }


    private inner class RegisterCallback : ApiRequestListener<UserRegisterResponse>(activity) {

        @Throws(Exception::class)
        override fun onSuccess(response: UserRegisterResponse?) {
            onRegisterResponse(response as UserRegisterResponse)
        }

        protected fun onRegisterResponse(res: UserRegisterResponse) {
            showToast(if (res.activated) R.string.signup_success else R.string.signup_success_email)
            // Returns to the previous screen, so the signup form is discarded after success.
            fragmentManager!!.popBackStack()
        }

        override fun onRequestFinish() {
            hideLoading()
        }

        override fun onRequestNotFound() {
            hideLoading()
        }
    }

    companion object SignupFragmentFactory {
        private val USERNAME = "SignupFragment.USERNAME"
        private val PASSWORD = "SignupFragment.PASSWORD"

        /**
         * Carries over credentials typed on the login screen; onCreateView reads them back with
         * the same keys.
         */
        fun createFragment(username: String, password: String): SignupFragment {
            val fragment = SignupFragment()
            val args = Bundle()
            args.putString(USERNAME, username)
            args.putString(PASSWORD, password)
            fragment.arguments = args
            return fragment
        }
    }
}
