/*
 * Adjusts the barcode library's capture screen after it is built: the viewfinder overlay is hidden
 * and the status text is centered with side and bottom padding.
 */
package com.elralix.android.client.app.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cnaitrack.client.app.R
import com.journeyapps.barcodescanner.CaptureActivity
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class QRcodeScanActivity : CaptureActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// These lookups run after super.onCreate so the library's layout holding these views is
		// already in place.
		val barcodeView = findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)!!
		barcodeView.viewFinder.visibility = View.INVISIBLE

		val statusView = findViewById(R.id.zxing_status_view) as TextView?

		statusView?.let {
			// The dimension comes in pixels as a float and is truncated for setPadding.
			val padding = resources.getDimension(R.dimen.activity_vertical_margin).toInt()
			it.setPadding(padding, 0, padding, padding)
			it.gravity = Gravity.CENTER_HORIZONTAL
		}
	}
}
