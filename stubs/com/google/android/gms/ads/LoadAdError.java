// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: every ad
// load fails, so every screen shows without an ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
