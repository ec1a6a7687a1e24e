// Stand-in for the Thaumcraft revival mod's EssentiaTubeFlow: what a tube holds and how hard it pulls.
package tc4revival.content;

import tc4revival.aspect.*;

public final class EssentiaTubeFlow {
    /** NORMAL tubes carry one unit of one aspect; BUFFER tubes store up to 8 units of any aspects. */
    public enum Kind {
        NORMAL(1), BUFFER(8);

        public final int capacity;

        Kind(int capacity) { this.capacity = capacity; }
    }

    private final Kind kind;
    private AspectAmounts contents = new AspectAmounts();
    int suction;
    Aspect suctionType;

    public EssentiaTubeFlow(Kind kind) { this.kind = kind; }

    public Kind kind() { return kind; }
    /** A copy of what the tube holds. */
    public AspectAmounts contents() { return contents.copy(); }
    public int suction() { return suction; }

    AspectAmounts held() { return contents; }
    void set(AspectAmounts contents) { this.contents = contents; }
}
