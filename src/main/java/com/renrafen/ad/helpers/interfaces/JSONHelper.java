/*
 * Shared string constants, mostly JSON key names, for the message envelope and for device,
 * application, contact, calendar and ad-space data. Interface fields are implicitly public static
 * final, so implementing classes use them unqualified. Because they are compile-time constants,
 * they are inlined into callers, so changing a value means recompiling those callers. Many
 * constants share one string, so check the value, not the name, before using two keys in one
 * object.
 */
package com.renrafen.ad.helpers.interfaces;

public interface JSONHelper {
    //Common
    String ERROR_CODE = "errorCode";

    /**
     * Same string as DATA_FIELD, so both constants address the same JSON field.
     */
    String DATA = "data";

    String RESULT = "result";

    String RESULT_ID = "resultID";

    String CALLBACK_ID = "callbackID";

    /**
     * Several names in this list share one string. KEY_NETWORK_NAME and KEY_NAME are both "name",
     * KEY_NETWORK and KEY_NETWORK_TYPE are "network", and KEY_MODE and KEY_INTEGRATION_MODE are
     * "mode". KEY_TYPE, KEY_ADSPACE_TYPE, KEY_AD_TYPE and KEY_AD_SIZE_TYPE are all "type".
     * KEY_PITCH and KEY_YAW reuse "y" and "x" from KEY_Y and KEY_X. The width, height, size and
     * title keys repeat in the same way. A JSONObject put replaces the existing mapping, so
     * writing two such aliases into one object keeps only the last.
     */
    String KEY_NETWORK_NAME = "name", KEY_STATUS = "status", KEY_STATE = "state", KEY_ENABLED = "enabled", KEY_Y = "y", KEY_X = "x", KEY_HEIGHT = "height",
            KEY_WIDTH = "width", KEY_ALIGN = "align", KEY_POSITION = "position", KEY_SIZE = "size", KEY_HEADER_PARAMS = "header_params", KEY_HEADERS = "headers",
            KEY_PARAMS = "params", KEY_METHOD = "method", KEY_URL = "url",
            KEY_MESSAGE = "message", KEY_IS_FAILED = "isFailed", KEY_GEOMETRY = "geometry", KEY_INSTANCE = "instance", KEY_NETWORK = "network",
            KEY_OPTIONS = "options", KEY_AUTOPLAY = "autoplay",
            KEY_FULLSCREEN = "fullscreen", KEY_ADTYPE = "adType", KEY_TITLE = "title", 
            KEY_NAME = "name", KEY_VALUE = "value",
            KEY_STATUS_CODE = "status_code", KEY_RESPONSE_CONTENT = "response",
            KEY_TYPE = "type", KEY_SOUND = "sound", KEY_VIBRATE = "vibrate", KEY_URI = "uri", KEY_PATTERN = "pattern",
            KEY_SENSOR = "sensor", KEY_UPDATE_BY = "updateBy",
            KEY_ROLL = "z", KEY_PITCH = "y", KEY_YAW = "x",
            KEY_PROVIDER = "provider", KEY_SPEED = "speed", KEY_ACCURACY = "accuracy", KEY_TIME = "time",
            KEY_ALTITUDE = "altitude", KEY_LONGITUDE = "longitude", KEY_LATITUDE = "latitude",
            KEY_EVENT = "event", KEY_AVAILABLE = "available", KEY_NETWORK_TYPE = "network", KEY_MODE = "mode",
            KEY_TARGETING = "targeting", KEY_SUPPORTS = "supports",
            KEY_APPLICATION_INFO = "applicationInfo", KEY_DEVICE_INFO = "deviceInfo", KEY_INTEGRATION_MODE = "mode",
            KEY_LOADING_MODE = "loadingMode", KEY_AVAILABLE_NETWORKS = "availableNetworks", KEY_ID = "id",
            KEY_STRING = "string", KEY_SDK_VERSION = "sdkVersion", KEY_REQUESTID = "requestID", KEY_REQUESTID_TIMEOUT = "requestIdTimeout", KEY_HIGHLEVEL_REQUEST_START = "highlevelRequestStart",
            KEY_LIMIT_AD_TRACKING = "limit_ad_tracking",
            RENRAFEN_DEBUG = "renrafenDebug",
            //Ad Space
            KEY_ADSPACE = "adspace",
            KEY_ADSPACE_TYPE = "type",
            KEY_ADSPACE_WIDTH = "width",
            KEY_ADSPACE_HEIGHT = "height",
            KEY_ADSPACE_INTEGRATION_TYPE = "integrationType",
            KEY_TARGETING_TITLE = "title",
            KEY_TARGETING_CONTENT = "content",
            KEY_TARGETING_KEYWORDS = "keywords",
            KEY_AD_OPTIONAL_PARAMETERS = "optional",
            KEY_PUB_ID = "pubid",
            KEY_SLOT_ID = "slotid",
            KEY_AD_TYPE = "type",
            KEY_AD_SIZE = "size",
            KEY_AD_SIZE_TYPE = "type",
            KEY_AD_WIDTH = "width",
            KEY_AD_HEIGHT = "height",
            KEY_AD_TYPE_BANNER = "banner",
            KEY_AD_TYPE_INTERSTITIAL = "interstitial",
            //AdMob sizes
            KEY_ADMOB_SIZE_BANNER = "banner",
            KEY_ADMOB_SIZE_SMART_BANNER = "smart_banner",
            KEY_ADMOB_SIZE_IAB_MRECT = "iab_mrect",
            KEY_ADMOB_SIZE_IAB_BANNER = "iab_banner",
            KEY_ADMOB_SIZE_IAB_LEADERBOARD = "iab_leaderboard",
            //Greystripe sizes
            KEY_GREYSTRIPE_SIZE_BANNER = "banner",
            KEY_GREYSTRIPE_SIZE_MEDIUM_RECTANGLE = "medium_rectangle",
            KEY_GREYSTRIPE_SIZE_LEADERBOARD = "leaderboard",
            //Jumptap
            KEY_JUMPTAP_SIZE_SIMPLE = "simple",
            KEY_JUMPTAP_SIZE_VIDEO = "video",
            //Mobclix keys
            KEY_MOBCLIX_SIZE_IAB = "iab",
            KEY_MOBCLIX_SIZE_XLAD = "xlad",
            //Millennial keys
            KEY_MILLENIAL_SIZE_BANNER_TOP = "banner_top",
            KEY_MILLENIAL_SIZE_BANNER_BOTTOM = "banner_bottom",
            KEY_MILLENIAL_SIZE_BANNER_RECTANGLE = "rectangle",
            KEY_MILLENIAL_SIZE_FULLSCREEN_LAUNCH = "fullscreen_launch",
            KEY_MILLENIAL_SIZE_FULLSCREEN_TRANSITION = "fullscreen_transition"
            ;

