package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner view, which no package registry serves. The app only declares
 * a field of this type; the ad stand-in camera.helpers.AdHelper shows no banner.
 */
public class AdView {
}
