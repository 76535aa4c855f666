/*
 * A process-wide Otto bus that also keeps a list of the activities added to it. ThreadEnforcer.ANY
 * lets registration and posting happen from any thread.
 */
package gz.lifesense.bus;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.ArrayList;
import java.util.List;

/**
 * The one event bus (register, unregister, post) and the list of open activities.
 */
public final class AppBus extends Bus {

	/**
	 * One shared instance; every getInstance() caller receives this same object.
	 */
	private static final AppBus bus = new AppBus();

	/**
	 * Activities are kept in the order they were added, and adding one twice keeps both entries.
	 * remove uses identity, and removing an activity that is not in the list does nothing.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppBus() {
		super(ThreadEnforcer.ANY);
	}

	public static AppBus getInstance() {
		return bus;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

}
