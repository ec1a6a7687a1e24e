// Stand-in for the Thaumcraft revival mod's TCSounds: its sound events.
package tc4revival.content;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Each supplier returns one thaumcraft sound event built at class load.
 */
public final class TCSounds {
    public static final Supplier<SoundEvent> JAR = sound("jar");
    public static final Supplier<SoundEvent> PAGE = sound("page");
    public static final Supplier<SoundEvent> WAND = sound("wand");
    public static final Supplier<SoundEvent> CRAFT_START = sound("craftstart");
    public static final Supplier<SoundEvent> ZAP = sound("zap");

    private static Supplier<SoundEvent> sound(String name) {
        SoundEvent event = SoundEvent.m_262824_(new ResourceLocation("thaumcraft", name));
        return () -> event;
    }

    private TCSounds() {}
}
