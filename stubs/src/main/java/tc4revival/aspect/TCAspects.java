// Stand-in for the Thaumcraft revival mod's TCAspects: the built-in aspect catalog.
package tc4revival.aspect;

public final class TCAspects {
    private static final AspectCatalog CATALOG = new AspectCatalog();

    static {
        // Primals, in the order the wand and the fabricator cycle through them.
        CATALOG.register("aer", 0xFFFF7E);
        CATALOG.register("terra", 0x56C000);
        CATALOG.register("ignis", 0xFF5A01);
        CATALOG.register("aqua", 0x3CD4FC);
        CATALOG.register("ordo", 0xD5D4EC);
        CATALOG.register("perditio", 0x404040);
        // Compounds: each is made of the two aspects listed after its colour.
        CATALOG.register("vacuos", 0x888888, "aer", "perditio");
        CATALOG.register("lux", 0xFFF663, "aer", "ignis");
        CATALOG.register("motus", 0xCDCCF4, "aer", "ordo");
        CATALOG.register("gelum", 0xE1FFFF, "ignis", "perditio");
        CATALOG.register("vitreus", 0x80FFFF, "terra", "ordo");
        CATALOG.register("victus", 0xDE0005, "aqua", "terra");
        CATALOG.register("venenum", 0x89F000, "aqua", "perditio");
        CATALOG.register("potentia", 0xC0FFFF, "ordo", "ignis");
        CATALOG.register("metallum", 0xB5B5CD, "terra", "vitreus");
        CATALOG.register("mortuus", 0x887788, "victus", "perditio");
        CATALOG.register("herba", 0x01AC00, "victus", "terra");
        CATALOG.register("praecantatio", 0x9700C0, "vacuos", "potentia");
        CATALOG.register("auram", 0xFFC0FF, "praecantatio", "aer");
        CATALOG.register("vitium", 0x800080, "praecantatio", "perditio");
    }

    public static AspectCatalog catalog() { return CATALOG; }

    private TCAspects() {}
}
