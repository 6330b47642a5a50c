/*
 * Runs the login form. It validates the username and password, sends an authentication request
 * through the base class's SpiceManager, stores the returned hash and tells the host activity
 * about the success. When a UI domain is stored, it first loads a dealer UI configuration and
 * saves it through SettingsSaver. It then redraws the signup, registration-info and demo controls
 * from PreferenceStorage. Every setLoading(true) here is paired with a hideLoading call from
 * AuthCallback, so the activity's load counter returns to zero.
 */
package com.elralix.android.client.app.login

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.cnaitrack.client.app.R
import com.google.zxing.integration.android.IntentIntegrator
import com.elralix.android.client.app.SettingsActivity
import com.elralix.android.client.app.api.ApiError
import com.elralix.android.client.app.api.ApiRequestListener
import com.elralix.android.client.app.api.dealer.GetUiConfigRequest
import com.elralix.android.client.app.api.dealer.GetUiConfigResponse
import com.elralix.android.client.app.api.user.AuthResponse
import com.elralix.android.client.app.api.user.UserAuthRequest
import com.elralix.android.client.app.view.QrScanPresenter
import com.octo.android.robospice.persistence.DurationInMillis
import app.map.AppLog
import common.DemoCredentials
import common.PreferenceStorage
import app.map.RequestException
import common.SettingsSaver

class LoginFragment : LoginFragmentBase(), TextView.OnEditorActionListener {
    @BindView(R.id.login_username_input)
    lateinit var usernameField: EditText
    @BindView(R.id.login_password_input)
    lateinit var passwordField: EditText
    @BindView(R.id.login_button)
    lateinit var loginButton: Button
    @BindView(R.id.signup_button)
    lateinit var signupButton: Button
    @BindView(R.id.login_help)
    lateinit var loginHelpButton: TextView
    @BindView(R.id.settingsButton)
    lateinit var settingsButton: View
    @BindView(R.id.demo_button)
    lateinit var demoButton: Button
    @BindView(R.id.registrationInfo)
    lateinit var registrationInfo: View
    @BindView(R.id.applyingSettingsDone)
    lateinit var applyingSettingsDoneText: View

    /**
     * Filled by updateDemoButton, either from stored dealer settings or from locale-based
     * DemoCredentials; both values must be non-empty for the demo button to show.
     */
    private var demoUsername = ""
    private var demoPassword = ""
    lateinit var qrScanPresenter: QrScanPresenter

    private var listener: LoginFragmentListener? = null
    private var loginSuccessListener: OnLoginSuccessListener? = null

