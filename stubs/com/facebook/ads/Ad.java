// Stand-in for Facebook Audience Network's Ad type (the SDK is not served here).
package com.facebook.ads;

public interface Ad {
}
