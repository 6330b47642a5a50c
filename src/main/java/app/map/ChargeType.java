/*
 * Plain enum of fifteen constants with no fields or methods.
 */
package app.map;

public enum ChargeType {
    bonus_charge,
    main_charge,
    payment,
    tariff_charge,
    buy,
    sms,
    camera,
    charge,
    credit_charge,
    credit_sms,
    credit_voice,
    order,
    photo,
    tracker,
    voice
}
