/*
 * Marker with no fields, posted sticky once push registration succeeds and the device token is
 * stored.
 */
package com.velnodex.healthyfamilyleader.utils.alicloudpush;

public class AliCloudPushRegisterSuccessEvent {
}
