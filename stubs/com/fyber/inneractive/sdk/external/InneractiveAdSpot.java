/* Stand-in for the Fyber Inneractive SDK (not served by any registry): an ad spot. The app only
 * passes it around, so it carries nothing. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
}
