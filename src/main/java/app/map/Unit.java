/*
 * Measurement units, each with a numeric code and a label; conversion calls hand off to
 * UnitConverter for the source unit.
 */
package app.map;

public enum Unit {
    custom(0, null),
    percent(1, "percent"),
    litre(2, "litre"),
    /**
     * Imperial and US variants share a label, so getLabel alone cannot tell them apart; custom has
     * a null label.
     */
    gallon_imp(3, "gallon"),
    gallon_us(4, "gallon"),

    kilometre(5, "kilometre"),
    mile(6, "mile"),
    celsius(7, "celsius"),
    fahrenheit(8, "fahrenheit"),
    lp100km(9, "lp100km"),
    mpg_imp(10, "mpg"),
    mpg_us(11, "mpg"),
    kml(12, "kml"),
    gp100mile_imp(13, "gp100mile"),
    gp100mile_us(14, "gp100mile"),
    kmh(15, "kmh"),
    mph(16, "mph"),
    knot(17, "knot"),
    metre(18, "metre"),
    yard(19, "yard"),
    feet(20, "feet"),

    lph(21, "lph"),
    gph_imp(22, "gph"),
    gph_us(23, "gph");

    private final int code;
    private final String label;

    Unit(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * If either unit is custom, or both are the same, the value comes back unchanged.
     */
    public double convert(Unit toUnit, double value) {
        return UnitConverter.forUnit(this).convert(toUnit, value);
    }

    public double convert(Unit toUnit, int value) {
        return UnitConverter.forUnit(this).convert(toUnit, value);
    }

    public boolean isConvertibleTo(Unit toUnit) {
        return UnitConverter.isConvertible(this, toUnit);
    }

}
