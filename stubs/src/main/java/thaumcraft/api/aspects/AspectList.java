// Stand-in for Thaumcraft API's AspectList: API-side view over revival aspect amounts.
package thaumcraft.api.aspects;

import tc4revival.aspect.AspectAmounts;

public final class AspectList {
    private final AspectAmounts amounts;

    private AspectList(AspectAmounts amounts) { this.amounts = amounts; }

    /** A list over a copy of the amounts. */
    public static AspectList from(AspectAmounts amounts) { return new AspectList(amounts.copy()); }
    public AspectAmounts unwrap() { return amounts; }
    public int getAmount(Aspect aspect) { return amounts.amount(aspect.unwrap()); }

    public AspectList add(Aspect aspect, int amount) {
        amounts.add(aspect.unwrap(), amount);
        return this;
    }
}
