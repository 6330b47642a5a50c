/*
 * Converts numbers between units using a static table of converters indexed by source and target
 * unit ordinals, filled once in the static block. An instance holds its source unit. convert looks
 * up the direct pair and, failing that, undoes the reverse pair when that converter is a scale or
 * an inverse. Otherwise it returns the value unchanged. isConvertible applies the same lookup
 * rules to report whether a real conversion exists.
 */
package app.map;

import static app.map.Unit.*;

/**
 * The table holds one direction for most pairs, and there are no multi-step paths. A pair with neither
 * direction registered, such as feet to yard, comes back unchanged.
 */
public class UnitConverter {

    /**
     * Holds custom as its unit, which makes every convert call on it return its input.
     */
    private static final UnitConverter IDENTITY = new UnitConverter(Unit.custom);

    public static final ScaleConverter KM_TO_MILE = new ScaleConverter(0.6213712096214294);
    public static final Converter<Double, Double> INVERSE_100 = new InverseConverter(100);
    public static final Converter<Double, Double> INVERSE_235 = new InverseConverter(235.2);
    public static final Converter<Double, Double> INVERSE_282 = new InverseConverter(282);

    /**
     * Sized from Unit.values(), so new units get rows and columns automatically; an empty cell
     * means no converter for that direction.
     */
    private static final Converter<Double, Double>[][] CONVERSIONS = new Converter[Unit.values().length][Unit.values().length];

    private static void register(Unit src, Unit dst, Converter<Double, Double> converter) {
        CONVERSIONS[src.ordinal()][dst.ordinal()] = converter;
    }

    private static Converter<Double, Double> lookup(Unit src, Unit dst) {
        return CONVERSIONS[src.ordinal()][dst.ordinal()];
    }

