package gz.lifesense.blesdk.a2.event;

import gz.lifesense.blesdk.a2.action.ActionType;

public class RunNextActionEvent {
    public final ActionType action;
    /**
     * Stores action as given, with no null check.
     */
    public RunNextActionEvent(ActionType action) {
        this.action = action;
    }
}
