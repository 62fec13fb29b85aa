// Stand-in for the ad SDK's AdRequest (the SDK is served by no registry here): a request with no targeting.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode {
        NO_FILL,
        NETWORK_ERROR
    }
}