    static {

        // length
        UnitConverter.register(kilometre, metre, new ScaleConverter(1000));
        // Also used for kmh to mph, since both pairs have the same ratio.
        UnitConverter.register(kilometre, mile, KM_TO_MILE);
        UnitConverter.register(kilometre, feet, new ScaleConverter(3280.83984375));
        UnitConverter.register(kilometre, yard, new ScaleConverter(1093.61328125));

        UnitConverter.register(metre, feet, new ScaleConverter(3.2808399200439453));
        UnitConverter.register(metre, yard, new ScaleConverter(1.0936132669448853));

        UnitConverter.register(mile, metre, new ScaleConverter(1609.343994140625));
        UnitConverter.register(mile, yard, new ScaleConverter(1760));
        UnitConverter.register(mile, feet, new ScaleConverter(5280));

        // speed
        UnitConverter.register(kmh, mph, UnitConverter.KM_TO_MILE);
        UnitConverter.register(kmh, knot, new ScaleConverter(0.53995680809021));
        UnitConverter.register(mph, knot, new ScaleConverter(0.8689762353897095));

        // Temperature
        UnitConverter.register(celsius, fahrenheit, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return source * 1.8D + 32D;
            }
        });
        UnitConverter.register(fahrenheit, celsius, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return (source - 32D) * 0.5555555555555556D;
            }
        });

        // Volume
        UnitConverter.register(litre, gallon_imp, new ScaleConverter(0.21996915340423584));
        UnitConverter.register(litre, gallon_us, new ScaleConverter(0.2641720473766327));
        UnitConverter.register(gallon_imp, gallon_us, new ScaleConverter(1.2009505033493042));

        // Fuel consumption
        UnitConverter.register(lp100km, kml, INVERSE_100);
        UnitConverter.register(lp100km, mpg_us, INVERSE_235);
        UnitConverter.register(lp100km, mpg_imp, INVERSE_282);

        UnitConverter.register(mpg_us, kml, new ScaleConverter(0.42500001192092896));
        UnitConverter.register(mpg_imp, kml, new ScaleConverter(0.3540000021457672));
        UnitConverter.register(mpg_us, mpg_imp, new ScaleConverter(1.2009505033493042));


        UnitConverter.register(mpg_us, gp100mile_us, INVERSE_100);
        UnitConverter.register(mpg_imp, gp100mile_imp, INVERSE_100);
        UnitConverter.register(lp100km, gp100mile_us, new ScaleConverter(0.42514368891716003));
        UnitConverter.register(lp100km, gp100mile_imp, new ScaleConverter(0.3540060222148895));
        // Custom formulas like these are not reversed by convert, so the opposite direction is
        // registered separately. For example, 10 kml gives 100 / 23.53 ≈ 4.25, and 4.25
        // gp100mile_us gives 42.5 / 4.25 = 10.
        UnitConverter.register(kml, gp100mile_us, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return 100D / (source * 2.3529410362243652D);
            }
        });
        UnitConverter.register(kml, gp100mile_imp, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return 100D / (source * 2.8248586654663086D);
            }
        });

        UnitConverter.register(gp100mile_us, kml, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return 100D * 0.42500001192092896D / source;
            }
        });

        UnitConverter.register(gp100mile_imp, kml, new Converter<Double, Double>() {
            @Override
            public Double apply(final Double source) {
                return 100D * 0.3540000021457672D / source;
            }
        });

        // Fuel burn rate
        UnitConverter.register(lph, gph_imp, new ScaleConverter(0.21996915340423584));
        UnitConverter.register(lph, gph_us, new ScaleConverter(0.2641720473766327));
        UnitConverter.register(gph_imp, lph, new ScaleConverter(4.5460920333862305));
        UnitConverter.register(gph_us, lph, new ScaleConverter(3.785411834716797));

    }

    private Unit unit;

    public UnitConverter(Unit unit) {
        this.unit = unit;
    }

    /**
     * Null and custom share the IDENTITY instance; any other unit gets a fresh converter.
     */
    public static UnitConverter forUnit(Unit unit) {
        if (unit == null || unit == Unit.custom)
            return UnitConverter.IDENTITY;

        return new UnitConverter(unit);
    }

    public double convert(Unit toUnit, int value) {
        return this.convert(toUnit, (double) value);
    }

    public double convert(Unit toUnit, double value) {
        // The same unit, or null or custom on either side, returns the input value directly.
        if (this.unit == toUnit || this.unit == null || toUnit == null
                || this.unit == Unit.custom || toUnit == Unit.custom)
            return value;

        Converter<Double, Double> converter = lookup(unit, toUnit);
        if (converter == null) {
            // Only scale and inverse conversions can be used in the reverse direction.
            converter = lookup(toUnit, unit);
            if (converter instanceof ScaleConverter) {
                // A scale converter's factor is recovered as apply(1.0) and divided out. For
                // example, 10 miles to kilometre uses the kilometre-to-mile entry and gives 10 /
                // 0.6214 ≈ 16.09.
                return value / converter.apply(1.0);
            } else if (converter instanceof InverseConverter) {
                // An inverse k / v is its own inverse, so the same converter is applied; e.g. 30
                // mpg_us to lp100km gives 235.2 / 30 = 7.84.
                return converter.apply(value);
            } else {
                // A reverse entry of any other converter type is ignored, so the value is returned
                // unchanged.
                converter = null;
            }
        }

        return converter != null ? converter.apply(value) : value;
    }

    public static boolean isConvertible(Unit srcUnit, Unit dstUnit) {
        // Unlike convert, an identical or custom pair counts as not convertible, even though
        // convert returns the value for it.
        if (srcUnit == dstUnit || srcUnit == null || dstUnit == null
                || srcUnit == Unit.custom || dstUnit == Unit.custom)
            return false;

        Converter<Double, Double> converter = lookup(srcUnit, dstUnit);
        if (converter == null) {
            converter = lookup(dstUnit, srcUnit);
            if (!(converter instanceof ScaleConverter) && !(converter instanceof InverseConverter))
                converter = null;
        }

        return converter != null;
    }

    interface Converter<F, T> {
        T apply(F value);
    }

    static class ScaleConverter implements Converter<Double, Double> {
        private double factor;

        ScaleConverter(double factor) {
            this.factor = factor;
        }

        @Override
        public Double apply(Double value) {
            return value * this.factor;
        }
    }

    static class InverseConverter implements Converter<Double, Double> {
        private double divisor;

        InverseConverter(double divisor) {
            this.divisor = divisor;
        }

        @Override
        public Double apply(Double value) {
            // A zero input gives infinity, since this is double division.
            return this.divisor / value;
        }
    }
}
