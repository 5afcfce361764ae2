/*
 * Reward video listener that also says whether it accepts a given AdToken.
 */
package com.ellaza.ads.adhandler.support;

import com.ellaza.ads.client.video.RewardVideoADListener;

public interface TokenRewardVideoListener extends RewardVideoADListener {
    boolean accept(AdToken adToken);
}
