/*
 * Lookup table from numeric API error codes to string resources, which the request listener uses
 * to pick the toast for a failed call.
 */
package com.elralix.android.client.app.api;

import app.map.ViewUtils;

import com.cnaitrack.client.app.R;

import java.util.Map;

public class ApiErrorCodes {

    /**
     * Arguments alternate code and resource id and are not in numeric order, so a new code can go
     * anywhere but must not repeat a key. A code missing here, such as 42, makes the listener show
     * a generic message with the raw code and the server description. Codes 3 and 4 are handled as
     * a lost session before this lookup.
     */
    public static final Map<Integer, Integer> ERROR_MESSAGES = ViewUtils.mapOf(
            1, R.string.error_database_error,
            5, R.string.error_wrong_request_format,
            6, R.string.error_unexpected_error,
            7, R.string.error_invalid_parameters,
            9, R.string.error_too_large_request,
            13, R.string.error_not_permitted,
            101, R.string.error_disabled_in_demo,
            103, R.string.error_user_not_activated,
            201, R.string.error_not_found_in_database,
            204, R.string.error_entity_not_found,
            206, R.string.error_login_in_use,
            207, R.string.error_invalid_captcha,
            211, R.string.error_time_span_big,
            213, R.string.error_device_offline,
            219, R.string.error_not_allowed_for_device_clones,
            221, R.string.error_device_limit_exceeded,
            258, R.string.error_bundle_not_found,
            223, R.string.error_phone_already_in_use,
            224, R.string.error_device_id_already_in_use,
            203, R.string.error_delete_associated_entity,
            236, R.string.error_tariff_restrictions,
            243, R.string.error_device_already_connected,
            249, R.string.error_for_clone_only,
            251, R.string.error_insufficient_funds,
            208, R.string.error_tracker_blocked,
            264, R.string.error_timeout_not_reached);
}
