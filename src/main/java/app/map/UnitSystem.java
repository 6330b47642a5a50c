/*
 * Three unit systems, each naming the unit it uses for speed, distance, length, fuel consumption,
 * volume and temperature.
 */
package app.map;

import static app.map.Unit.*;

public enum UnitSystem {
    metric(kmh, kilometre, metre, lp100km, litre, celsius),
    /**
     * Imperial keeps celsius for temperature and only us uses fahrenheit; both non-metric systems
     * share mph, mile and feet.
     */
    imperial(mph, mile, feet, mpg_imp, gallon_imp, celsius),
    us(mph, mile, feet, mpg_us, gallon_us, fahrenheit);

    private final Unit speedUnit;
    private final Unit distanceUnit;
    private final Unit lengthUnit;
    private final Unit fuelUnit;
    private final Unit volumeUnit;
    private final Unit temperatureUnit;

    /**
     * Arguments follow the order speed, distance, length, fuel, volume, temperature. A swapped
     * pair in a constant would mix categories without any error.
     */
    UnitSystem(Unit speedUnit, Unit distanceUnit, Unit lengthUnit, Unit fuelUnit, Unit volumeUnit, Unit temperatureUnit) {
        this.speedUnit = speedUnit;
        this.distanceUnit = distanceUnit;
        this.lengthUnit = lengthUnit;
        this.fuelUnit = fuelUnit;
        this.volumeUnit = volumeUnit;
        this.temperatureUnit = temperatureUnit;
    }

    public Unit getSpeedUnit() {
        return speedUnit;
    }

    public Unit getDistanceUnit() {
        return distanceUnit;
    }

    public Unit getLengthUnit() {
        return lengthUnit;
    }

    public Unit getFuelUnit() {
        return fuelUnit;
    }

    public Unit getVolumeUnit() {
        return volumeUnit;
    }

    public Unit getTemperatureUnit() {
        return temperatureUnit;
    }
}
