/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the records of the band's sport mode. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

public interface ISportModelOriginListener {
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);

    void onReadOriginProgress(float progress);

    void onReadOriginComplete();

    void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData);

    void onItemChangeListListener(List<SportModelOriginItemData> list);
}
