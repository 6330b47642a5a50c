/*
 * Callbacks a host implements so login fragments can toggle a shared loading state.
 */
package com.elralix.android.client.app.login

interface OnLoadingListener {
    fun setLoading(loading: Boolean)
    fun onLoadingFinished()
}