    //vCard fields
    String WEBSITE_FIELD = "website";

    String EVENTS_FIELD = "events";

    String RELATIONS_FIELD = "relations";

    String NICKNAMES_FIELD = "nicknames";

    String POSTAL_FIELD = "postal";

    String NOTES_FIELD = "notes";

    String PHONES_FIELD = "phones";

    String IM_FIELD = "im";

    String EMAILS_FIELD = "emails";

    String ORGANIZATION_FIELD = "organization";

    /**
     * Same string as KEY_URL.
     */
    String URL_FIELD = "url";

    String START_DATE_FIELD = "start_date";

    /**
     * Same string as KEY_NAME and KEY_NETWORK_NAME.
     */
    String NAME_FIELD = "name";

    String COUNTRY_FIELD = "country";

    String POSTCODE_FIELD = "postcode";

    String REGION_FIELD = "region";

    String CITY_FIELD = "city";

    String NEIGHBORHOOD_FIELD = "neighborhood";

    String BOX_FIELD = "box";

    String STREET_FIELD = "street";

    String PHONE_FIELD = "phone";

    String PROTOCOL_FIELD = "protocol";

    String DATA_FIELD = "data";

    String TYPE_FIELD = "type";

    String LABEL_FIELD = "label";

    String EMAIL_FIELD = "email";
    //Contact fields
    String OFFICE_LOCATION_FIELD = "office_location";

    /**
     * These contact keys use snake_case, while the envelope keys above use camelCase. JSON keys
     * are case-sensitive, so "phonetic_name" and "phoneticName" would be different fields.
     */
    String PHONETIC_NAME_FIELD = "phonetic_name";

    String SYMBOL_FIELD = "symbol";

    String JOB_DESCRIPTION_FIELD = "job_description";

    String DEPARTMENT_FIELD = "department";

    String TITLE_FIELD = "title";

    String COMPANY_FIELD = "company";

    String PHONETIC_FAMILY_NAME_FIELD = "phonetic_family_name";

    String PHONETIC_MIDDLE_NAME_FIELD = "phonetic_middle_name";

    String PHONETIC_GIVEN_NAME_FIELD = "phonetic_given_name";

    String SUFFIX_FIELD = "suffix";

    String MIDDLE_NAME_FIELD = "middle_name";

    String PREFIX_FIELD = "prefix";

    String FAMILY_NAME_FIELD = "family_name";

    String GIVEN_NAME_FIELD = "given_name";

    String DISPLAY_NAME_FIELD = "display_name";

    /**
     * A selection fragment with one "?" placeholder, appended to a column name: "name" +
     * FIELD_EQUALS gives "name = ?", and the value is supplied separately. The leading space keeps
     * the column name and the operator apart.
     */
    String FIELD_EQUALS = " = ?";

    /**
     * A value rather than a key name, unlike the constants around it.
     */
    String DEVICE_OS = "android";
    //device fields
    String DEVICE_MODEL_FIELD = "device_model";

    String DEVICE_OS_FIELD = "device_os";

    String DEVICE_OS_VERSION_FIELD = "device_os_version";

    String CURRENT_IP_FIELD = "current_ip";

    String PHONE_TYPE_FIELD = "phone_type";

    String NETWORK_TYPE_FIELD = "network_type";

    String DATA_STATE_FIELD = "data_state";

