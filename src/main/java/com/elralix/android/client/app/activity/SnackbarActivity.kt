/*
 * Gives activities two long snackbars over the root content view: a fixed permission-denied
 * notice, and a caller-supplied message whose Settings action opens this app's system details
 * screen.
 */
package com.elralix.android.client.app.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.view.View
import common.BaseActivity
import com.cnaitrack.client.app.R

abstract class SnackbarActivity : BaseActivity() {
	fun showPermissionNotGranted() {
		Snackbar.make(
				findViewById<View>(android.R.id.content)!!,
				R.string.permission_not_granted,
				Snackbar.LENGTH_LONG
		)
				.show()
	}

	fun showMessageWithSettings(message: Int) {
		Snackbar.make(
				findViewById<View>(android.R.id.content)!!,
				message,
				Snackbar.LENGTH_LONG
		)
				.setAction(R.string.action_settings, object : View.OnClickListener {
					override fun onClick(view: View) {
						val i = Intent()
						i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
						i.addCategory(Intent.CATEGORY_DEFAULT)
						// The "package:" URI selects this app's own details page.
						i.data = Uri.parse("package:" + packageName)
						// These flags start the settings screen in its own task, drop it once left
						// and keep it out of recents.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
						i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
						startActivity(i)
					}
				})
				.show()
	}
}
