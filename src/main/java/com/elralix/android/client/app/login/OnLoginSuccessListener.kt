/*
 * One callback, so a host only learns that the login finished.
 */
package com.elralix.android.client.app.login

/**
 * Host of LoginFragment; called once a session hash is stored.
 */
interface OnLoginSuccessListener {
    fun onLoginSuccess()
}
