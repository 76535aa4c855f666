/*
 * Event carrying one flag for a changed connection state.
 */
package gz.lifesense.blesdk.a2.event.outside;

public class A2ConnectionChangedEvent {
    public final boolean isConnected;
    public A2ConnectionChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
