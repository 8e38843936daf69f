/* Stand-in for Huawei Mobile Services push (not served here): a plain stand-in. This host has no
   HMS, so a client never connects and reports the failure to its listener. */
package com.huawei.hms.api;

/** Why a connection failed: here always that HMS is missing. */
public class ConnectionResult {
}
