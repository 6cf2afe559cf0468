// Stand-in for Google Mobile Ads' AdRequest, which is not rebuilt here; the code only declares fields of it.
package com.google.android.gms.ads;

public class AdRequest {
}
