/*
 * Chooses a ranking facade by exact match of popCondition against three labels, each tied to one
 * subclass.
 */
package com.velnodex.healthyfamilyleader.net.orgranking;

public class GetOrgRankingFacadeFactory {
    public static AbstractGetOrgRankingFacade createGetOrgRankingFacade(String popCondition) {
        AbstractGetOrgRankingFacade getOrgRankingFacade = null;
        // A string switch throws NullPointerException on a null popCondition. Any other unmatched
        // label leaves the result null.
        switch (popCondition) {
            case "全人群签约": {
                getOrgRankingFacade = new GetAllOrgRankingFacade();
                break;
            }
            case "重点人群签约": {
                getOrgRankingFacade = new GetPointOrgRankingFacade();
                break;
            }
            case "建档立卡人群签约": {
                getOrgRankingFacade = new GetJdlkOrgRankingFacade();
                break;
            }
        }

        return getOrgRankingFacade;
    }
}
