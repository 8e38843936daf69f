/*
 * Process-wide holder for at most one WXInterface. setWxInterface replaces any earlier one, and
 * removeWxInterface clears it back to null.
 */
package com.belnelio.userlib.club_card;

public class WxClubCard {

    public WXInterface wxInterface;
    public WxClubCard wxClubCard;
    private static final WxClubCard manager = new WxClubCard();

    public static WxClubCard getInstance() {
        return manager;
    }

    public void setWxInterface(WXInterface wx) {
        this.wxInterface = wx;
    }

    public void removeWxInterface() {
        wxInterface = null;
    }

}
