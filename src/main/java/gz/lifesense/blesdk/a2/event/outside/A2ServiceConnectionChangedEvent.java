/*
 * Event carrying one flag for a changed service connection state, set at construction.
 */
package gz.lifesense.blesdk.a2.event.outside;

public class A2ServiceConnectionChangedEvent {
    public final boolean isConnected;
    public A2ServiceConnectionChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
