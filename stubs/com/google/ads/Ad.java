// Stand-in for the ad SDK's Ad (the SDK is served by no registry here): the calls the app makes on an ad.
package com.google.ads;

public interface Ad {
    public void loadAd(AdRequest request);

    public void stopLoading();
}
