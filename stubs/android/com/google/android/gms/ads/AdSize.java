/*
 * Stand-in for Google Play services ads, which no registry here serves. Only the members the
 * app calls; no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
