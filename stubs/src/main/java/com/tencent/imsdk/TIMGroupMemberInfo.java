/* Stand-in for the Tencent IM SDK (not served here): keeps the messages sent in this process. */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private String nameCard = "";

    public String getNameCard() {
        return nameCard;
    }
}
