/*
 * Replaces the app's Application in Robolectric tests so that each test starts as a new process
 * would. onCreate first stops what the previous test's application left running: Bluetooth and
 * band timers, a running save thread, the WebSocket and the request queue. Only then does it reset
 * the static fields, bind the scale SDK's service, run the app's own onCreate and create the
 * service. freshProcess records every static field on its first call and restores them on every
 * later call, also emptying the event bus registrations. appClasses finds the classes to record by
 * walking the directory of compiled classes.
 */
package gz.lifesense.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.squareup.otto.Subscribe;

import gz.lifesense.blesdk.a2.Host;
import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.service.A2BleService;
import gz.lifesense.bus.AppBus;
import gz.lifesense.pedometer.api.HealthApi;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own Application as the phone starts it under Robolectric: each test is a fresh start
 * of the process (the app's static state as it was before the first start), and the system
 * creates and binds the scale SDK's service that the Application asks for.
 */
public class TestApplication extends LifesenseApplication {

    /**
     * Maps each static field to its value at the first record. Collections and maps are stored as
     * copies, so later changes to the live objects do not alter the record; the map is null until
     * freshProcess first runs.
     */
    private static Map<Field, Object> firstState;
    /**
     * The previous test's application, kept so the next onCreate can stop the work it left
     * running.
     */
    private static TestApplication last;

    @Override
    public void onCreate() {
        // The process of the test before ends, and its Bluetooth timer and server requests with it.
        if (last != null) {
            // Runs before freshProcess, since resetting the static fields would lose the
            // references needed to stop this work.
            last.stopBleTimerTask();
        }
        // Its band timers too: a save still running (it ends with an upload through HealthApi) ends
        // first, so that it does not come between the static fields being put back.
        Object band = ReflectionHelpers.getStaticField(BluetoothProtobufManager.class, "instance");
        // The static instance is null when the earlier test never created the band manager. Its
        // timers are reached by field name and cancelled before any save thread is waited on.
        if (band != null) {
            for (String name : new String[] {"responseTimer", "sendTimer"}) {
                Timer timer = ReflectionHelpers.getField(band, name);
                if (timer != null) {
                    timer.cancel();
                }
            }
            // Any thread whose stack currently contains the save task gets up to five seconds to
            // finish; one still running after that is left alone.
            for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.toString(t.getValue()).contains("gz.lifesense.pedometer.protobuf.PedometerDataSaveTask")) {
                    try {
                        t.getKey().join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        // Its WebSocket closes too, and the close reaches the app while that process still stands.
        HealthApi api = ReflectionHelpers.getStaticField(HealthApi.class, "instance");
        if (api != null) {
            // disconnect is not waited on, so closeBlocking waits for the socket close itself.
            // Idling the main looper then delivers the close callbacks posted to the app before
            // its state is reset.
            api.disconnect();
            WebSocketClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(api, "webSocket"), "client");
            if (client != null) {
                try {
                    client.closeBlocking();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        RequestQueue queue = ReflectionHelpers.getStaticField(HealthApi.class, "requestQueue");
        if (queue != null) {
            // Every pending request is cancelled and the queue's threads are stopped, so no reply
            // for the earlier test reaches this one.
            queue.cancelAll(request -> true);
            queue.stop();
        }
        last = this;
        // The reset must come before the service is bound and before the app's onCreate, so both
        // start from the first static state. The service is bound before the app's onCreate runs
        // and created only after it.
        freshProcess();
        ServiceController<A2BleService> service = Host.bindA2Service(this);
        super.onCreate();
        service.create();
    }

    /** The bus finds only the handlers the Application's own class declares, as the app's class does. */
    @Subscribe
    @Override
    public void onA2ReceivedData(A2ReceivedDataEvent event) {
        super.onA2ReceivedData(event);
    }

    /** Puts every static field of the app, the SDK and their stand-ins back as it first was. */
    public static void freshProcess() {
        try {
            // The first call only records, since nothing has changed yet. It happens in the first
            // onCreate, before any test touches the fields.
            if (firstState == null) {
                firstState = new HashMap<Field, Object>();
                for (String name : appClasses()) {
                    // Loading with initialization runs each class's static initializers, so the
                    // recorded values are those a freshly started process holds.
                    for (Field f : Class.forName(name, true, TestApplication.class.getClassLoader()).getDeclaredFields()) {
                        // Synthetic fields are skipped, and so are all static fields of enum
                        // classes, which hold their constants.
                        if (Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()
                                && !f.getDeclaringClass().isEnum()) {
                            f.setAccessible(true);
                            Object value = f.get(null);
                            firstState.put(f, value instanceof Collection ? new ArrayList<Object>((Collection<?>) value)
                                    : value instanceof Map ? new HashMap<Object, Object>((Map<?, ?>) value) : value);
                        }
                    }
                }
                return;
            }
            for (Map.Entry<Field, Object> e : firstState.entrySet()) {
                Field f = e.getKey();
                Object now = f.get(null);
                // Live collections and maps are refilled in place, so final fields, and any code
                // holding the same object, get the first contents back. Other values are set back
                // only on fields that are not final.
                if (now instanceof Collection && e.getValue() instanceof Collection) {
                    ((Collection<Object>) now).clear();
                    ((Collection<Object>) now).addAll((Collection<?>) e.getValue());
                } else if (now instanceof Map && e.getValue() instanceof Map) {
                    ((Map<Object, Object>) now).clear();
                    ((Map<Object, Object>) now).putAll((Map<?, ?>) e.getValue());
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, e.getValue());
                }
            }
            // Otto's Bus keeps its registrations in these private maps. Clearing them, with
            // AppBus's activity list below, drops subscribers the earlier test's screens
            // registered.
            for (String name : new String[] {"handlersByType", "producersByType"}) {
                Field f = com.squareup.otto.Bus.class.getDeclaredField(name);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(AppBus.getInstance())).clear();
            }
            Field activities = AppBus.class.getDeclaredField("activities");
            activities.setAccessible(true);
            ((List<?>) activities.get(AppBus.getInstance())).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The compiled classes of the app, the SDK and the stand-ins the app links. */
    static List<String> appClasses() {
        // LifesenseApplication.class lies under gz/lifesense/pedometer, so four getParentFile
        // calls climb from the file to the class output root.
        File root = new File(ClassLoader.getSystemResource("gz/lifesense/pedometer/LifesenseApplication.class")
                .getPath()).getParentFile().getParentFile().getParentFile().getParentFile();
        List<String> names = new ArrayList<String>();
        // Only these three top-level trees are recorded and reset, so static state in any other
        // library carries over between tests.
        for (String top : new String[] {"gz", "com/tencent", "de/tavendo"}) {
            collect(new File(root, top), top.replace('/', '.'), names);
        }
        return names;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a directory, so a tree that is not on disk
        // adds no names.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, pkg + "." + f.getName(), names);
            } else if (f.getName().endsWith(".class") && !f.getName().equals("R.class") && !f.getName().startsWith("R$")) {
                names.add(pkg + "." + f.getName().replace(".class", ""));
            }
        }
    }
}
