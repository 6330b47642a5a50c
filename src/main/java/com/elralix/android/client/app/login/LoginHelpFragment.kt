/*
 * Runs the password-restore screen: a captcha is fetched on start, its image is loaded by id into
 * the view, and the submit button is enabled only once that id is known. Submitting sends the
 * email, captcha id, typed answer and dealer id. RestoreCallback then either marks the email as
 * sent and switches the layout to a login-again state, or resets the captcha on specific error
 * codes. The emailSent flag survives recreation through the saved state; once it is set, submit
 * hands control to the host's OnLoginHelpSuccessListener instead of sending again. The host
 * activity must implement both listener interfaces, which onAttach checks.
 */
package com.elralix.android.client.app.login

import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.map.AppLog
import app.map.ImageLoader
import app.map.RequestException
import android.text.TextUtils
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.cnaitrack.client.app.R
import com.elralix.android.client.app.api.ApiError
import com.elralix.android.client.app.api.ApiRequestListener
import com.elralix.android.client.app.api.captcha.CaptchaCreateRequest
import com.elralix.android.client.app.api.captcha.CaptchaCreateResponse
import com.elralix.android.client.app.api.user.password.RestoreSuccessResponse
import com.elralix.android.client.app.api.user.password.UserPasswordRestoreRequest

