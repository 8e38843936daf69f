/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): which functions the band supports. */
package com.veepoo.protocol.model.datas;

import com.veepoo.protocol.model.enums.EFunctionStatus;

public class FunctionDeviceSupportData {
    private final EFunctionStatus newCalcSport;
    private final EFunctionStatus precisionSleep;

    public FunctionDeviceSupportData(EFunctionStatus newCalcSport, EFunctionStatus precisionSleep) {
        this.newCalcSport = newCalcSport;
        this.precisionSleep = precisionSleep;
    }

    public EFunctionStatus getNewCalcSport() {
        return newCalcSport;
    }

    public EFunctionStatus getPrecisionSleep() {
        return precisionSleep;
    }
}
