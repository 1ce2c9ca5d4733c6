/* Stand-in for the 4399 ad service's rewarded-video callback (see README). */
package com.elvilia.a4399adsdk;

public interface RewardAdListener {
    void videoReward();

    void videoFailed();
}