class LoginHelpFragment : LoginFragmentBase(), TextView.OnEditorActionListener {
    /**
     * Set from each captcha response and replaced on every reload, so the restore request sends
     * the id of the last captcha that loaded.
     */
    private var captchaId: String? = null
    private lateinit var onLoginHelpSuccessListener: OnLoginHelpSuccessListener
    /**
     * Once true, the form is hidden and submit leaves the screen instead of sending a request; it
     * is saved and restored across recreation.
     */
    private var emailSent: Boolean = false
    @BindView(R.id.email_layout) lateinit var emailLayout: View
    @BindView(R.id.captcha_layout) lateinit var captchaLayout: View
    @BindView(R.id.login_help_submit) lateinit var submitButton: Button
    @BindView(R.id.login_help_instructions) lateinit var instructionsTextView: TextView
    @BindView(R.id.login_help_captcha_input) lateinit var captchaField: EditText
    @BindView(R.id.login_help_email_input) lateinit var emailField: EditText
    @BindView(R.id.captcha_image_view) lateinit var captchaView: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_help_fragment, container, false)
        ButterKnife.bind(this, view)
        captchaField.setOnEditorActionListener(this)

        // Restores the sent state before the view is returned, so a rotation after success keeps
        // the confirmation layout.
        if (savedInstanceState != null) {
            emailSent = savedInstanceState.getBoolean(KEY_EMAIL_SENT, false)
        }

        if (emailSent) {
            showEmailSentState()
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        setLoading(true)
        // A fresh captcha is requested on every start, replacing any earlier image and id.
        loadCaptcha()
        // Reattaches a callback to a restore request still pending in the spice manager, so a
        // result that arrives after the fragment was recreated still updates this view.
        spiceManager.addListenerIfPending(RestoreSuccessResponse::class.java, null, RestoreCallback())
    }

    private fun loadCaptcha() {
        // Submit stays disabled until onCaptchaCreated runs. On each failure path below it stays
        // disabled and the image shows a sync icon, which the user can tap to retry through
        // onCaptchaClick.
        submitButton.isEnabled = false
        spiceManager.execute(CaptchaCreateRequest(), object : ApiRequestListener<CaptchaCreateResponse>(activity) {
            @Throws(Exception::class)
            override fun onSuccess(response: CaptchaCreateResponse?) {
                onCaptchaCreated(response as CaptchaCreateResponse)
            }

            override fun onUnknownException(e: RequestException) {
                captchaView.setImageResource(android.R.drawable.stat_notify_sync)
                super.onUnknownException(e)
            }

            override fun onNetworkUnavailable() {
                captchaView.setImageResource(android.R.drawable.stat_notify_sync)
                super.onNetworkUnavailable()
            }

            override fun handleError(error: ApiError): Boolean {
                captchaView.setImageResource(android.R.drawable.stat_notify_sync)
                return super.handleError(error)
            }

            protected fun onCaptchaCreated(res: CaptchaCreateResponse) {
                captchaId = res.id
                AppLog.debug("Requesting CAPTCHA for id=" + captchaId + ", imageview is" + captchaView)
                // The image URL is the stored server URL plus the captcha id as a query parameter;
                // the current drawable serves as placeholder, so the old image stays visible until
                // the new one loads.
                ImageLoader.with(this@LoginHelpFragment.activity)
                        .load(preferenceStorage.serverUrl + "/captcha/read?id=" + captchaId)
                        .placeholder(captchaView.drawable)
                        .error(android.R.drawable.stat_notify_sync)
                        .build()
                        .into(captchaView)
                submitButton.isEnabled = true
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host lacks either interface, since the loading state and the
        // navigation after success both go through it.
        loadingListener = if (context is OnLoadingListener) {
            context
        } else {
            throw IllegalArgumentException("Activity must implement OnLoadingListener")
        }
        onLoginHelpSuccessListener = if (context is OnLoginHelpSuccessListener) {
            context
        } else {
            throw IllegalArgumentException("Activity must implement OnLoginHelpSuccessListener")
        }
    }

    /**
     * Only the captcha field registers this listener. An IME action arrives with a null event, and
     * a hardware Enter submits on key-down only, so its key-up does not submit a second time.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (v !== captchaField) {
            return false
        }
        if (event == null || event.action == KeyEvent.ACTION_DOWN) {
            submit()
            return true
        }
        return false
    }

    @OnClick(R.id.captcha_image_view)
    fun onCaptchaClick() {
        // Clears the typed answer before fetching a new image, because that answer belongs to the
        // previous image.
        if (!TextUtils.isEmpty(captchaField.text.toString())) {
            captchaField.setText("")
        }
        loadCaptcha()
    }

    @OnClick(R.id.login_help_submit)
    fun onSubmitClick() {
        submit()
    }

    /**
     * Checks email first, then captcha, with one toast for the first empty field; when both are
     * filled it hides the keyboard, shows loading and sends the restore request.
     */
    private fun submit() {
        if (!emailSent) {
            val email = emailField.text.toString()
            val captcha = captchaField.text.toString()

            if (email.isEmpty()) {
                showToast(R.string.no_email_toast)
            } else if (captcha.isEmpty()) {
                showToast(R.string.no_captcha_toast)
            } else {
                hideKeyboard()
                setLoading()
                spiceManager.execute(UserPasswordRestoreRequest(email, captchaId, captcha, getDefaultDealerId()), RestoreCallback())
            }
        } else {
            // After success the button reads as a login-again action and hands control back to the
            // host.
            onLoginHelpSuccessListener.onLoginHelpSuccess()
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden fields keep their space and the layout does
     * not shift.
     */
    private fun showEmailSentState() {
        instructionsTextView.setText(R.string.login_help_email_sent)
        emailLayout.visibility = View.INVISIBLE
        captchaView.visibility = View.INVISIBLE
        captchaLayout.visibility = View.INVISIBLE
        submitButton.setText(R.string.help_login_again_button_label)
    }

    private fun hideKeyboard(): FragmentActivity? {
        val activity = activity
        if (activity != null) {
            val currentFocus = activity.currentFocus
            if (currentFocus != null) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
        return activity
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the flag is stored; the captcha is fetched again in onStart in any case.
        outState.putBoolean(KEY_EMAIL_SENT, emailSent)
        super.onSaveInstanceState(outState)
    }

    /**
     * Used both by submit and by the reattach in onStart, so both paths update the same fragment
     * state.
     */
    private inner class RestoreCallback : ApiRequestListener<RestoreSuccessResponse>(activity) {

        override fun onUnknownException(e: RequestException) {
            // Errors are ignored here
        }

        @Throws(Exception::class)
        override fun onSuccess(response: RestoreSuccessResponse?) {
            onRestoreSuccess(response as RestoreSuccessResponse)
        }

        override fun handleError(error: ApiError): Boolean {
            // Returning true marks the error as handled here. Code 207 resets the captcha but
            // returns false, so the base listener still handles it; codes other than 207 and 201
            // are left entirely to the base listener.
            if (error.code == 207) {
                // Clear the input and load a new captcha
                if (!TextUtils.isEmpty(captchaField.text.toString())) {
                    captchaField.setText("")
                }
                loadCaptcha()
            } else if (error.code == 201) {
                showToast(R.string.no_email_found_toast)
                return true
            }
            return false
        }

        override fun onRequestFinish() {
            hideLoading()
        }

        /**
         * Sets the flag before switching the layout, so a state save right after success keeps the
         * sent state.
         */
        protected fun onRestoreSuccess(res: RestoreSuccessResponse) {
            emailSent = true
            showEmailSentState()
        }

        /**
         * Reached when the reattach in onStart finds no pending request; hiding loading here
         * clears the indicator that onStart set.
         */
        override fun onRequestNotFound() {
            hideLoading()
        }
    }

    companion object {

        private val KEY_EMAIL_SENT = "KEY_EMAIL_SENT"
    }
}
