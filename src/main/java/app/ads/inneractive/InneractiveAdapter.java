package app.ads.inneractive;

import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;
import com.fyber.marketplace.fairbid.bridge.g;

import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the Inneractive adapters that the FairBid host loads: one full-screen unit controller
 * per adapter, and the host's events listener, which the host sets once the adapter is created.
 */
public abstract class InneractiveAdapter<T extends g> {

	/**
	 * Created with the adapter and final, so this adapter keeps the same controller instance for
	 * its whole life.
	 */
	protected final InneractiveFullscreenUnitController mController = new InneractiveFullscreenUnitController();
	/**
	 * Null until assigned; a subclass must check it before forwarding events.
	 */
	protected T mEventsListener;

	public InneractiveAdapter(String placementId, JSONObject networkConfiguration, Map placement, boolean isWaterfall, a_2<?> sdk, b_2 nhcSdk) {
	}
}
