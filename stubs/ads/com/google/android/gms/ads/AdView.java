package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's AdView, which no registry serves. AdsViewCmn only holds a field of
 * this type; no ad is shown through it.
 */
public class AdView {
}