    /**
     * Same string as KEY_ID; DEVICE_ID_FIELD below is the separate "device_id".
     */
    String ID_FIELD = "id";

    String DEVICE_ID_FIELD = "device_id";

    String OPEN_UDID_FIELD = "openudid";

    String DEVICE_SOFTWARE_VERSION = "device_software_version";

    String LINE1_NUMBER_FIELD = "line1_number";

    String COUNTRY_CODE_FIELD = "country_code";

    String CARRIER_FIELD = "carrier";

    String ROAMING_FIELD = "roaming";

    String AVAILABLE_FIELD = "available";

    /**
     * Display width and height reuse "width" and "height", so they collide with KEY_WIDTH and
     * KEY_HEIGHT in one object.
     */
    String DISPLAY_WIDTH_FIELD = "width";

    String DISPLAY_HEIGHT_FIELD = "height";

    String DISPLAY_DENSITY_FIELD = "density";

    String KEYBOARD_FIELD = "keyboard";

    String MCC_FIELD = "mcc";

    String MNC_FIELD = "mnc";

    String NAVIGATION_FIELD = "navigation";

    String ORIENTATION_FIELD = "orientation";

    String TOUCHSCREEN_FIELD = "touchscreen";

    /**
     * Same string as KEY_TYPE and TYPE_FIELD.
     */
    String CONNECTION_TYPE_FIELD = "type";

    String CONNECTION_SUBTYPE_FIELD = "subtype";

    String CONNECTION_REASON_FIELD = "reason";

    String IS_CONNECTED_FIELD = "isConnected";

    String IS_AVAILABLE_FIELD = "isAvailable";

    String HAS_VIBRATOR_FIELD = "hasVibrator";

    String DISPLAY_FIELD = "display";

    String TELEPHONY_FIELD = "telephony";

    String MEMORY_FIELD = "memory";

    String TOTAL_MEMORY_FIELD = "total";

    String FREE_MEMORY_FIELD = "free";

    String CPU_FIELD = "cpu";

    String CPU_USAGE_FIELD = "cpuUsage";

    String MACS_FIELD = "macs";

    /**
     * Same string as KEY_NETWORK and KEY_NETWORK_TYPE.
     */
    String NETWORK_FIELD = "network";

    String VIBRATOR_FIELD = "vibrator";

    String SENSORS_FIELD = "sensors";

    String MISC_FIELD = "misc";

    String PLATFORM_FIELD = "platform";
    //device sensors
    String SENSOR_GPS_FIELD = "gps";

    String SENSOR_ACCELEROMETER_FIELD = "accelerometer";

    String SENSOR_COMPASS_FIELD = "compass";

    String SENSOR_SHAKE_FIELD = "shake";

    String SENSOR_GYROSCOPE_FIELD = "gyroscope";

    /**
     * Several strings here differ from their constant names. KEY_APPLICATION_PACKAGE_NAME is
     * "identifier", KEY_APPLICATION_VERSION_NUMBER is "shortVersion", KEY_APPLICATION_LEVEL is
     * "apiLevel" and KEY_APPLICATION_SOURCE is "sourceMarket". Search by string when matching a
     * payload.
     */
    String KEY_APPLICATION_DISPLAY_NAME = "displayName",
            KEY_APPLICATION_LEVEL = "apiLevel",
            KEY_APPLICATION_SDK_NAME = "sdkName",
            KEY_APPLICATION_VERSION_NUMBER = "shortVersion",
            KEY_APPLICATION_VERSION = "version",
            KEY_APPLICATION_PACKAGE_NAME = "identifier",
            KEY_APPLICATION_PACKAGE_SIGNATURE = "signature",
            KEY_APPLICATION_SOURCE = "sourceMarket",
            KEY_APPLICATION_SAFE_MODE = "safeMode",
            KEY_APPLICATION_SHARED_LIBS = "sharedLibraries",
            KEY_APPLICATION_FEATURE_INFO = "featureInfo",
            KEY_APPLICATION_TARGET_SDK = "targetSdk",
            KEY_APPLICATION_LAST_UPDATE_TIME = "lastUpdateTime",
            KEY_APPLICATION_REQUESTED_PERMISSIONS = "requestedPermissions",
            KEY_APPLICATION_SCREEN_MAX_SIZE = "maxSize"
            ;
    //calendar event fields
    String CALENDAR_FROM_FIELD = "from";

    /**
     * These keys differ from the CALENDAR_* strings in ExtrasHelper: "from"/"to" versus
     * "beginTime"/"endTime", "location" versus "eventLocation", and "repeatRule" versus "rrule".
     * Only "allDay", "title" and "description" match, so the two sets are not interchangeable.
     */
    String CALENDAR_ALL_DAY_FIELD = "allDay";

    String CALENDAR_REPEAT_RULE_FIELD = "repeatRule";

    String CALENDAR_TO_FIELD = "to";

    String CALENDAR_EVENT_TITLE_FIELD = "title";

    String CALENDAR_EVENT_DESCRIPTION_FIELD = "description";

    String CALENDAR_EVENT_LOCATION_FIELD = "location";
}
