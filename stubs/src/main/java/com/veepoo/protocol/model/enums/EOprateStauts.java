/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the outcome of a command. */
package com.veepoo.protocol.model.enums;

public enum EOprateStauts {
    OPRATE_SUCCESS, OPRATE_FAIL
}
