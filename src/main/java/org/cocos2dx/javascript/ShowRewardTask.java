/*
 * UI-thread task that shows a reward ad, passing a RewardListener that reports results through the
 * bridge.
 */
package org.cocos2dx.javascript;

import com.elvilia.a4399adsdk.Ad4399SDK;

class ShowRewardTask implements Runnable{
     final JsBridge bridge;
     ShowRewardTask(JsBridge bridge){
         this.bridge=bridge;
     }
     @Override
     public void run(){
         Ad4399SDK.getInstance().showReward(new RewardListener(this));
     }
}
