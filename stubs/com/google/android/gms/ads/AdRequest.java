// Stand-in for the ads SDK's AdRequest (that SDK is not served here): an ad request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
