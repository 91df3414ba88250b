// Stand-in for Facebook's Audience Network SDK (not served here).
package com.facebook.ads;

public interface Ad {
}
