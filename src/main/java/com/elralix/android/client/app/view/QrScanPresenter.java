/*
 * Turns the login screen's QR button into a settings import. setUp wires the click to a ZXing
 * scan, which reports back through LoginActivity's activity result. The activity must forward that
 * result to handleActivityResult, which parses it and hands the text to SettingsSaver. The view
 * binding must fill scanButton before setUp runs, or the click wiring has no view.
 */
package com.elralix.android.client.app.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import common.PreferenceStorage;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.activity.QRcodeScanActivity;
import com.elralix.android.client.app.login.LoginActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import common.SettingsSaver;

/**
 * The QR button of the login screen: scans a settings code (QRcodeScanActivity, result to
 * LoginActivity under IntentIntegrator.REQUEST_CODE) and saves it through SettingsSaver.
 */
public class QrScanPresenter {

    @BindView(R.id.qrScanButton) View scanButton;

    private final LoginActivity activity;
    private final PreferenceStorage storage;

    public QrScanPresenter(LoginActivity activity, PreferenceStorage storage) {
        this.activity = activity;
        this.storage = storage;
    }

    public void setUp() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan is started from the activity, so its result arrives in LoginActivity's
                // onActivityResult, not here. The scanner is limited to QR codes and plays no
                // beep.
                new IntentIntegrator(activity)
                        .setCaptureActivity(QRcodeScanActivity.class)
                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
                        .setPrompt(activity.getString(R.string.qr_scan_prompt))
                        .setBeepEnabled(false)
                        .initiateScan();
            }
        });
    }

    /**
     * A cancelled scan changes nothing; a code that is not a settings code is reported by a toast.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for a request code that is not the scanner's, so other activity results
        // pass through here unchanged.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) return;
        // SettingsSaver writes nothing for text that is not a settings JSON object, so nothing is
        // half-applied before the toast.
        if (SettingsSaver.save(result.getContents(), storage)) {
            activity.notifySettingsApplied();
        } else {
            Toast.makeText(activity, R.string.qr_settings_invalid, Toast.LENGTH_LONG).show();
        }
    }
}
