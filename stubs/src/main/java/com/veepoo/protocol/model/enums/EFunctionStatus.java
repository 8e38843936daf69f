/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): whether the band supports a function. */
package com.veepoo.protocol.model.enums;

public enum EFunctionStatus {
    SUPPORT, UNSUPPORT
}
