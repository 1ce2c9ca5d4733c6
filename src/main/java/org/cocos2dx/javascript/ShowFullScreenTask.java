/*
 * UI-thread task that asks the ad SDK to show a full-screen ad, with a FullScreenListener bound
 * back to this bridge.
 */
package org.cocos2dx.javascript;

import com.elvilia.a4399adsdk.Ad4399SDK;

class ShowFullScreenTask implements Runnable {

  final JsBridge bridge;

      ShowFullScreenTask(JsBridge bridge){
         this.bridge=bridge;
         }
         @Override
         public void run(){
         Ad4399SDK.getInstance().showFullScreen(new FullScreenListener(this));
         }
         }
