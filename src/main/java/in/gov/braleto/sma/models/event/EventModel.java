/*
 * Carries one event string, set in the constructor or replaced later.
 */
package in.gov.braleto.sma.models.event;

public class EventModel {
    public String event;

    public EventModel(String event) {
        setEvent(event);
    }

    public String getEvent() {
        return event;
    }

    /**
     * Final, so the constructor's call cannot run a subclass override.
     */
    public final void setEvent(String event) {
        this.event = event;
    }
}
