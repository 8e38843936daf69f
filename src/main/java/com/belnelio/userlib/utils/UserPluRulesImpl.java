/*
 * Implements the mine module's navigation rule by starting ClubCardActivity and passing along the
 * caller's flag.
 */
package com.belnelio.userlib.utils;

import android.content.Context;
import android.content.Intent;

import com.belnelio.commonlib.plug.master.IMinePlugRules;
import com.belnelio.userlib.club_card.ClubCardActivity;

/**
 * 我的模块的跳转（类型 4）：会员卡页，带上来源 flag，ClubCardActivity 据此打开可购买页。
 */
public class UserPluRulesImpl implements IMinePlugRules {

    @Override
    public void goToClubCard(Context context, String flag) {
        Intent intent = new Intent(context, ClubCardActivity.class);
        // The flag travels under the ClubCardActivity.CLUB_FLAG key, so sender and receiver share
        // one constant.
        intent.putExtra(ClubCardActivity.CLUB_FLAG, flag);
        context.startActivity(intent);
    }
}
