// Stand-in for Blood Magic's SoulNetwork: one player's LP, which a run fills and machines syphon.
package wayoftime.bloodmagic.core.data;

public class SoulNetwork {
    private int currentEssence;

    public int getCurrentEssence() { return currentEssence; }
    public SoulNetwork setCurrentEssence(int essence) { currentEssence = Math.max(0, essence); return this; }

    /** Takes the ticket's whole amount and returns it, or takes nothing and returns 0 when short. */
    public int syphon(SoulTicket ticket) {
        if (ticket.getAmount() < 0 || currentEssence < ticket.getAmount()) return 0;
        currentEssence -= ticket.getAmount();
        return ticket.getAmount();
    }
}