    /**
     * Checks the three interfaces in turn and throws with the name of the first one missing; the
     * early return happens only when all three are present. It also creates the PreferenceStorage
     * that the other methods read.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        preferenceStorage = PreferenceStorage(activity)
        if (activity is LoginFragmentListener) {
            this.listener = activity
            if (activity is OnLoginSuccessListener) {
                this.loginSuccessListener = activity
                if (activity is OnLoadingListener) {
                    loadingListener = activity
                    return
                }
                throw IllegalArgumentException("Activity must implement OnLoadingListener")
            }
            throw IllegalArgumentException("Activity must implement OnLoginSuccessListener")
        }
        throw IllegalArgumentException("Activity must implement LoginFragmentListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that methods running after detach skip their work through their null checks.
        preferenceStorage = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.login_fragment, container, false)
        ButterKnife.bind(this, view)
        // The cast requires the host to be LoginActivity itself, not just any activity that
        // implements the listeners.
        qrScanPresenter = QrScanPresenter(activity as LoginActivity, preferenceStorage)
        ButterKnife.bind(qrScanPresenter, view)
        qrScanPresenter.setUp()
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                attemptLogin()
            }
        })
        passwordField.setOnEditorActionListener(this)
        signupButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener!!.openSignup(usernameField.text.toString(), passwordField.text.toString())
            }
        })
        loginHelpButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener!!.openLoginHelp()
            }
        })
        // Shows the stored state right away; loadUiConfig may redraw it again when its request
        // completes.
        updateSignupVisibility()
        updateDemoButton()
        loadUiConfig()
        val arguments = arguments
        // This flag is set by LoginActivity from its launch extras.
        if (arguments != null && arguments.getBoolean("SETTINGS_APPLIED")) {
            showSettingsApplied()
        }
        return view
    }

    fun showSettingsApplied() {
        // Reloads the configuration because the settings have just changed, then reveals the
        // confirmation text.
        loadUiConfig()
        applyingSettingsDoneText.visibility = View.VISIBLE
    }

    private fun loadUiConfig() {
        val storage = preferenceStorage
        if (storage != null) {
            // With no UI domain, nothing is fetched and the UI is redrawn from stored values; with
            // a domain, UiConfigCallback redraws after the response or the error.
            if (!TextUtils.isEmpty(storage.uiDomain)) {
                // ALWAYS_EXPIRED makes the request ignore any cached result.
                this.spiceManager.execute(GetUiConfigRequest(storage.uiDomain), "", DurationInMillis.ALWAYS_EXPIRED, UiConfigCallback(activity, this))
                return
            }
            refreshUi()
        }
    }

    private fun refreshUi() {
        updateSignupVisibility()
        updateDemoButton()
    }

    private fun updateSignupVisibility() {
        val storage = preferenceStorage
        if (storage != null) {
            // A positive dealer id means a dealer is configured, so signup follows the stored flag
            // and the registration info is hidden; otherwise signup is hidden and the info is
            // shown.
            if (storage.dealerId > 0) {
                signupButton.visibility = if (preferenceStorage?.isSignupEnabled == true) View.VISIBLE else View.GONE
                registrationInfo.visibility = View.GONE
            } else {
                signupButton.visibility = View.GONE
                registrationInfo.visibility = View.VISIBLE
            }
        }
        // The settings button is shown in every case, even when storage is null.
        settingsButton.visibility = View.VISIBLE
    }

    override fun onEditorAction(v: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Key events other than ACTION_DOWN are ignored, so one key press triggers one login; an
        // editor action with a null event always attempts a login.
        if (keyEvent != null && keyEvent.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        attemptLogin()
        return true
    }

    private fun attemptLogin() {
        val username = usernameField.text.toString()
        val password = passwordField.text.toString()
        // A 32-character token with an empty password is taken as the session hash itself
        if (username.matches("[a-zA-Z0-9]{32}".toRegex()) && password.length == 0) {
            saveAuthHash(username)
            return
        }
        when {
            username.length == 0 -> showToast(R.string.no_username_toast)
            password.length == 0 -> showToast(R.string.no_password_toast)
            else -> {
                // getDefaultDealerId gives null when the configured value is 0.
                performLogin(username, password, getDefaultDealerId())
            }
        }
    }

    private fun performLogin(username: String, password: String, dealerId: Int?) {
        // This is balanced by hideLoading in AuthCallback.onRequestFinish.
        setLoading(true)
        spiceManager.execute(UserAuthRequest(username, password, dealerId), "", DurationInMillis.ALWAYS_EXPIRED, AuthCallback())
    }

    @OnClick(R.id.demo_button)
    fun onDemoClick() {
        // Sends no dealer id, unlike the login-button path.
        performLogin(demoUsername, demoPassword, null)
    }

    override fun onStart() {
        super.onStart()
        // Raises the load counter before looking for an auth request still pending under the empty
        // cache key. AuthCallback lowers the counter again, in onRequestFinish or in
        // onRequestNotFound when nothing is pending.
        setLoading(true)
        spiceManager.addListenerIfPending(AuthResponse::class.java, "", AuthCallback())
    }

    private fun notifyLoginSuccess() {
        loginSuccessListener!!.onLoginSuccess()
    }

    /**
     * Declared inner so it can reach the fragment's fields, toasts and hideLoading.
     */
    private inner class AuthCallback : ApiRequestListener<AuthResponse>(activity) {

        override fun onSuccess(response: AuthResponse?) {
            handleAuthResponse(response as AuthResponse)
        }

        override fun handleError(error: ApiError): Boolean {
            // Only code 102 is handled here, as invalid credentials; returning false leaves every
            // other error to ApiRequestListener.
            if (error.code == null || error.code != 102) {
                return false
            }
            showToast(R.string.login_invalid_credentials_toast)
            // Selecting the password lets the user type a new one straight over it.
            passwordField.selectAll()
            passwordField.requestFocus()
            return true
        }

        override fun onUnknownException(e: RequestException) {
            showToast(R.string.login_failed_unknown_toast)
        }

        override fun onRequestFinish() {
            hideLoading()
        }

        protected fun handleAuthResponse(res: AuthResponse) {
            saveAuthHash(res.hash)
        }

        override fun onRequestNotFound() {
            AppLog.debug("REQUEST NOT FOUND")
            hideLoading()
        }
    }

