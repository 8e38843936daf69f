/* Stand-in for Huawei Mobile Services push (not served here): a plain stand-in. This host has no
   HMS, so a client never connects and reports the failure to its listener. */
package com.huawei.hms.support.api.push;

/** The answer to a token request: without HMS there is no token. */
public class TokenResult {
}
