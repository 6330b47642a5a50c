/*
 * Shared base for the login screens. It holds the PreferenceStorage and the loading listener that
 * subclasses set, along with toast helpers and the optional tutorial button. It also owns a
 * SpiceManager that is started in onStart and stopped in onStop.
 */
package com.elralix.android.client.app.login

import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.Toast
import butterknife.OnClick
import butterknife.Optional
import com.cnaitrack.client.app.R
import com.elralix.android.client.app.api.ApiSpiceService
import com.octo.android.robospice.SpiceManager
import common.PreferenceStorage

open class LoginFragmentBase : Fragment() {
    protected var preferenceStorage: PreferenceStorage? = null
    protected var loadingListener: OnLoadingListener? = null
    /**
     * Created together with the fragment; requests run only between onStart and onStop.
     */
    protected val spiceManager = SpiceManager(ApiSpiceService::class.java)

    protected fun showToast(@StringRes id: Int) = showToast(getString(id))

    protected fun showToast(text: CharSequence) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

    /**
     * The default of true means a bare call starts a load; false is passed on to the listener,
     * which may ignore it.
     */
    protected fun setLoading(loading: Boolean = true) {
        loadingListener?.setLoading(loading)
    }

    /**
     * This must match each setLoading call, or the activity's counter keeps the dialog open.
     */
    protected fun hideLoading() = this.loadingListener?.apply { onLoadingFinished() }

    @Optional
    @OnClick(R.id.tutorialButton)
    fun tutorialButtonClick() {
        // Does nothing when the fragment is detached.
        TutorialLauncher.launchTutorial(activity ?: return)
    }

    override fun onStart() {
        super.onStart()
        spiceManager.start(activity)
    }

    override fun onStop() {
        // Stops only if started, so an onStop without a matching start skips the stop.
        if (spiceManager.isStarted) {
            spiceManager.shouldStop()
        }
        super.onStop()
    }

    /**
     * A configured value of 0 becomes null, so no dealer id is passed.
     */
    protected fun getDefaultDealerId() = resources.getInteger(R.integer.userRegisterDealerId).let { if (it == 0) null else it }
}
