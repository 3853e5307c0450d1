// Stand-in for Unity's UnityPlayer: the game engine is not part of this project. It writes each
// message meant for the game to the log (tag "Unity") instead of delivering it to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
