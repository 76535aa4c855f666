package gz.lifesense.bus;

import com.a.a.b;
import com.a.a.m;

public final class ActivityTracker {

	/**
	 * One shared instance; every getBus() caller receives this same object.
	 */
	private static final b bus = new b(m.a);

	public static b getBus() {
		return bus;
	}

}
