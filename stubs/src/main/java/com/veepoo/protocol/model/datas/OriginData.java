/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): a record the band sends; the app only logs it. */
package com.veepoo.protocol.model.datas;

public class OriginData {
}
