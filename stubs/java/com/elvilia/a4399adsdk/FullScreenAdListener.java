/* Stand-in for the 4399 ad service's full-screen ad callback (see README). */
package com.elvilia.a4399adsdk;

public interface FullScreenAdListener {
    void showEnd();
}
