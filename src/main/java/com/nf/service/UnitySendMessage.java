package com.nf.service;

import com.unity3d.player.UnityPlayer;

/**
 * Sends results to the game: each method calls the method of the same name on the receiving game
 * object.
 */
public class UnitySendMessage {
    public static final String GAME_OBJECT = "AndroidReceiver";

    public static void PaymentReturnData(String result) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "PaymentReturnData", result);
    }

    public static void LoginData(String result) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "LoginData", result);
    }

    public static void UserLoginData(String json) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "UserLoginData", json);
    }
}
