/* Stand-in for the OPPO push client (com.coloros.mcssdk, not served here): a plain stand-in with
   no OPPO push server behind it, so no message ever arrives. */
package com.coloros.mcssdk.mode;

public class CommandMessage {
}
