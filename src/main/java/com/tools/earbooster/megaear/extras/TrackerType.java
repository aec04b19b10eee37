/*
 * Keys for App.getTracker, each cached to one analytics tracker.
 */
package com.tools.earbooster.megaear.extras;

public enum TrackerType {
	APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER,
}
