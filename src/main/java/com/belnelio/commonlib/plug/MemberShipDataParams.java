package com.belnelio.commonlib.plug;

import com.belnelio.commonlib.bean.MembersShipInfoParams;

/**
 * 会员资料，与 MembersShipInfoParams 是同一份 JSON（GET vip/{userId}）。
 */
public class MemberShipDataParams extends MembersShipInfoParams {
}
