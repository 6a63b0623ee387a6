/*
 * Chooses a ranking facade from the user's permission in MeModel and returns null for any
 * permission that a method does not list.
 */
package com.velnodex.healthyfamilyleader.net.adcoderanking;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

public class GetRankingFacadeFactory {
    public static AbstractGetAdcodeRankingFacade createGetSameLevelFacade() {
        MeModel.PERMISSION permission = ModelFactory.getInstance(MeModel.class).getPermission();

        AbstractGetAdcodeRankingFacade facade  = null;

        // Country users get the next-level facade even for the same-level ranking, while province,
        // city and region users get the same-level one.
        switch (permission) {
            case COUNTRY:
                facade = new GetNextLevelAdcodeRankingFacade();
                break;
            case PROVINCE:
            case CITY:
            case REGION:
                facade = new GetSameLevelAdcodeRanking();
                break;
        }

        return facade;
    }

    public static AbstractGetAdcodeRankingFacade createGetNextLevelFacade() {
        MeModel.PERMISSION permission = ModelFactory.getInstance(MeModel.class).getPermission();

        GetNextLevelAdcodeRankingFacade facade  = null;

        // Only province and city users get a next-level facade here.
        switch (permission) {
            case PROVINCE:
            case CITY:
                facade = new GetNextLevelAdcodeRankingFacade();
                break;
        }

        return facade;
    }
}
