/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the blood pressure measuring mode. */
package com.veepoo.protocol.model.enums;

public enum EBPDetectModel {
    DETECT_MODEL_PUBLIC
}
