// Stand-in for the Thaumcraft revival mod's AuraNodeModifier: how fast a node regains its charge.
package tc4revival.content;

public enum AuraNodeModifier {
    BRIGHT(50), PALE(400), FADING(0);

    /** Ticks per regained point; 0 never regains. A node without a modifier takes 200. */
    public final int regenTicks;

    AuraNodeModifier(int regenTicks) { this.regenTicks = regenTicks; }
}
