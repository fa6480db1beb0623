/*
 * Wraps an Inneractive full-screen ad spot for rewarded placements: the constructor sets up the
 * shared InneractiveAdapter state with waterfall mode off, then registers itself on mController,
 * so reward callbacks reach the j listener held in mEventsListener.
 */
package app.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;
import com.fyber.marketplace.fairbid.bridge.f;
import com.fyber.marketplace.fairbid.bridge.j;

import java.util.Map;

import org.json.JSONObject;

public class InneractiveRewardedAdapter extends InneractiveAdapter<j> implements f, InneractiveFullScreenAdRewardedListener {

	public InneractiveRewardedAdapter(String placementId, JSONObject networkConfiguration, Map<String, String> placement, a_2<?> sdk, b_2 timeoutStateSdk) {
		super(placementId, networkConfiguration, placement, false, sdk, timeoutStateSdk);
		mController.setRewardedListener(this);
	}

	@Override
	public void onAdRewarded(InneractiveAdSpot inneractiveAdSpot) {
		// The field is read once into a local, so the null check and the call see the same
		// listener.
		j eventsListener = mEventsListener;
		// The listener may still be unset when a reward arrives; then the reward is dropped.
		if (eventsListener != null) eventsListener.onReward();
	}
}
