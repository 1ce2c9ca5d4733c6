/*
 * Receives the full-screen ad's end callback and queues window.fullScreenEnd() on the GL thread
 * through the bridge's activity.
 */
package org.cocos2dx.javascript;

import com.elvilia.a4399adsdk.FullScreenAdListener;

class FullScreenListener implements FullScreenAdListener {
    final ShowFullScreenTask task;
    FullScreenListener(ShowFullScreenTask task){
        this.task=task;
    }

    @Override
    public void showEnd() {
        task.bridge.mActivity.runOnGLThread(new EvalTask(this,"window.fullScreenEnd();"));
    }

}
