/* Stand-in for TalkingData's missions (see TalkingDataGA and README): each step is logged with the account. */
package com.tendcloud.tenddata;

public class TDGAMission {

    public static void onBegin(String missionId) {
        TalkingDataGA.record("mission begin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("mission completed " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("mission failed " + missionId + " cause=" + cause);
    }
}
