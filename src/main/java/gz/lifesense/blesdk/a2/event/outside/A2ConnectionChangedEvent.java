package gz.lifesense.blesdk.a2.event.outside;

public class A2ConnectionChangedEvent {
    public final boolean isConnected;
    /**
     * isConnected is final and cannot change after construction.
     */
    public A2ConnectionChangedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
