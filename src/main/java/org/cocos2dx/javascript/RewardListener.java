/*
 * Turns reward-ad callbacks into bridge calls: a granted reward triggers videoSuccess, a failure
 * triggers videoFailed and shows a short no-ad toast.
 */
package org.cocos2dx.javascript;

import android.widget.Toast;

import com.elvilia.a4399adsdk.RewardAdListener;

class RewardListener implements RewardAdListener{
    final ShowRewardTask task;
    RewardListener(ShowRewardTask task){
        this.task=task;
    }


    @Override
    public void videoReward() {
        task.bridge.videoSuccess();
    }

    @Override
    public void videoFailed() {
        task.bridge.videoFailed();
        Toast.makeText(task.bridge.mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
    }
}
