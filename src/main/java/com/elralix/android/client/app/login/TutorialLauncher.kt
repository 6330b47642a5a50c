/*
 * Opens the configured tutorial address through an ACTION_VIEW intent, so the system picks a
 * handler such as a browser.
 */
package com.elralix.android.client.app.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cnaitrack.client.app.R

object TutorialLauncher {
    fun launchTutorial(ctx: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.tutorial_url)))
        ctx.startActivity(intent)
    }
}