    /**
     * Declared nested, not inner, so it reaches the fragment only through the constructor field.
     */
    private class UiConfigCallback(activity: Activity?, private val fragment: LoginFragment) : ApiRequestListener<GetUiConfigResponse>(activity) {

        override fun onSuccess(response: GetUiConfigResponse?) {
            handleUiConfig(response as GetUiConfigResponse?)
        }

        protected fun handleUiConfig(response: GetUiConfigResponse?) {
            // Dealer and settings are saved independently, so a missing part leaves its stored
            // values untouched; the UI is refreshed either way.
            val dealer = response?.dealer
            if (dealer != null) {
                SettingsSaver.save(dealer, preferenceStorage)
            }
            val settings = response?.settings
            if (settings != null) {
                SettingsSaver.save(settings, preferenceStorage)
            }
            fragment.refreshUi()
        }

        override fun handleError(e: ApiError?): Boolean {
            // Errors other than 12, including those with no code, redraw from stored values and
            // fall back to the base handler.
            if (e?.code == null || e.code != 12) {
                fragment.refreshUi()
                return super.handleError(e)
            }
            // Error 12: reset the stored dealer and UI domain
            preferenceStorage.setDealerId(0)
            preferenceStorage.setUiDomain("")
            // With the dealer id at 0, updateSignupVisibility and updateDemoButton take their
            // no-dealer branches.
            fragment.refreshUi()
            return true
        }
    }

    private fun updateDemoButton() {
        val storage = preferenceStorage
        if (storage != null) {
            if (storage.dealerId > 0) {
                demoUsername = storage.demoLogin
                demoPassword = storage.demoPass
            } else {
                val context = context
                // Configuration.locales exists from API level 24 (N); older versions read the
                // single locale field. Without a context the locale is null, and the demo fields
                // keep their previous values.
                val locale = if (context != null && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.resources.configuration.locales.get(0)
                } else {
                    context?.resources?.configuration?.locale
                }
                if (locale != null) {
                    demoUsername = DemoCredentials.getLogin(locale)
                    demoPassword = DemoCredentials.getPassword(locale)
                }
            }
        }
        // Example: a dealer with a demo login but an empty demo password hides the button.
        demoButton.visibility = if (!TextUtils.isEmpty(demoUsername) && !TextUtils.isEmpty(demoPassword)) View.VISIBLE else View.GONE
    }

    @OnClick(R.id.settingsButton)
    fun onSettingsClick() {
        // The request code 111 is matched again in onActivityResult.
        startActivityForResult(Intent(activity, SettingsActivity::class.java), 111)
    }

    private fun saveAuthHash(hash: String) {
        // Both manual token entry and successful authentication end here.
        preferenceStorage?.setAuthHash(hash)
        notifyLoginSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 111 is the settings screen, IntentIntegrator.REQUEST_CODE the QR scanner
        if (requestCode == 111 && resultCode == 100) {
            // Only result code 100 from the settings screen reloads the configuration; other
            // results and other request codes are ignored.
            loadUiConfig()
        } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
            this.qrScanPresenter.handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * The host activity implements this to open the signup and help screens, and onAttach requires
     * it.
     */
    interface LoginFragmentListener {
        fun openSignup(username: String, password: String)

        fun openLoginHelp()
    }
}
