/*
 * Shows the web page named by the launching intent's "URL" extra, behind a connectivity check.
 * Without a network, a non-cancelable dialog offers Retry, which re-runs the check and load, or
 * Cancel, which finishes the activity. errorDialog also marks that a dialog is already showing,
 * and urlLoaded decides whether a successful retry recreates the activity.
 */
package com.elralix.android.client.app.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import butterknife.BindView
import butterknife.ButterKnife
import com.cnaitrack.client.app.R

class ServiceWebActivity : AppCompatActivity() {

	@BindView(R.id.contentWebView) lateinit var webView: WebView

	private var urlLoaded = false
	private var errorDialog: AlertDialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_web)
		ButterKnife.bind(this)

		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		webView.webChromeClient = WebChromeClient()

		loadContent()
	}

	private fun loadContent() {
		if (isNetworkAvailable()) {
			// Retry succeeded: the dialog is closed, and the activity is recreated if nothing had
			// been loaded before.
			if (errorDialog != null) {
				errorDialog?.dismiss()
				errorDialog = null
				if (!urlLoaded) {
					recreate()
				}
			}
			// A missing extra throws here.
			webView.loadUrl(intent.getStringExtra("URL")!!)
			urlLoaded = true
		} else {
			showNetworkError()
		}
	}

	protected fun showNetworkError() {
		// Keeps repeated failures from stacking dialogs.
		if (errorDialog != null) return

		val builder = android.app.AlertDialog.Builder(this)

		// the positive button gets its own retrying listener once the dialog is shown
		builder.setMessage(this.getText(R.string.network_not_available)).setCancelable(false)
				.setPositiveButton(R.string.retry_button) { _, _ -> }
				.setNegativeButton(android.R.string.cancel, object : DialogInterface.OnClickListener {
					override fun onClick(dialogInterface: DialogInterface, which: Int) {
						finish()
					}
				})

		errorDialog = builder.create()
		errorDialog?.show()

		// Set only after show() because the button exists only then, and a listener set this way
		// does not close the dialog, so it stays up if the retry fails again.
		errorDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				loadContent()
			}
		})
	}

	private fun isNetworkAvailable(): Boolean {
		val connectionManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		// A network that is still connecting counts as available.
		return connectionManager.activeNetworkInfo != null && connectionManager.activeNetworkInfo!!.isConnectedOrConnecting
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				onBackPressed()
				return true
			}
			else -> return super.onOptionsItemSelected(item)
		}
	}
}
