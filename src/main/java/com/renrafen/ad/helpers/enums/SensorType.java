/*
 * Five selectable sensor kinds, from LOCATION through GYROSCOPE, with no attached data.
 */
package com.renrafen.ad.helpers.enums;

public enum SensorType {
    LOCATION,
    ACCELEROMETER,
    COMPASS,
    SHAKE,
    GYROSCOPE
}
