/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): one step of a blood pressure measurement. */
package com.veepoo.protocol.model.datas;

public class BpData {
    private final int highPressure;
    private final int lowPressure;
    private final int progress;

    /** Pressures in mmHg (0 until measured), progress in percent. */
    public BpData(int highPressure, int lowPressure, int progress) {
        this.highPressure = highPressure;
        this.lowPressure = lowPressure;
        this.progress = progress;
    }

    public int getHighPressure() {
        return highPressure;
    }

    public int getLowPressure() {
        return lowPressure;
    }

    public int getProgress() {
        return progress;
    }
}
