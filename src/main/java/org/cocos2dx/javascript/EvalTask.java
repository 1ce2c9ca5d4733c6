/*
 * Runnable that evaluates one JavaScript string through the Cocos2d-x bridge when run;
 * FullScreenListener posts it to the GL thread.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class EvalTask implements Runnable{
    final FullScreenListener listener;
    final String js;
    EvalTask(FullScreenListener listener,String js){
        this.listener=listener;
        this.js=js;
    }

    @Override
    public void run() {
      Cocos2dxJavascriptJavaBridge.evalString(js);
    }
}
