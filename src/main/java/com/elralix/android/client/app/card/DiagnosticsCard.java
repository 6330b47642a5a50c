/*
 * Shows a tracker's diagnostics as one list. The diagnostic inputs come first, each with an icon,
 * a label and a formatted value, followed by selected state entries such as VIN, check-engine
 * status, trouble codes and boolean states. refreshContent makes the adapter rebuild its state
 * rows from diagnosticState and redraws the updated time. The adapter reads diagnosticState
 * directly, so the rows reflect that object's contents at each refresh. Input values are formatted
 * in the units of the user's measurement system.
 */
package com.elralix.android.client.app.card;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import app.map.Unit;
import app.map.UnitFormatter;
import app.map.UnitSystem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cnaitrack.client.app.R;
import com.linearlistview.LinearListView;
import com.elralix.android.client.app.UserDataStore;
import com.elralix.android.client.app.entity.sensor.LastInputValue;
import com.elralix.android.client.app.entity.sensor.StateType;
import com.elralix.android.client.app.entity.tracker.DiagnosticState;
import com.elralix.android.client.app.view.TrackerStatePanelPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiagnosticsCard extends TitledCard {

    @BindView(R.id.fieldList)
    protected LinearListView list;

    @BindView(R.id.updatedTimeText)
    protected TextView updatedTimeText;

    private final UserDataStore dataStore;

    private final DiagnosticState diagnosticState;

    /**
     * State rows stay empty until the first notifyDataSetChanged, so before refreshContent runs
     * only the inputs are listed.
     */
    protected BaseAdapter adapter = new DiagnosticsAdapter();

    public DiagnosticsCard(Context ctx, UserDataStore dataStore, int trackerId, DiagnosticState diagnosticState) {
        super(ctx, R.layout.card_diagnostics, trackerId, ctx.getString(R.string.diagnostics_title));
        this.dataStore = dataStore;
        this.diagnosticState = diagnosticState;
    }

    @Override
    protected void refreshContent() {
        adapter.notifyDataSetChanged();
        // The updated time is drawn only when the inputs carry an update time. It is measured
        // against userTime.
        if (diagnosticState.diagnosticInputs.updateTime != null)
            TrackerStatePanelPresenter.showUpdatedTime(updatedTimeText, diagnosticState.diagnosticInputs.updateTime, diagnosticState.diagnosticInputs.userTime);
    }

    @Override
    protected void bindView(View cardView) {
        list.setAdapter(adapter);
    }

    /**
     * Matches the input type case-insensitively. Fuel maps to a volume unit, both consumption
     * types map to the fuel unit, and speed and temperature map to their own units. Any other type
     * keeps the caller's default.
     */
    private Unit unitFor(String type, Unit defaultValue) {
        UnitSystem system = dataStore.getUserInfo().measurementSystem;

        switch (type.toLowerCase()) {
            case "fuel":
                return system.getVolumeUnit();
            case "instant_consumption":
                return system.getFuelUnit();
            case "fuel_consumption":
                return system.getFuelUnit();
            case "speed":
                return system.getSpeedUnit();
            case "temperature":
                return system.getTemperatureUnit();
            default:
                return defaultValue;
        }
    }

    @Override
    public int getTypeId() {
        // Fixed type id for this card.
        return 14;
    }

    private class DiagnosticsAdapter extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Keys of the state rows, in display order. It is rebuilt on each notifyDataSetChanged.
         */
        private List<String> items = new ArrayList<>();

        /**
         * Builds the fixed head of the list first: VIN if it has a value, then MIL status if it
         * has a value. Trouble codes are shown only when MIL status is present and equal to "1"
         * and the codes are non-null. When there is no MIL status key, the codes key is dropped
         * too. Each handled key is removed from the working copy so the loop below does not add it
         * again.
         */
        private void rebuildItems() {
            items.clear();

            Set<String> keys = new HashSet<>(diagnosticState.states.keySet());
            if (keys.contains(StateType.obd_vin.name())) {
                keys.remove(StateType.obd_vin.name());
                if (diagnosticState.states.get(StateType.obd_vin.name()) != null) {
                    items.add(StateType.obd_vin.name());
                }
            }
            if (keys.contains(StateType.obd_mil_status.name())) {
                keys.remove(StateType.obd_mil_status.name());
                if (diagnosticState.states.get(StateType.obd_mil_status.name()) != null) {
                    items.add(StateType.obd_mil_status.name());
                }
                if (keys.contains(StateType.obd_dtc_codes.name())) {
                    keys.remove(StateType.obd_dtc_codes.name());
                    if ("1".equals(diagnosticState.states.get(StateType.obd_mil_status.name())) && diagnosticState.states.get(StateType.obd_dtc_codes.name()) != null) {
                        items.add(StateType.obd_dtc_codes.name());
                    }
                }
            } else {
                keys.remove(StateType.obd_dtc_codes.name());
            }

            // Other keys are kept only when their value is exactly "true" or "false". Their order
            // follows HashSet iteration and is not sorted.
            for (String key : keys) {
                String state = diagnosticState.states.get(key);
                if (Boolean.TRUE.toString().equals(state) || Boolean.FALSE.toString().equals(state)) {
                    items.add(key);
                }
            }
        }

        @Override
        public void notifyDataSetChanged() {
            rebuildItems();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Inputs occupy positions 0 to inputs.size()-1 and state rows follow. For example, 3
            // inputs and 2 states give 5 rows, and position 3 is state row 0.
            return diagnosticState.diagnosticInputs.inputs.size() + items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is an input row and type 1 is a state row. Recycled views are only reused
            // within the same type, so each holder matches its layout.
            return position < diagnosticState.diagnosticInputs.inputs.size() ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            int type = getItemViewType(position);
            if (type == 0) {
                return diagnosticState.diagnosticInputs.inputs.get(position);
            } else {
                return items.get(position - diagnosticState.diagnosticInputs.inputs.size());
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder holder;

            if (convertView == null) {
                int layout;
                if (getItemViewType(position) == 0) {
                    layout = R.layout.card_diagnostics_input_item;
                } else {
                    layout = R.layout.card_diagnostics_state_item;
                }
                convertView = inflater.inflate(layout, parent, false);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            if (getItemViewType(position) == 0) {
                bindInput(holder, (LastInputValue) getItem(position));
            } else {
                bindState(holder, (String) getItem(position));
            }

            return convertView;
        }

        private void bindInput(ItemHolder holder, LastInputValue entry) {

            // Prefers the entry's own label and falls back to a label built from type and name.
            final String name = !TextUtils.isEmpty(entry.label) ? entry.label : UnitFormatter.getInputLabel(getContext(), entry.type, entry.name);
            final String units;

            boolean isRpmNoUnit = "rpm".equalsIgnoreCase(entry.type);

            // A missing value shows a dash instead of being formatted.
            if (entry.value == null) {
                units = " — ";
            } else {
                // An rpm input with empty units gets the localised rpm label. Otherwise the
                // entry's units string is passed through.
                units = UnitFormatter.formatValue(getContext(), entry.value.doubleValue(), entry.getUnitsOnServer(), unitFor(entry.type, entry.unitsType),
                        (isRpmNoUnit && entry.units.isEmpty()) ? getContext().getString(R.string.rpm) : entry.units);
            }

            final Integer iconResource = entry.getIconId(getContext());
            if (iconResource != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconResource));
            } else {
                // INVISIBLE keeps the icon's space, so input names stay aligned whether or not
                // they have an icon.
                holder.icon.setVisibility(View.INVISIBLE);
            }

            holder.nameView.setText(name);
            holder.valueView.setText(units);
        }

        private void bindState(ItemHolder holder, String key) {

            final String name;
            String value;
            final StateType type = StateType.fromString(key);
            final Integer iconRes;

            // Resets the name colour first, because a recycled state row may still carry the
            // check-engine colour set below.
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.darker_grey));

            switch (type) {

                case obd_vin:
                    name = context.getString(type.titleId);
                    value = diagnosticState.states.get(key);
                    iconRes = null;
                    break;

                case obd_mil_status:
                    // The MIL row shows no value text. Its icon and name colour show whether the
                    // status is "1" (on) or anything else (off).
                    final boolean isOn = "1".equals(diagnosticState.states.get(StateType.obd_mil_status.name()));
                    iconRes = isOn ? R.drawable.ic_check_engine : R.drawable.ic_check_engine_crossed;
                    int color = isOn ? R.color.check_engine_on : R.color.check_engine_off;
                    holder.nameView.setTextColor(ContextCompat.getColor(getContext(), color));
                    name = context.getString(type.titleId);
                    value = "";
                    break;

                default:
                    iconRes = null;
                    final StateType sType = StateType.fromString(key);
                    value = diagnosticState.states.get(key);
                    // For known types, "true" and "false" are replaced by the type's active or
                    // inactive text when that string id is non-zero, and otherwise kept raw.
                    // Unknown keys are shown with underscores turned into spaces, so "some_state"
                    // becomes "some state".
                    if (sType != StateType.unknown) {
                        name = context.getString(sType.titleId);
                        if ("true".equalsIgnoreCase(value) && sType.activeStringId != 0) {
                            value = context.getString(sType.activeStringId);
                        } else if ("false".equalsIgnoreCase(value) && sType.inactiveStringId != 0) {
                            value = context.getString(sType.inactiveStringId);
                        }
                    } else {
                        name = key.replace("_", " ");
                    }
                    break;
            }

            if (iconRes != null) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));
            } else {
                // GONE removes the icon's space for state rows without an icon.
                holder.icon.setVisibility(View.GONE);
            }
            holder.nameView.setText(name);
            holder.valueView.setText(value);

        }


        private class ItemHolder {
            ImageView icon;
            TextView valueView;
            TextView nameView;

            ItemHolder(View root) {
                icon = (ImageView) root.findViewById(R.id.itemIcon);
                nameView = (TextView) root.findViewById(R.id.itemName);
                valueView = (TextView) root.findViewById(R.id.itemValue);
            }
        }


    }


}
