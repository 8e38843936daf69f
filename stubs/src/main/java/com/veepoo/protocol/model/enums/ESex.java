/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the wearer's sex. */
package com.veepoo.protocol.model.enums;

public enum ESex {
    MAN, WOMEN
}
