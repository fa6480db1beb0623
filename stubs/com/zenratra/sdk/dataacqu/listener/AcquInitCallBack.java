/* Stand-in for the zenratra data-acquisition SDK (not served by any registry): the init
 * callback. The app implements it without overriding anything, so it declares nothing. */
package com.zenratra.sdk.dataacqu.listener;

public interface AcquInitCallBack {
}
