/* Stand-in for the Veepoo band SDK (vpprotocol, not served here): the write status of a command sent to the band. */
package com.veepoo.protocol.listener.base;

public interface IBleWriteResponse {
    void onResponse(int code);
}
