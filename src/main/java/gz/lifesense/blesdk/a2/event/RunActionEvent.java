/*
 * Event carrying the action type to run.
 */
package gz.lifesense.blesdk.a2.event;

import gz.lifesense.blesdk.a2.action.ActionType;

public class RunActionEvent {
    public final ActionType action;
    /**
     * The no-argument form sets action to null.
     */
    public RunActionEvent() {this.action = null;}
    public RunActionEvent(ActionType action) {
        this.action = action;
    }
}
