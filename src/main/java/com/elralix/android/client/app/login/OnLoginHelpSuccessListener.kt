/*
 * Defaults onLoginHelpSuccess to popBackStack, so a host only has to implement popBackStack.
 */
package com.elralix.android.client.app.login

/**
 * Host of LoginHelpFragment; "log in again" after the restore email goes back to the login screen.
 */
interface OnLoginHelpSuccessListener {
    fun popBackStack()

    fun onLoginHelpSuccess() = popBackStack()
}
