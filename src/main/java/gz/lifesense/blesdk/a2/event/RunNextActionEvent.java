/*
 * Event carrying one action type; its only constructor takes one, unlike RunActionEvent.
 */
package gz.lifesense.blesdk.a2.event;

import gz.lifesense.blesdk.a2.action.ActionType;

public class RunNextActionEvent {
    public final ActionType action;
    public RunNextActionEvent(ActionType action) {
        this.action = action;
    }
}
