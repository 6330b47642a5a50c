/*
 * Formats money and measured values as display strings in the context's locale. formatValue
 * converts the value to the display unit when the server unit allows it, picks a label through
 * getUnitLabel or the custom text, and prints at most two decimals. formatMoney uses the locale's
 * currency format and falls back to a plain two-decimal number.
 */
package app.map;

import android.content.Context;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * Money with its currency, and values with their unit labels (string resources "unit_" + label).
 */
public class UnitFormatter {

    /** The amount with two decimals and the currency's symbol; no currency gives the bare number. */
    public static String formatMoney(Double amount, String currency, Context context) {
        // A null amount prints as zero.
        double value = amount == null ? 0 : amount;
        if (TextUtils.isEmpty(currency)) {
            return String.format(context.getResources().getConfiguration().locale, "%.2f", value);
        }
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(context.getResources().getConfiguration().locale);
            // Upper-cased so that a code like "eur" also works; an unknown code makes getInstance
            // throw IllegalArgumentException, which is caught below.
            format.setCurrency(Currency.getInstance(currency.toUpperCase()));
            return format.format(value);
        } catch (IllegalArgumentException e) {
            // E.g. 12.5 with code "abc" gives "12.50 abc" in an English locale.
            return String.format(context.getResources().getConfiguration().locale, "%.2f %s", value, currency);
        }
    }

    /** The localized short label of the unit, its raw label when none exists, "" for custom. */
    public static String getUnitLabel(Context context, Unit unit) {
        if (unit == null || unit.getLabel() == null) return "";
        // E.g. label "km" looks up the string resource unit_km; getIdentifier returns 0 when no
        // such resource exists.
        int id = context.getResources().getIdentifier("unit_" + unit.getLabel(), "string", context.getPackageName());
        return id == 0 ? unit.getLabel() : context.getString(id);
    }

    /** The input's name, or its type with spaces for underscores when it has no name. */
    public static String getInputLabel(Context context, String type, String name) {
        if (!TextUtils.isEmpty(name)) return name;
        // E.g. type "fuel_level" with no name gives "fuel level".
        return type == null ? "" : type.replace('_', ' ');
    }

    /**
     * The value converted from serverUnit to displayUnit where the two convert, with the unit's
     * label; values in custom units keep the customUnits label.
     */
    public static String formatValue(Context context, double value, Unit serverUnit, Unit displayUnit, String customUnits) {
        Unit unit = serverUnit;
        if (serverUnit != null && serverUnit.isConvertibleTo(displayUnit)) {
            value = serverUnit.convert(displayUnit, value);
            unit = displayUnit;
        }
        // A null unit or Unit.custom takes the customUnits text, even when that is null; a null or
        // empty label leaves the bare number.
        String label = unit == null || unit == Unit.custom ? customUnits : getUnitLabel(context, unit);
        // The pattern 0.## drops trailing zeros: 3.0 prints "3" and 3.456 prints "3.46".
        String number = new DecimalFormat("0.##").format(value);
        return TextUtils.isEmpty(label) ? number : number + " " + label;
    }
}
