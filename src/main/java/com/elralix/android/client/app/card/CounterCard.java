/*
 * Shows one tracker counter, either an odometer or an engine-hours reading, as a card with a
 * mechanical-style counter: six integer digits and one fractional digit, each in its own TextView,
 * plus a unit label, a hint and an updated time. The constructor stores the reading, picks the
 * user's measurement system and builds a header whose popup menu depends on the counter type and
 * on the user's privileges. updateState redraws the card from the stored value. Menu clicks either
 * flip the odometer between kilometres and miles or open a correction dialog. setValue replaces
 * the reading and its timestamp, and the next redraw shows them.
 */
package com.elralix.android.client.app.card;

import app.map.CardHeader;
import app.map.CardHolder;
import app.map.CorrectCounterDialog;
import app.map.Unit;
import app.map.UnitFormatter;
import app.map.UnitSystem;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.elralix.android.client.app.TrackerDetailsActivity;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.tracker.CounterType;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.joda.time.DateTime;

public class CounterCard extends StateCard implements CardHeader.CardMenuListener {

    @BindView(R.id.digit1)
    public TextView digit1;

    @BindView(R.id.digit2)
    public TextView digit2;

    @BindView(R.id.digit3)
    public TextView digit3;

    @BindView(R.id.digit4)
    public TextView digit4;

    @BindView(R.id.digit5)
    public TextView digit5;

    @BindView(R.id.digit6)
    public TextView digit6;

    @BindView(R.id.digit7)
    public TextView digit7;

    @BindView(R.id.measureUnit)
    public TextView measureUnit;

    @BindView(R.id.hintText)
    public TextView hintText;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private TrackerDetailsActivity activity;
    private CounterType counterType;
    /**
     * Raw reading. For an odometer it is treated as kilometres and converted to the display unit
     * before showing. For engine hours it is shown as is.
     */
    private double value;
    /**
     * Set at construction and on every setValue. Drives the updated-time text and
     * getLastUpdateMillis.
     */
    private DateTime lastUpdate;
    /**
     * The user's preferred system. It labels the conversion menu item and sets the unit used by
     * the correction dialog.
     */
    private UnitSystem measurementSystem;
    /**
     * Current display unit for an odometer, flipped by the menu. It is assigned only in
     * setupHeaderMenu's odometer branch, so it stays null for engine-hours cards.
     */
    private Unit distanceUnit;

    public CounterCard(TrackerDetailsActivity activity, int trackerId, double value, CounterType counterType, UserDataStore dataStore) {
        super(activity, null, R.layout.card_counter, trackerId, dataStore);

        this.activity = activity;
        this.counterType = counterType;
        this.value = value;
        this.lastUpdate = DateTime.now();
        // Falls back to metric when the store has no user info yet.
        this.measurementSystem = dataStore.getUserInfo() == null ? UnitSystem.metric : dataStore.getUserInfo().measurementSystem;

        final CardHeader header = new CardHeader(activity, R.layout.card_header_override);
        header.setTitle(activity.getString(counterType.titleId));
        // setupHeaderMenu reads counterType and measurementSystem, so it must run after both are
        // assigned above.
        setupHeaderMenu(header);
        addCardHeader(header);
    }


    @Override
    protected void updateState(SourceState state) {

        hintText.setText(activity.getString(counterType.hintId));

        // The age comes from this card's own lastUpdate, not from the state argument, which this
        // method does not read.
        TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, lastUpdate, DateTime.now());
        if (counterType == CounterType.odometer) {
            updateOdometerDisplay();
        }

