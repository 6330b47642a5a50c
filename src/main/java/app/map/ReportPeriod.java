/*
 * Plain enum of three constants with no fields or methods.
 */
package app.map;

public enum ReportPeriod {
    monthly,
    activeday,
    everyday
}
