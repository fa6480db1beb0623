/*
 * Checks that the adapter passes a controller reward to whatever events listener is set at that
 * moment, so a reward given before any listener exists is lost.
 */
package app.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;
import com.fyber.marketplace.fairbid.bridge.j;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** Does the FairBid host's part: creates the adapter, sets its events listener, has the SDK reward. */
public class InneractiveRewardedAdapterTest {
    @Test
    public void aRewardReachesTheEventsListenerAndIsDroppedWhileNoneIsSet() {
        InneractiveRewardedAdapter adapter = new InneractiveRewardedAdapter("spot", new JSONObject(), new HashMap<>(), new a_2<>(), new b_2());
        // No listener is set yet, so this reward must not count.
        adapter.mController.reward(new InneractiveAdSpot());

        int[] rewards = {0};
        adapter.mEventsListener = (j) () -> rewards[0]++;
        adapter.mController.reward(new InneractiveAdSpot());
        // Only the reward given after the listener was set counted.
        assertEquals(1, rewards[0]);
    }
}
