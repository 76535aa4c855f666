/*
 * Wires the SDK's Bluetooth service into Robolectric so that a bind from the Application gets a
 * real binder. The service is built, its binder is registered for the component, and only after
 * the Application's own onCreate has run is the service created. ScaleApplication applies this
 * order to every test that names it as its application.
 */
package gz.lifesense.blesdk.a2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import gz.lifesense.blesdk.a2.service.A2BleService;
import gz.lifesense.pedometer.TestApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * What the phone's system does for the app under Robolectric: it creates the SDK's Bluetooth
 * service that the Application starts and binds, and hands its binder to the connection.
 */
public final class Host {

    private Host() {
    }

    /** Call in Application.onCreate before the app's own onCreate; returns the service to create. */
    public static ServiceController<A2BleService> bindA2Service(Application app) {
        ServiceController<A2BleService> service = Robolectric.buildService(A2BleService.class);
        // onBind is called on the built but not yet created service, so the binder is registered
        // before the Application binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, A2BleService.class),
                service.get().onBind(null));
        return service;
    }

    /** The SDK's own Application, in a fresh process, with its service started by the system. */
    public static class ScaleApplication extends A2BleApplication {
        @Override
        public void onCreate() {
            // Runs first, before the binder is registered and before the SDK's own onCreate.
            TestApplication.freshProcess();
            ServiceController<A2BleService> service = bindA2Service(this);
            super.onCreate();
            // Created after super.onCreate, so the service's onCreate finds the Application
            // already set up.
            service.create();
        }
    }
}
