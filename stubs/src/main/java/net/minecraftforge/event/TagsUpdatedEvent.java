// Stand-in for Forge's TagsUpdatedEvent: tags were (re)bound, on the server's data load or on a client.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class TagsUpdatedEvent extends Event {
    public enum UpdateCause { SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED }

    private final UpdateCause cause;

    public TagsUpdatedEvent(UpdateCause cause) { this.cause = cause; }

    public UpdateCause getUpdateCause() { return cause; }
}
