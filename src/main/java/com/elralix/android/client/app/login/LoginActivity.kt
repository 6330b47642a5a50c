/*
 * Hosts the login screen. It adds a LoginFragment once, on first creation, and later stacks signup
 * and login-help fragments over it when asked. After a successful login it moves on to
 * LaunchActivity. The fragments call back into it through the listener interfaces it implements.
 * It keeps a counter of outstanding loads so that one shared progress dialog stays visible until
 * every setLoading(true) has been matched by an onLoadingFinished call. The SETTINGS_APPLIED extra
 * ends up as a call to the fragment's showSettingsApplied, whether it arrives at creation or
 * through onNewIntent.
 */
package com.elralix.android.client.app.login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import com.cnaitrack.client.app.R
import com.google.zxing.integration.android.IntentIntegrator
import com.elralix.android.client.app.LaunchActivity
import com.elralix.android.client.app.activity.SnackbarActivity

class LoginActivity : SnackbarActivity(), LoginFragment.LoginFragmentListener, OnLoadingListener, OnLoginHelpSuccessListener, OnLoginSuccessListener {

    /**
     * Created lazily on the first load and cleared again when the counter returns to zero.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Counts loads that have begun but not yet finished; it is never decremented below zero.
     */
    private var pendingLoads: Int = 0
    /**
     * Set in onDestroy and returned by isDestroyed, so the override answers from this flag rather
     * than from the platform's own state.
     */
    private var destroyed: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only on a fresh start; after recreation the fragment manager restores the "login"
        // fragment itself, and adding it here again would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = LoginFragment()
            val bundle = Bundle()
            // Copies the launch flag into the fragment arguments, defaulting to false when there
            // are no extras, so the fragment can show the notice in onCreateView.
            bundle.putBoolean("SETTINGS_APPLIED", intent.extras?.getBoolean("SETTINGS_APPLIED") ?: false)
            fragment.arguments = bundle
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "login").commit()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val extras = intent.extras
            // This arrives while the activity already exists, so the flag goes to the fragment
            // directly instead of through its arguments.
            if (extras != null && extras.getBoolean("SETTINGS_APPLIED")) {
                notifySettingsApplied()
            }
        }
    }

    private fun findLoginFragment(): LoginFragment? {
        // Relies on the "login" tag given in onCreate and returns null if no fragment with that
        // tag is attached.
        return supportFragmentManager.findFragmentByTag("login") as LoginFragment?
    }

    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        destroyed = true
    }

    override fun isDestroyed(): Boolean {
        return destroyed
    }

    /**
     * Each call with true increments the counter, so two overlapping loads need two
     * onLoadingFinished calls; a call with false does nothing here. It is synchronized with
     * onLoadingFinished so the counter and the dialog change together.
     */
    @Synchronized
    override fun setLoading(loading: Boolean) {
        if (loading) {
            pendingLoads++
            if (progressDialog == null) {
                // The dialog is indeterminate and not cancelable, so the user cannot dismiss it
                // while loads are pending.
                progressDialog = ProgressDialog.show(this, null, getString(R.string.loading_progress_dialog_text), true, false)
            } else {
                progressDialog?.show()
            }
        }
    }

    @Synchronized
    override fun onLoadingFinished() {
        if (pendingLoads > 0) {
            pendingLoads--
        }
        // Example: with two loads started, the first finish leaves 1 and the dialog stays; the
        // second leaves 0 and dismisses it.
        if (pendingLoads == 0 && progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun openSignup(username: String, password: String) {
        val fragment = SignupFragment.createFragment(username, password)
        // Added over the login fragment rather than replacing it, and put on the back stack so
        // that Back or popBackStack returns to login.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
    }

    override fun openLoginHelp() {
        supportFragmentManager.beginTransaction().add(android.R.id.content, LoginHelpFragment()).addToBackStack(null).commit()
    }

    override fun onLoginSuccess() {
        // Reports OK to any caller, opens LaunchActivity and finishes, so Back does not return to
        // the login screen.
        setResult(Activity.RESULT_OK)
        startActivity(Intent(this, LaunchActivity::class.java))
        finish()
    }

    override fun popBackStack() {
        supportFragmentManager.popBackStack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The QR scanner result is forwarded to the login fragment; the rest (the fragment's own
        // settings request) goes through FragmentActivity, which routes it to the fragment
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val frag = findLoginFragment()
            frag?.onActivityResult(requestCode, resultCode, data)
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    fun notifySettingsApplied() {
        val frag = findLoginFragment()
        frag?.showSettingsApplied()
    }
}
