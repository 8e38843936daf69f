/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the band's own settings, sent after the password check. */
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.settings.CustomSettingData;

public interface ICustomSettingDataListener {
    void OnSettingDataChange(CustomSettingData customSettingData);
}
