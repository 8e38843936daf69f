/*
 * Callbacks reporting a payment's outcome: success, cancellation or failure.
 */
package com.belnelio.userlib.club_card;

public interface WXInterface {
    public void success();
    public void cancle();
    public void faile();
}
