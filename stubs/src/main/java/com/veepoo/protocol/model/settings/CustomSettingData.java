/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the band's own settings; nothing reads them. */
package com.veepoo.protocol.model.settings;

public class CustomSettingData {
}
