/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge, which can't be had here (see README).
 * There is no JS engine: each script the game would receive is logged under this class's name.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
