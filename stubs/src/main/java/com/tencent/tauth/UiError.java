/* Stand-in for the Tencent QQ open SDK (not served here): a plain stand-in. It hands a shared link
   or picture to the QQ client with the system share intent; there is no QQ service behind it. */
package com.tencent.tauth;

public class UiError {
}
