/*
 * Builds the card's rows from UserDataStore lookups and hands every change to
 * TrackerDetailsActivity rather than sending requests itself. The constructor seeds the label from
 * the store and installs a header whose popup menu is adjusted each time it is prepared.
 * refreshContent rebuilds the rows from scratch. Both dialogs compare the choice with the current
 * value and call the activity only on a real change.
 */
package com.elralix.android.client.app.card;

import app.map.CardHeader;
import app.map.CardHolder;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.billing.TariffEntity;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's name, model and tariff. Its menu renames the tracker, opens its settings and
 * changes its tariff; renaming and the tariff need the right to update trackers, and the tariff is
 * left out when the main widget goes without it.
 */
public class BasicInfoCard extends TitledCard implements CardHeader.CardMenuListener {

    /**
     * Argument key of the account's currency.
     */
    public static final String KEY_CURRENCY = "KEY_CURRENCY";

    /**
     * ButterKnife binds this from the card layout, and it stays null until then; that is why
     * setLabel checks it before redrawing.
     */
    @BindView(R.id.fieldList)
    protected LinearLayout fieldList;

    private final TrackerDetailsActivity activity;
    private final UserDataStore dataStore;
    private final boolean withoutTariff;
    /**
     * Label shown in the first row and in the rename dialog. It is seeded from the store and
     * replaced only through setLabel, never by the dialog itself.
     */
    private String label;

    public BasicInfoCard(TrackerDetailsActivity activity, int trackerId, UserDataStore dataStore, boolean useMainWidgetWithoutTariff) {
        super(activity, R.layout.card_basic_info, trackerId, null);
        this.activity = activity;
        this.dataStore = dataStore;
        this.withoutTariff = useMainWidgetWithoutTariff;
        // findTrackerById must return a tracker for trackerId here, in refreshContent and in the
        // tariff dialog, or these lines throw.
        this.label = dataStore.findTrackerById(trackerId).label;

        final CardHeader header = new CardHeader(activity, R.layout.card_header_override);
        header.setTitle(activity.getString(R.string.card_basic_info_title));
        header.setPopupMenu(R.menu.card_basic_info, this);
        header.setPopupMenuPrepareListener((holder, menu) -> {
            // Recomputed on every prepare, so a privilege change shows the next time the menu
            // opens. Example: a master user whose privileges deny updates hides rename and tariff
            // but keeps settings. With no master user, both show unless the tariff is left out.
            final boolean canUpdate = dataStore.getMasterUser() == null || dataStore.getUserPrivileges().isAllowTrackerUpdate();
            menu.getMenu().findItem(R.id.action_rename_tracker).setVisible(canUpdate);
            menu.getMenu().findItem(R.id.action_change_tariff).setVisible(canUpdate && !withoutTariff);
            return true;
        });
        addCardHeader(header);
    }

    public void setLabel(String label) {
        this.label = label;
        // Before binding, the new label is only stored; the first refresh after binding shows it.
        if (fieldList != null) {
            refreshContent();
        }
    }

    @Override
    protected void refreshContent() {
        final TrackerInfo tracker = dataStore.findTrackerById(trackerId);
        // Models are keyed by the tracker's model value; when no entry matches, the row shows that
        // raw value instead of a name.
        final TrackerModelInfo model = dataStore.getTrackerModels().get(tracker.source.model);
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        fieldList.removeAllViews();
        addRow(fieldList, context.getString(R.string.card_label), label);
        addRow(fieldList, context.getString(R.string.card_model), model == null ? tracker.source.model : model.name);
        if (!withoutTariff) {
            // A null tariffId skips the lookup; either that or an id missing from the store shows
            // NO_VALUE.
            final TariffEntity tariff = tracker.source.tariffId == null ? null : dataStore.getTariffs().get(tracker.source.tariffId);
            addRow(fieldList, context.getString(R.string.card_tariff), tariff == null ? NO_VALUE : tariff.name);
        }
    }

    @Override
    public void onMenuItemClick(CardHolder holder, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_rename_tracker:
                showRenameDialog();
                break;
            case R.id.action_tracker_settings:
                activity.openSettings();
                break;
            case R.id.action_change_tariff:
                showTariffDialog();
                break;
        }
    }

    private void showRenameDialog() {
        final EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(label);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.card_rename_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Trimmed before comparing. With the label Truck, typing " Truck " gives
                    // Truck, which equals the label, so nothing is sent; blank input is ignored
                    // too.
                    final String newLabel = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(newLabel) && !newLabel.equals(label)) {
                        activity.renameTracker(newLabel);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Lists the account's tariffs with their prices; choosing another than the current one
     * changes it.
     */
    private void showTariffDialog() {
        final Integer currentId = dataStore.findTrackerById(trackerId).source.tariffId;
        final String currency = dataStore.getCurrency();
        // Copied into a list so that index i of names matches tariffs.get(i), which the click
        // handler relies on when it reads which.
        final List<TariffEntity> tariffs = new ArrayList<>(dataStore.getTariffs().values());
        final CharSequence[] names = new CharSequence[tariffs.size()];
        // Stays -1 when the tracker has no tariff or its tariff is not among the store's, so no
        // item is pre-selected.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            final TariffEntity tariff = tariffs.get(i);
            // A tariff without a price shows its bare name. Otherwise the string gets the name,
            // price and currency, using an empty string when the currency is null.
            names[i] = tariff.price == null ? tariff.name
                    : context.getString(R.string.card_tariff_price, tariff.name, tariff.price, currency == null ? "" : currency);
            if (currentId != null && currentId == tariff.id) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.card_change_tariff)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // The dialog closes on any pick; picking the current tariff does nothing more.
                    dialog.dismiss();
                    if (currentId == null || currentId != tariffs.get(which).id) {
                        activity.changeTariff(tariffs.get(which).id);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public int getTypeId() {
        return 1;
    }
}
