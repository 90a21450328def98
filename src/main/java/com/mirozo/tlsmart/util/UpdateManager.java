package com.mirozo.tlsmart.util;

/**
 * Held by the main screen for its version check (MainActivityChoose.mUpdateManager). No member
 * of it is used anywhere, so it has none.
 */
public class UpdateManager {
}
