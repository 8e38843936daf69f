/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the day's step count. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportData;

public interface ISportDataListener {
    void onSportDataChange(SportData sportData);
}
