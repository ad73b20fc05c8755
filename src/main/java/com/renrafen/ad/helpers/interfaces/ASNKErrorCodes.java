/*
 * Integer error codes built as a chain, each one more than the one before, starting from EC_NONE =
 * 0. Inserting or removing a constant in the middle renumbers every later code. For example,
 * EC_NO_SDCARD is 16 only because sixteen codes come before it.
 */
package com.renrafen.ad.helpers.interfaces;

public interface ASNKErrorCodes {
    int EC_NONE = 0;
    int EC_UNKNOWN = EC_NONE + 1;
    int EC_NO_INSTANCE_FOUND = EC_UNKNOWN + 1;
    int EC_INSTANCE_EXISTS = EC_NO_INSTANCE_FOUND + 1;
    int EC_WRONG_INPUT_PARAMS = EC_INSTANCE_EXISTS + 1;
    int EC_CONNECTION_FAILED = EC_WRONG_INPUT_PARAMS + 1;
    int EC_VIDEO_NOT_EXISTS = EC_CONNECTION_FAILED + 1;
    int EC_VIDEO_EXISTS = EC_VIDEO_NOT_EXISTS + 1;
    int EC_VIDEO_PREPARE_FAILED = EC_VIDEO_EXISTS + 1;
    int EC_VIDEO_NOT_PREPARED = EC_VIDEO_PREPARE_FAILED + 1;
    int EC_VIDEO_UNLOADED = EC_VIDEO_NOT_PREPARED + 1;
    int EC_AUDIO_NOT_EXISTS = EC_VIDEO_UNLOADED + 1;
    int EC_AUDIO_EXISTS = EC_AUDIO_NOT_EXISTS + 1;
    int EC_AUDIO_PREPARE_FAILED = EC_AUDIO_EXISTS + 1;
    /**
     * Unlike the video codes, UNLOADED (14) comes before NOT_PREPARED (15) here.
     */
    int EC_AUDIO_UNLOADED = EC_AUDIO_PREPARE_FAILED + 1;
    int EC_AUDIO_NOT_PREPARED = EC_AUDIO_UNLOADED + 1;
    int EC_NO_SDCARD = EC_AUDIO_NOT_PREPARED + 1;
    int EC_MEDIA_ENCODE_FAILED = EC_NO_SDCARD + 1;
    int EC_SENSOR_NOT_AVAILABLE = EC_MEDIA_ENCODE_FAILED + 1;
    int EC_NETWORK_CREATION_FAILED = EC_SENSOR_NOT_AVAILABLE + 1;
    /**
     * This is the last link, with value 20; a code appended after it would be 21.
     */
    int EC_NETWORK_HANDLE_FAILED = EC_NETWORK_CREATION_FAILED + 1;
}