        if (counterType == CounterType.engine_hours) {
            updateEngineHoursDisplay();
        }

    }

    /**
     * Odometer cards always get the menu, with the unit toggle visible and the correct item shown
     * only to allowed users. Engine-hours cards get a menu only for allowed users, and there the
     * toggle is hidden and correction is the only visible action.
     */
    private void setupHeaderMenu(CardHeader header) {
        if (counterType == CounterType.odometer) {
            header.setPopupMenu(R.menu.tracker_counter_card, this);
            header.setPopupMenuPrepareListener(new CardHeader.HeaderPopupListener() {
                @Override
                public boolean onPreparePopupMenu(CardHolder holder, PopupMenu menu) {

                    // The title is built from measurementSystem's unit, so it reads the same after
                    // a toggle. With a metric system it offers converting km to mile.
                    String currentUnits = measurementSystem.getDistanceUnit() == Unit.kilometre ? activity
                            .getString(R.string.km) : activity.getString(R.string.mile);
                    String otherUnits = measurementSystem.getDistanceUnit() == Unit.kilometre ? activity
                            .getString(R.string.mile) : activity.getString(R.string.km);
                    String title = activity.getString(R.string.convert_mileage, currentUnits, otherUnits);
                    menu.getMenu().findItem(R.id.action_change_km_mi).setTitle(title);
                    menu.getMenu().findItem(R.id.action_change_km_mi).setVisible(true);

                    // Correction is offered when there is no master user, or when the privileges
                    // allow tracker updates.
                    if ((dataStore.getMasterUser() == null || dataStore
                            .getUserPrivileges().isAllowTrackerUpdate())) {
                        menu.getMenu().findItem(R.id.action_correct).setVisible(true);
                    }
                    return true;
                }
            });
            // The display starts in the user's preferred distance unit.
            distanceUnit = measurementSystem.getDistanceUnit();
        } else if (CounterType.engine_hours == counterType) {
            // Without the privilege no popup menu is attached to the header at all.
            if ((dataStore.getMasterUser() == null || dataStore
                    .getUserPrivileges().isAllowTrackerUpdate())) {
                header.setPopupMenu(R.menu.tracker_counter_card, this);
                header.setPopupMenuPrepareListener(new CardHeader.HeaderPopupListener() {
                    @Override
                    public boolean onPreparePopupMenu(CardHolder holder, PopupMenu menu) {
                        menu.getMenu().findItem(R.id.action_change_km_mi).setVisible(
                                false);
                        menu.getMenu().findItem(R.id.action_correct).setVisible(true);
                        return true;
                    }
                });
            }
        }
    }

    private void updateOdometerDisplay() {
        measureUnit.setText(UnitFormatter.getUnitLabel(activity, distanceUnit));
        // Converts from the stored kilometres. For example, a value of 100 shown in miles becomes
        // roughly 62.1.
        showValue(Unit.kilometre.convert(distanceUnit, value));
    }

    private void updateEngineHoursDisplay() {
        measureUnit.setText(R.string.hours_short);
        showValue(value);
    }


    @Override
    public int getTypeId() {
        if (counterType == CounterType.odometer) {
            // 12 for odometer, 13 for engine hours, and -1 for any other counter type.
            return 12;
        }
        if (counterType == CounterType.engine_hours) {
            return 13;
        }

        return -1;
    }

    /**
     * Only stores the value and timestamp. Nothing is redrawn here, so the digits change on the
     * next updateState.
     */
    public void setValue(double value) {
        this.value = value;
        this.lastUpdate = DateTime.now();

    }

    public long getLastUpdateMillis() {
        return lastUpdate.getMillis();
    }

    @Override
    public void onMenuItemClick(CardHolder holder, MenuItem item) {

        // Item ids other than the two handled here are ignored.
        switch (item.getItemId()) {
            case R.id.action_correct:
                showCorrectDialog();
                break;
            case R.id.action_change_km_mi:
                toggleUnit();
                break;
        }

    }

    /**
     * The dialog gets the value in the user's preferred unit, not the toggled display unit. For
     * example, 1234.56 km becomes "1234.6" with HALF_UP rounding. For a counter type that is
     * neither odometer nor engine hours, it sends "0.0" and no MEASURE_UNIT.
     */
    private void showCorrectDialog() {
        final Bundle args = new Bundle();
        double val = 0;
        if (counterType == CounterType.odometer) {
            val = Unit.kilometre.convert(measurementSystem.getDistanceUnit(), value);
            args.putString("MEASURE_UNIT", UnitFormatter.getUnitLabel(activity, measurementSystem.getDistanceUnit()));
        } else if (counterType == CounterType.engine_hours) {
            val = value;
            args.putString("MEASURE_UNIT", activity.getString(R.string.hours_short));
        }
        args.putString("COUNTER_VALUE", new BigDecimal(val).setScale(1, RoundingMode.HALF_UP).toString());
        args.putSerializable("COUNTER_TYPE", counterType);
        DialogFragment dialog = new CorrectCounterDialog();
        dialog.setArguments(args);
        showDialog(activity, dialog, "correct_counter_dialog");
    }

    private void toggleUnit() {
        // Flips between kilometre and mile. refreshContent comes from the superclass, and the unit
        // label is then set directly to the new unit.
        distanceUnit = distanceUnit == Unit.kilometre ? Unit.mile : Unit.kilometre;
        refreshContent();
        measureUnit.setText(UnitFormatter.getUnitLabel(activity, distanceUnit));
    }

    /**
     * Formats to exactly six integer digits and one fraction digit, padding with zeros. For
     * example, 1234.56 becomes "001234.6", and digits 1–6 get "0","0","1","2","3","4" while digit7
     * gets "6". DecimalFormat drops leading digits past six, so 1234567.8 shows as "234567.8".
     */
    private void showValue(double val) {
        DecimalFormat decimalFormat = new DecimalFormat("######.#");
        decimalFormat.setMinimumIntegerDigits(6);
        decimalFormat.setMaximumIntegerDigits(6);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setMaximumFractionDigits(1);

        String num = decimalFormat.format(val);
        digit1.setText(num.substring(0, 1));
        digit2.setText(num.substring(1, 2));
        digit3.setText(num.substring(2, 3));
        digit4.setText(num.substring(3, 4));
        digit5.setText(num.substring(4, 5));
        digit6.setText(num.substring(5, 6));
        // index 6 holds the decimal separator
        digit7.setText(num.substring(7, 8));
    }

}
