/*
 * Sends a reminder to a newly built chat team about a freshly taken snapshot, using three chained
 * requests. The population label picks the snapshot type, and GenerateSnapshot returns its sps_id.
 * BuildConversationTeam then makes a team from the given ids, and RemindTeam posts msg with both
 * ids. Each step starts only inside the previous step's onSuccess, and the first failure goes
 * straight to the caller's callback and ends the chain.
 */
package com.velnodex.healthyfamilyleader.net.turnaround;

import com.velnodex.healthyfamilyleader.net.API;

import java.util.ArrayList;

public class SendTurnAroundFacade {
    /**
     * Both ids are set from the RemindTeam reply only when all three steps succeed; until then
     * they hold null or the values from an earlier successful call.
     */
    private String mCharId;
    private String mTeamId;

    public String getCharId() {
        return mCharId;
    }

    public String getTeamId() {
        return mTeamId;
    }

    /**
     * A null popCondition would throw NullPointerException in the string switch below.
     */
    public void sendTurnAround(String popCondition, final ArrayList<String> ids, final String msg, final API.Callback callback) {
        int type;
        switch (popCondition) {
            case "全人群签约":
                type = 1;
                break;
            case "重点人群签约":
                type = 2;
                break;
            case "建档立卡人群签约":
                type = 3;
                break;
            // Any label not listed falls back to type 1, the same type as the all-population
            // label.
            default:
                type = 1;
                break;
        }
        final GenerateSnapshot generateSnapshot = new GenerateSnapshot(new GenerateSnapshot.Request(type));
        generateSnapshot.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                final String spsId = generateSnapshot.getSpsId();
                BuildConversationTeam buildConversationTeam = new BuildConversationTeam(new BuildConversationTeam.Request(ids));
                buildConversationTeam.sendRequest(new API.Callback() {
                    @Override
                    public void onSuccess() {
                        String teamId = buildConversationTeam.getChatTeamId();
                        // Uses the three-argument request, so the reminder type stays at its
                        // default of 9.
                        RemindTeam remindTeam = new RemindTeam(new RemindTeam.Request(spsId, teamId, msg));
                        remindTeam.sendRequest(new API.Callback() {
                            @Override
                            public void onSuccess() {
                                mCharId = remindTeam.getResponse().chat_id;
                                // The team id exposed here comes from the RemindTeam reply, not
                                // from BuildConversationTeam.
                                mTeamId = remindTeam.getResponse().team_id;
                                // The caller hears of success only after both ids are stored, so
                                // the getters already return them inside the caller's onSuccess.
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailed(String error) {
                                callback.onFailed(error);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String error) {
                        callback.onFailed(error);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }
}
