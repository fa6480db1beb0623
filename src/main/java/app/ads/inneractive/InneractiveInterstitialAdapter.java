/*
 * Adds no behaviour of its own beyond declaring f; the constructor passes every argument unchanged
 * to InneractiveAdapter.
 */
package app.ads.inneractive;

import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;
import com.fyber.marketplace.fairbid.bridge.f;

import java.util.Map;

import org.json.JSONObject;

public class InneractiveInterstitialAdapter extends InneractiveAdapter implements f {

	public InneractiveInterstitialAdapter(String placementId, JSONObject networkConfiguration, Map placement, boolean isWaterfall, a_2 sdk, b_2 nhcSdk) {
		// Unlike the rewarded adapter, which always passes false, this forwards the caller's
		// isWaterfall flag as given.
		super(placementId, networkConfiguration, placement, isWaterfall, sdk, nhcSdk);
	}
}
