/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): one night of sleep. */
package com.veepoo.protocol.model.datas;

public class SleepData {
    private final TimeData sleepDown;
    private final TimeData sleepUp;
    private final int caliFlag;
    private final int sleepQulity;
    private final int wakeCount;
    private final int deepSleepTime;
    private final int lowSleepTime;
    private final int allSleepTime;
    private final String sleepLine;

    /** Times in minutes; the sleep line holds one digit (0 to 2) a stretch of the night. */
    public SleepData(TimeData sleepDown, TimeData sleepUp, int caliFlag, int sleepQulity, int wakeCount,
                     int deepSleepTime, int lowSleepTime, int allSleepTime, String sleepLine) {
        this.sleepDown = sleepDown;
        this.sleepUp = sleepUp;
        this.caliFlag = caliFlag;
        this.sleepQulity = sleepQulity;
        this.wakeCount = wakeCount;
        this.deepSleepTime = deepSleepTime;
        this.lowSleepTime = lowSleepTime;
        this.allSleepTime = allSleepTime;
        this.sleepLine = sleepLine;
    }

    public TimeData getSleepDown() {
        return sleepDown;
    }

    public TimeData getSleepUp() {
        return sleepUp;
    }

    public int getCali_flag() {
        return caliFlag;
    }

    public int getSleepQulity() {
        return sleepQulity;
    }

    public int getWakeCount() {
        return wakeCount;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public int getAllSleepTime() {
        return allSleepTime;
    }

    public String getSleepLine() {
        return sleepLine;
    }
}
