/*
 * Two image sources, CAMERA or GALLERY, with no attached data.
 */
package com.renrafen.ad.helpers.enums;

public enum CameraType {
    CAMERA,
    GALLERY
}
