// Stand-in for Thaumcraft API's ClientAspectViews: the client's look-up of how an aspect is drawn.
package thaumcraft.api.client;

import tc4revival.aspect.Aspect;
import thaumcraft.api.aspects.AspectViews;

public final class ClientAspectViews {
    public static AspectViews.Appearance view(Aspect aspect) { return AspectViews.of(aspect); }

    private ClientAspectViews() {}
}
