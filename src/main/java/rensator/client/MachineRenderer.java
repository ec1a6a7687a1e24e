/*
 * Draws machine block entities and quantum jars, both in the world and as held or inventory items.
 * The block-entity entry point sends jars to renderJar and every machine to renderMachine.
 * renderMachine first handles special kinds that replace the body entirely. Otherwise it looks up
 * a shared legacy model by geometry name, resets it, applies per-kind poses, tints and hidden
 * parts, draws it, and then adds extra effects and floating items. The item renderer reuses the
 * same path with a temporary entity that has no level, so each level-dependent step falls back to
 * a fixed default. Low-level helpers (draw, liquid, quad, vertex) turn parts and quads into
 * vertices in the supplied buffers.
 */
package rensator.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.client.ArcaneBoreModels;
import tc4revival.content.ArcaneBoreBaseBlockEntity;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.TCItems;

import rensator.ExistenceLogic;
import rensator.MachineBlock;
import rensator.MachineEntity;
import rensator.MachineKind;
import rensator.MachineLogic;
import rensator.QuantumJarBlock;
import rensator.QuantumJarItem;
import rensator.TechConfig;
import rensator.Rensator;

import thaumcraft.api.aspects.AspectViews;
import thaumcraft.api.client.ClientAspectViews;

/** Renders machine bodies from legacy geometry, tinted per part, plus quantum jars in world and in hand. */
public final class MachineRenderer implements BlockEntityRenderer<BlockEntity> {
    /**
     * Texture for the arcane bore connector nozzle that coils draw on a neighbouring bore base.
     */
    private static final ResourceLocation BORE_TEXTURE =
            new ResourceLocation("thaumcraft", "textures/models/bore.png");
    // Energy condenser face overlays: side faces and top/bottom faces
    private static final ResourceLocation CONDENSER_OUT = Rensator.id("textures/block/condenserblockout.png");
    private static final ResourceLocation CONDENSER_OUT2 = Rensator.id("textures/block/condenserblockout2.png");
    /**
     * Built on the first call to renderBoreNozzle and then shared by every later render.
     */
    private static ModelPart boreNozzle;
    /**
     * Created lazily by itemRenderer() and shared by all item stacks it draws.
     */
    private static BlockEntityWithoutLevelRenderer itemRenderer;

    /**
     * The context is not kept; all rendering state lives in static helpers so the item renderer
     * can call them without an instance.
     */
    public MachineRenderer(BlockEntityRendererProvider.Context ctx) {}

    /**
     * Maps a machine kind to the name of its legacy model, or null when the kind has no model
     * body. The crystal, catalyst and pylon tests run before the switch, so any kind in those
     * groups gets that shared model regardless of its own case. Callers treat null as "draw
     * nothing here": renderMachine returns at once.
     */
    public static String geometry(MachineKind k) {
        if (k.crystal()) return "crystal";
        if (k.catalyst()) return "catalyst";
        if (ExistenceLogic.pylon(k)) return "existencepylon";
        return switch (k) {
            case QUANTUM_JAR, CREATIVE_JAR -> "essentiacontainer";
            case ESSENTIA_DYNAMO -> "essentiadynamo";
            case NODE_DYNAMO -> "nodedynamo";
            case ECOLOGIC_TRANSMUTER -> "biomemorpher";
            case NODE_FABRICATOR -> "nodegenerator";
            case ORDERLY_LAMP -> "fluxlamp";
            case ESSENTIA_COIL, ITEM_COIL -> "teslacoil";
            case GALVANIZED_BELLOWS -> "electricbellows";
            case ELDRITCH_CONSUMER -> "eldritchconsumer";
            case ADVANCED_DECONSTRUCTION_TABLE -> "advdecontable";
            case ESSENTIA_FUSOR -> "essentiafusor";
            case BLOOD_DYNAMO -> "blooddynamo";
            case BLOOD_FABRICATOR -> "bloodfabricator";
            case HIPPIE_DYNAMO -> "flowerdynamo";
            case MANA_FABRICATOR -> "manafabricator";
            case EXISTENCE_FOUNTAIN -> "existencefountain";
            case EXISTENCE_BURNER, DYNAMIC_EXISTENCE_BURNER -> "existenceburner";
            // A null result makes renderMachine stop before any body or effect is drawn.
            default -> null; // no model geometry for this kind
        };
    }

    /** Model names vs texture file names where they differ. */
    private static String texture(String model, MachineKind k) {
        // Example: model "teslacoil" with ITEM_COIL gives "itemcoil" and any other kind gives
        // "essentiacoil"; unlisted models such as "blooddynamo" keep their own name.
        return switch (model) {
            case "eldritchconsumer" -> "eldcons";
            case "advdecontable" -> "reconstructor";
            case "essentiafusor" -> "fusor";
            case "teslacoil" -> k == MachineKind.ITEM_COIL ? "itemcoil" : "essentiacoil";
            case "crystal" -> "blockcrystal";
            default -> model;
        };
    }

    /**
     * Builds the mod-namespaced path, so "fusor" becomes textures/models/fusor.png under the mod
     * id.
     */
    private static ResourceLocation texture(String name) {
        return Rensator.id("textures/models/" + name + ".png");
    }

    /**
     * Splits the packed RGB into channels scaled to 0..1 and passes them with the separate alpha.
     * For example 0xFF0000 gives red 1, green 0 and blue 0. Any high byte in argb is ignored,
     * because each channel is masked to 8 bits.
     */
    private static void draw(ModelPart part, String tex, PoseStack pose, MultiBufferSource buffers,
                             int light, int overlay, int argb, float alpha) {
        part.m_104306_(pose, buffers.m_6299_(RenderType.m_110473_(texture(tex))), light, overlay,
                (argb >> 16 & 0xFF) / 255f, (argb >> 8 & 0xFF) / 255f, (argb & 0xFF) / 255f, alpha);
    }

    /**
     * Untinted, fully opaque draw: white 0xFFFFFF with alpha 1.
     */
    private static void draw(ModelPart part, String tex, PoseStack pose, MultiBufferSource buffers,
                             int light, int overlay) {
        draw(part, tex, pose, buffers, light, overlay, 0xFFFFFF, 1f);
    }

    /** The legacy model frame: shifted to the block centre with X and Y negated. */
    private static void standard(PoseStack pose) {
        // Raises the origin by a block and a half. After the flip below, the model's Y axis then
        // counts down from the top, which is how the legacy geometry is laid out.
        pose.m_85837_(0.5, 1.5, 0.5);
        pose.m_85841_(-1f, -1f, 1f);
    }

    /** Quarter-turn yaw about Y for a horizontal facing. */
    private static float yaw(Direction d) {
        // NORTH and both vertical directions give 0, so only horizontal facings rotate the label
        // or node fabricator.
        return switch (d) {
            case SOUTH -> 180f;
            case EAST -> 90f;
            case WEST -> 270f;
            default -> 0f;
        };
    }

    @Override
    public void m_6922_(BlockEntity be, float partial, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        // Jars keep their contents on the jar entity itself, so they skip the machine path
        // entirely. The non-creative flag keeps the body untinted.
        if (be instanceof QuantumJarBlock.Entity jar) {
            renderJar(jar.aspect(), jar.amount(), jar.capacity(), jar.filter(), jar.facing(),
                    jar.m_58899_(), false, pose, buffers, light, overlay);
            return;
        }
        // Any other block entity type bound to this renderer draws nothing.
        if (!(be instanceof MachineEntity m)) return;

        renderMachine(m, partial, pose, buffers, light, overlay);
    }

    /**
     * Draws one machine. The same method serves the world renderer and the item renderer; in the
     * item case the level is null and partial is 0. The early-return branches replace the model
     * body completely. The rest of the method is one state-changing block, wrapped in a matching
     * save and restore of the pose stack, followed by effects that are drawn in the unrotated
     * block frame.
     */
    private static void renderMachine(MachineEntity m, float partial, PoseStack pose,
                                      MultiBufferSource buffers, int light, int overlay) {
        // Creative jar: essentia jar body with a magenta tint
        if (m.kind == MachineKind.CREATIVE_JAR) {
            // Reads jar data from the machine entity. The creative flag turns the body magenta in
            // renderJar.
            renderJar(m.aspect(), m.amount(), m.capacity(), m.filter, m.facing(), m.m_58899_(),
                    true, pose, buffers, light, overlay);
            return;
        }
        // Energy condenser: overlay quads on its open sides only
        if (m.kind == MachineKind.ENERGY_CONDENSER && m.m_58904_() != null) {
            // Needs a level because condenserSide depends on the world. Without one, the condenser
            // falls through to the ordinary model lookup.
            renderCondenserFaces(m, pose, buffers, light);
            return;
        }
        // Catalyst running a black hole ritual draws the sphere instead of its body
        if (m.kind.catalyst() && m.state.m_128461_("ritual").startsWith("black_hole")) {
            MachineEffects.sphere(m, pose, buffers, light);
            return;
        }
        var geometry = geometry(m.kind);
        if (geometry == null) return;
        ModelPart root = LegacyGeometry.get(geometry);
        // The shared root is mutated by the per-kind code below; reset every part first
        root.m_171331_().forEach(part -> {
            part.m_233569_();
            part.f_104207_ = true;
        });
        // Level time plus the partial tick gives a smooth tick count for spinning items and
        // rotors. With no level it stays 0, so item renders show a still pose.
        float gameTime = m.m_58904_() == null ? 0 : m.m_58904_().m_46467_() + partial;
        String tex = texture(geometry, m.kind);

        // Drawn before the pose save and in block coordinates, so the fluid box is not affected by
        // the model flips. Example: a half-full tank tops out at 0.24 + 0.75 × 0.5 = 0.615 of the
        // block height. The 0xF000F0 light makes the liquid full-bright.
        if (m.kind == MachineKind.BLOOD_FABRICATOR && m.fluid.getFluidAmount() > 0) {
            IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(m.fluid.getFluid().getFluid());
            liquid(pose, buffers, 0xF000F0, 0.26f, 0.24f, 0.76f,
                    0.24f + 0.75f * m.fluid.getFluidAmount() / m.fluid.getCapacity(),
                    ext.getTintColor(m.fluid.getFluid()), ext.getStillTexture(m.fluid.getFluid()));
        }

        // Every transform made inside the per-kind branches is undone by the matching restore
        // after them, before the effects section.
        pose.m_85836_();
        if (m.kind == MachineKind.GALVANIZED_BELLOWS) {
            bellows(m, root, partial, pose, buffers, light, overlay);
        } else if (m.kind == MachineKind.EXISTENCE_FOUNTAIN) {
            // The fountain does not use standard(); it flips X and Y itself and then shifts, so
            // the 31 fountain parts and 9 liquid parts line up with the block.
            pose.m_85841_(-1f, -1f, 1f);
            pose.m_85837_(0.5, -0.5, -0.5);
            for (int i = 0; i < 31; i++) {
                draw(root.m_171324_("fountain_" + i), "fountain", pose, buffers, light, overlay);
            }
            // Liquid blue channel follows the stored power
            int power = Math.round(255f * ExistenceLogic.power(m) / ExistenceLogic.capacity(m.kind));
            for (int i = 0; i < 9; i++) {
                draw(root.m_171324_("liquid_" + i), "existence", pose, buffers, light, overlay,
                        0x3300 | power, 0.5f);
            }
        } else if (ExistenceLogic.pylon(m.kind)) {
            // Pylons draw four shared "fountain"-textured pylon parts plus a core cube. The cube
            // is lit with 0xF000F0 so its tier colour shows at full brightness.
            pose.m_85837_(0.5, 0.0, 0.5);
            for (int i = 0; i < 4; i++) {
                draw(root.m_171324_("pylon_" + i), "fountain", pose, buffers, light, overlay);
            }
            // Full-bright core cube, coloured per pylon tier
            draw(root.m_171324_("cube"), "white", pose, buffers, 0xF000F0, overlay, switch (m.kind) {
                // Tier 1 is blue, tier 2 teal; every other pylon kind that reaches this branch is
                // green.
                case EXISTENCE_PYLON_1 -> 0x0000B3;
                case EXISTENCE_PYLON_2 -> 0x008080;
                default -> 0x00B300;
            }, 1f);
        } else if (m.kind == MachineKind.EXISTENCE_BURNER || m.kind == MachineKind.DYNAMIC_EXISTENCE_BURNER) {
            // Both burner kinds share geometry. The dynamic burner differs only in the burner
            // texture and a yellower core colour (0x80B300 against 0x00B300).
            pose.m_85837_(0.5, 0.0, 0.5);
            for (int i = 0; i < 2; i++) {
                draw(root.m_171324_("core_" + i), "anvil", pose, buffers, light, overlay);
            }
            draw(root.m_171324_("burner"), m.kind == MachineKind.DYNAMIC_EXISTENCE_BURNER ? "bottomrf" : "anvil", pose, buffers, light,
                    overlay);
            draw(root.m_171324_("cube"), "white", pose, buffers, 0xF000F0, overlay,
                    m.kind == MachineKind.DYNAMIC_EXISTENCE_BURNER ? 0x80B300 : 0x00B300, 1f);
        } else if (m.kind == MachineKind.ESSENTIA_FUSOR) {
            // The fusor body is drawn with no pose transform at all; its phials and output aspect
            // are added after the restore.
            draw(root, tex, pose, buffers, light, overlay);
        } else if (m.kind == MachineKind.ELDRITCH_CONSUMER) {
            // The rotator spins while consuming or cooling down; side panels ease open
            pose.m_85841_(-1f, -1f, 1f);
            // Reads the cooldown from the state tag. A positive cooldown keeps the rotator turning
            // after consumption stops.
            boolean spinning = m.state.m_128451_("consumerCooldown") > 0 || m.active;
            ModelPart rotator = root.m_171324_("rotator");
            rotator.f_104204_ = spinning ? gameTime * 0.15f : 0f;
            // With a level, the panel angle is interpolated between the previous and current panel
            // values by the partial tick. Items show the panels closed at 0. All 20 pieces, four
            // sides of five each, share the same angle.
            float panel = m.m_58904_() == null ? 0f
                    : Mth.m_14179_(partial, m.consumerPanelPrev, m.consumerPanel);
            for (int s = 0; s < 4; s++) {
                for (int p = 0; p < 5; p++) {
                    root.m_171324_("pieces_" + s + "_" + p).f_104203_ = panel;
                }
            }
            draw(root, tex, pose, buffers, light, overlay);
        } else if (m.kind == MachineKind.HIPPIE_DYNAMO) {
            // The flower dynamo uses its own flip and offset instead of standard(), and passes
            // flower=true so dynamoFacing applies its swapped north/south and up/down handling.
            pose.m_85841_(-1f, -1f, 1f);
            pose.m_85837_(-0.5, 0.5, 0.5);
            dynamoFacing(pose, m.facing(), true);
            draw(root, tex, pose, buffers, light, overlay);
        } else if (m.kind == MachineKind.ESSENTIA_COIL || m.kind == MachineKind.ITEM_COIL) {
            // Column in white; top ring red when boosted; bottom ring shows the filter
            standard(pose);
            // Facing turns are applied only in the world; items keep the default upright coil.
            if (m.m_58904_() != null) coilFacing(pose, m.facing());
            ModelPart top = root.m_171324_("TopRing");
            ModelPart bottom = root.m_171324_("BottomRing");
            // The two rings are hidden during the root draw and then drawn on their own, so each
            // can take its own tint while the column stays white.
            top.f_104207_ = false;
            bottom.f_104207_ = false;
            draw(root, tex, pose, buffers, light, overlay);
            top.f_104207_ = true;
            draw(top, tex, pose, buffers, light, overlay, m.boost ? 0xFF0000 : 0xFFFFFF, 1f);
            bottom.f_104207_ = true;
            int filterColor = 0xFFFFFF;
            // An essentia coil shows its filter aspect's colour. An item coil turns green when its
            // stored item filter tag decodes to a non-empty stack. Otherwise the ring stays white.
            if (m.kind == MachineKind.ESSENTIA_COIL && m.filter != null) {
                filterColor = ClientAspectViews.view(m.filter).color();
            } else if (m.kind == MachineKind.ITEM_COIL
                    && !ItemStack.m_41712_(m.state.m_128469_("itemFilter")).m_41619_()) {
                filterColor = 0x00FF00;
            }
            draw(bottom, tex, pose, buffers, light, overlay, filterColor, 1f);
        } else if (m.kind == MachineKind.MANA_FABRICATOR) {
            standard(pose);
            if (m.m_58904_() != null) coilFacing(pose, m.facing());
            draw(root, tex, pose, buffers, light, overlay);
        } else if (m.kind == MachineKind.ORDERLY_LAMP) {
            standard(pose);
            // The lamp model is turned a quarter turn about Y after the standard frame so its
            // named posts line up with the world directions used in fluxLamp.
            pose.m_252781_(Axis.f_252436_.m_252977_(-90f));
            fluxLamp(m, root, tex, pose, buffers, light, overlay);
        } else {
            standard(pose);
            if (m.kind == MachineKind.ESSENTIA_DYNAMO || m.kind == MachineKind.BLOOD_DYNAMO) {
                // Both dynamos are flipped half a turn about X before the shared facing transform
                // with flower=false.
                pose.m_252781_(Axis.f_252529_.m_252977_(180f));
                dynamoFacing(pose, m.facing(), false);
            }
            if (m.kind == MachineKind.NODE_FABRICATOR) {
                // The turn combines a fixed −90° offset with the facing yaw, so a NORTH-facing
                // fabricator turns −90° and a SOUTH-facing one turns 90°.
                pose.m_252781_(Axis.f_252436_.m_252977_(-90f + yaw(m.facing())));
                // Body first without the centre piece, then the centre piece spun while active
                ModelPart centerPiece = root.m_171324_("CenterPiece1");
                centerPiece.f_104207_ = false;
                draw(root, tex, pose, buffers, light, overlay);
                centerPiece.f_104207_ = true;
                // The interpolated spin is applied only while active; inactive fabricators draw
                // the centre piece at 0°.
                float spin = m.m_58904_() == null ? 0 : Mth.m_14179_(partial,
                        m.nodeRotPrev, m.nodeRot);
                pose.m_252781_(Axis.f_252529_.m_252977_(m.active ? spin : 0f));
                draw(centerPiece, tex, pose, buffers, light, overlay);
            } else if (m.kind.crystal()) {
                // Crystal part size depends on how many crystals are stacked below
                int stage = crystalStage(m);
                draw(root.m_171324_(stage == 0 ? "crystalBig" : stage == 1 ? "crystalMed" : "crystalSma"),
                        tex, pose, buffers, light, overlay, ritualColor(m.kind), 0.6f);
            } else if (m.kind.catalyst()) {
                draw(root, tex, pose, buffers, light, overlay, ritualColor(m.kind), 1f);
            } else {
                draw(root, tex, pose, buffers, light, overlay);
            }
        }

        // Restores the pose saved before the per-kind branches, so every effect below starts from
        // the block's own corner.
        pose.m_85849_();
        // Essentia coil facing an arcane bore base: draw the bore's connector nozzle
        if (m.kind == MachineKind.ESSENTIA_COIL && m.m_58904_() != null) {
            Direction dir = m.facing();
            // Looks at the block one step along the coil's facing. The nozzle is drawn only when
            // that block entity is an arcane bore base.
            if (m.m_58904_().m_7702_(m.m_58899_().m_121945_(dir)) instanceof ArcaneBoreBaseBlockEntity) {
                renderBoreNozzle(dir, pose, buffers, light, overlay);
            }
        }
        // The beam is drawn only in the world and while the state tag's "draining" flag is set.
        if (m.kind == MachineKind.NODE_DYNAMO && m.m_58904_() != null && m.state.m_128471_("draining")) {
            MachineEffects.nodeDrainBeam(m, partial, pose, buffers);
        }
        if (m.kind == MachineKind.NODE_FABRICATOR) {
            MachineEffects.arcs(m, pose, buffers);
        }
        // Advanced deconstruction table: the input item spins above the table
        if (m.kind == MachineKind.ADVANCED_DECONSTRUCTION_TABLE && !m.inventory.getStackInSlot(0).m_41619_()) {
            ItemStack shown = m.inventory.getStackInSlot(0);
            boolean block = shown.m_41720_() instanceof BlockItem;
            float lift = block ? 0.4f : 0.3f;
            float size = block ? 0.9f : 0.7f;
            pose.m_85836_();
            pose.m_85837_(0.5, lift, 0.5);
            // Degrees equal ticks modulo 360, so the item turns one degree per tick, a full turn
            // every 360 ticks.
            pose.m_252781_(Axis.f_252436_.m_252977_(gameTime % 360f));
            pose.m_85841_(size, size, size);
            Minecraft.m_91087_().m_91291_().m_269128_(shown,
                    ItemDisplayContext.GROUND, light, overlay,
                    pose, buffers, m.m_58904_(), 0);
            pose.m_85849_();
        }
        // Essentia fusor: a spinning phial on each configured side and the output aspect on top
        if (m.kind == MachineKind.ESSENTIA_FUSOR) {
            for (Direction d : Direction.Plane.HORIZONTAL) {
                int side = m.state.m_128451_("side" + d.ordinal());
                if (side == 0) continue;
                ItemStack phial = ItemStack.m_41712_(
                        m.state.m_128469_("phial" + d.ordinal()));
                if (phial.m_41619_()) {
                    // No stored phial: show what the side would hold
                    var virtual = MachineLogic.sideAspect(m, d);
                    // A side set to 1 whose aspect MachineLogic can resolve shows a filled phial
                    // of that aspect. Any other configured side shows an empty phial.
                    phial = side == 1 && virtual != null ? EssentiaPhialItem.filled(virtual)
                            : new ItemStack((ItemLike) TCItems.EMPTY_PHIAL.get());
                }
                // Places the phial 0.13 from the side it belongs to; the other axis stays centred
                // at 0.5.
                float px = d == Direction.EAST ? 0.87f : d == Direction.WEST ? 0.13f : 0.5f;
                float pz = d == Direction.SOUTH ? 0.87f : d == Direction.NORTH ? 0.13f : 0.5f;
                pose.m_85836_();
                pose.m_85837_(px, 0.76, pz);
                pose.m_252781_(Axis.f_252436_.m_252977_(gameTime % 360f));
                pose.m_85841_(0.65f, 0.65f, 0.65f);
                Minecraft.m_91087_().m_91291_().m_269128_(phial,
                        ItemDisplayContext.GROUND, light, overlay,
                        pose, buffers, m.m_58904_(), 0);
                pose.m_85849_();
            }
            Direction out = MachineLogic.outputSide(m);
            // The output aspect icon appears only when an output side exists and that side yields
            // an aspect. It is laid flat by the X turn and then spun in its own plane.
            Aspect pooled = out == null ? null : MachineLogic.sideAspect(m, out);
            if (pooled != null) {
                pose.m_85836_();
                pose.m_85837_(0.5, 0.77, 0.5);
                pose.m_252781_(Axis.f_252529_.m_252977_(90f));
                pose.m_252781_(Axis.f_252403_.m_252977_(gameTime % 360f));
                aspect(pose, buffers, light, pooled, 0.17f);
                pose.m_85849_();
            }
        }
    }

    /** The orderly lamp body: connector posts toward essentia above and fluid handlers around,
     *  and a core tinted by the stored fluid. */
    private static void fluxLamp(MachineEntity m, ModelPart root,
                                 String tex, PoseStack pose, MultiBufferSource buffers,
                                 int light, int overlay) {
        if (m.m_58904_() != null) {
            BlockPos pos = m.m_58899_();
            BlockEntity above = m.m_58904_().m_7702_(pos.m_7494_());
            if (above instanceof EssentiaTubeBlockEntity
                    || above instanceof EssentiaTransport) {
                ModelPart top = root.m_171324_("TopPost");
                draw(top, tex, pose, buffers, light, overlay);
                draw(root.m_171324_("TopFlat"), tex, pose, buffers, light, overlay);
            }
            // UP is skipped in this loop, so the top pair can appear only through the essentia
            // check above.
            for (Direction side : Direction.values()) {
                if (side == Direction.UP) continue; // the top is handled above
                BlockEntity neighbour = m.m_58904_().m_7702_(pos.m_121945_(side));
                if (neighbour == null
                        || !neighbour.getCapability(ForgeCapabilities.FLUID_HANDLER,
                                side.m_122424_()).isPresent()) continue;
                // Because of the lamp's quarter turn, the model's Right, Back, Front and Left
                // names answer to SOUTH, EAST, WEST and NORTH in the world.
                switch (side) {
                    case SOUTH -> {
                        draw(root.m_171324_("RightPost"), tex, pose, buffers, light, overlay);
                        draw(root.m_171324_("RightFlat"), tex, pose, buffers, light, overlay);
                    }
                    case EAST -> {
                        draw(root.m_171324_("BackPost"), tex, pose, buffers, light, overlay);
                        draw(root.m_171324_("BackFlat"), tex, pose, buffers, light, overlay);
                    }
                    case WEST -> {
                        draw(root.m_171324_("FrontPost"), tex, pose, buffers, light, overlay);
                        draw(root.m_171324_("FrontFlat"), tex, pose, buffers, light, overlay);
                    }
                    case DOWN -> {
                        draw(root.m_171324_("BottomPost"), tex, pose, buffers, light, overlay);
                        draw(root.m_171324_("BottomFlat"), tex, pose, buffers, light, overlay);
                    }
                    case NORTH -> {
                        draw(root.m_171324_("LeftPost"), tex, pose, buffers, light, overlay);
                        draw(root.m_171324_("LeftFlat"), tex, pose, buffers, light, overlay);
                    }
                    default -> {}
                }
            }
        }
        // An empty tank leaves the core white.
        int core = 0xFFFFFF;
        if (m.fluid.getFluidAmount() > 0) {
            // Red and blue stay full; green fades out as the tank fills
            float blend = Math.min(1f, (float) m.fluid.getFluidAmount()
                    / Math.max(1, m.fluid.getCapacity()));
            int green = Math.round(255f * (1f - blend));
            core = 0xFF0000 | (green << 8) | 0xFF;
        }
        draw(root.m_171324_("Core"), tex, pose, buffers, light, overlay, core, 1f);
    }

    /** Arcane bore connector nozzle on the neighbouring block, turned toward this coil. */
    private static void renderBoreNozzle(Direction d, PoseStack pose, MultiBufferSource buffers,
                                         int light, int overlay) {
        // The nozzle model is built once and kept in the static field for all later coils.
        if (boreNozzle == null) boreNozzle = ArcaneBoreModels.connector();
        pose.m_85836_();
        // Moves to the horizontal centre of the neighbouring block along d. Example: EAST gives x
        // 1.5, y 0, z 0.5.
        pose.m_85837_(0.5 + d.m_122429_(), d.m_122430_(), 0.5 + d.m_122431_());
        // The turn is chosen from the direction computed from d, one case per value. Vertical
        // cases also shift half a block before rolling about Z so the nozzle meets the coil face.
        switch (d.m_122424_()) {
            case SOUTH -> pose.m_252781_(Axis.f_252436_.m_252977_(270f));
            case WEST -> pose.m_252781_(Axis.f_252436_.m_252977_(180f));
            case DOWN -> { pose.m_85837_(-0.5, 0.5, 0.0); pose.m_252781_(Axis.f_252403_.m_252977_(-90f)); }
            case NORTH -> pose.m_252781_(Axis.f_252436_.m_252977_(90f));
            case UP -> { pose.m_85837_(0.5, 0.5, 0.0); pose.m_252781_(Axis.f_252403_.m_252977_(90f)); }
            default -> {} // EAST: no rotation
        }
        boreNozzle.m_104301_(pose, buffers.m_6299_(RenderType.m_110458_(BORE_TEXTURE)), light, overlay);
        pose.m_85849_();
    }

    /**
     * Sprite in the block atlas used as the liquid surface inside essentia jars.
     */
    static final ResourceLocation LIQUID_ATLAS =
            new ResourceLocation("thaumcraft", "block/animatedglow");

    /** Condenser face overlays: one quad per open side, pushed slightly outside the block. */
    private static void renderCondenserFaces(MachineEntity m, PoseStack pose,
                                             MultiBufferSource buffers, int light) {
        // A zero count means no open sides, so the per-face checks are skipped. Otherwise each
        // face is tested on its own through condenserSide.
        int sides = m.state.m_128451_("condenserSides");
        if (sides == 0) return;
        for (Direction face : Direction.values()) {
            if (!m.condenserSide(face)) continue;
            // Top and bottom faces use the second overlay texture; the four side faces use the
            // first.
            ResourceLocation texture = face.m_122434_() == Direction.Axis.Y
                    ? CONDENSER_OUT2 : CONDENSER_OUT;
            VertexConsumer out = buffers.m_6299_(RenderType.m_110452_(texture));
            // Pushing the quad 0.002 outward along the face normal stops it sharing depth with the
            // block face and flickering.
            float offset = 0.002f; // keeps the overlay off the block face
            int nx = face.m_122429_(), ny = face.m_122430_(), nz = face.m_122431_();
            // Each case lists its four corners in a winding that faces outward along that face's
            // normal. UVs run 0..1 across the face, and colour is always white.
            switch (face) {
                case SOUTH -> {
                    vertex(out, pose, 0f, 0f, 1f + offset, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, 0f, 1f + offset, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, 1f, 1f + offset, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 0f, 1f, 1f + offset, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                }
                case EAST -> {
                    vertex(out, pose, 1f + offset, 0f, 1f, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f + offset, 0f, 0f, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f + offset, 1f, 0f, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f + offset, 1f, 1f, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                }
                case WEST -> {
                    vertex(out, pose, -offset, 0f, 0f, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, -offset, 0f, 1f, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, -offset, 1f, 1f, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, -offset, 1f, 0f, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                }
                case DOWN -> {
                    vertex(out, pose, 0f, -offset, 1f, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 0f, -offset, 0f, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, -offset, 0f, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, -offset, 1f, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                }
                case NORTH -> {
                    vertex(out, pose, 1f, 0f, -offset, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 0f, 0f, -offset, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 0f, 1f, -offset, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, 1f, -offset, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                }
                case UP -> {
                    vertex(out, pose, 0f, 1f + offset, 0f, 0f, 0f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 0f, 1f + offset, 1f, 0f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, 1f + offset, 1f, 1f, 1f, 0xFFFFFF, light, nx, ny, nz);
                    vertex(out, pose, 1f, 1f + offset, 0f, 1f, 0f, 0xFFFFFF, light, nx, ny, nz);
                }
            }
        }
    }

    /** Turns the coil-style models (coils, mana fabricator) toward their facing. */
    private static void coilFacing(PoseStack pose, Direction d) {
        // A fixed lift of two units comes before the facing-specific step. Each case then
        // translates back and rotates so the coil points along d; UP is only a half turn about X.
        pose.m_252880_(0f, 2f, 0f);
        switch (d) {
            case SOUTH -> { pose.m_252880_(0f, -1f, -1f); pose.m_252781_(Axis.f_252529_.m_252977_(90f)); }
            case EAST -> { pose.m_252880_(1f, -1f, 0f); pose.m_252781_(Axis.f_252436_.m_252977_(270f)); pose.m_252781_(Axis.f_252529_.m_252977_(90f)); }
            case WEST -> { pose.m_252880_(-1f, -1f, 0f); pose.m_252781_(Axis.f_252436_.m_252977_(90f)); pose.m_252781_(Axis.f_252529_.m_252977_(90f)); }
            case DOWN -> { pose.m_252880_(0f, -2f, 0f); pose.m_252781_(Axis.f_252436_.m_252977_(180f)); }
            case NORTH -> { pose.m_252880_(0f, -1f, 1f); pose.m_252781_(Axis.f_252436_.m_252977_(180f)); pose.m_252781_(Axis.f_252529_.m_252977_(90f)); }
            case UP -> pose.m_252781_(Axis.f_252529_.m_252977_(180f));
            default -> {}
        }
    }

    /** Number of crystal blocks directly below (0 to 2). */
    private static int crystalStage(MachineEntity m) {
        if (m.m_58904_() == null) return 0;
        int stage = 0;
        for (int i = 1; i <= 2; i++) {
            if (m.m_58904_().m_8055_(m.m_58899_().m_6625_(i)).m_60734_() instanceof MachineBlock block
                    && block.kind.crystal()) stage++;
            else break;
        }
        return stage;
    }

    /**
     * Picks the tint from the kind id's prefix. Example: an id starting "fire" gives 0xDD0000;
     * prefixes other than earth, fire, water and light fall back to light grey 0xDDDDDD.
     */
    private static int ritualColor(MachineKind k) {
        String id = k.id();
        return id.startsWith("earth") ? 0x00DD00 : id.startsWith("fire") ? 0xDD0000
                : id.startsWith("water") ? 0x0000DD : id.startsWith("light") ? 0x111111 : 0xDDDDDD;
    }

    /** Facing transform shared by the dynamo models; the flower dynamo swaps NORTH/SOUTH and UP/DOWN. */
    private static void dynamoFacing(PoseStack pose, Direction d, boolean flower) {
        // For horizontal facings the model is tipped a quarter turn about X after moving back one
        // unit. Vertical facings use a half turn or a two-unit drop.
        switch (d) {
            case SOUTH, NORTH -> {
                // Mirroring is true for NORTH on ordinary dynamos and for SOUTH on the flower
                // dynamo. The mirrored side moves the other way in Z and adds a half turn about Y.
                boolean mirror = (d == Direction.NORTH) != flower;
                pose.m_252880_(0f, -1f, mirror ? 1f : -1f);
                if (mirror) pose.m_252781_(Axis.f_252436_.m_252977_(180f));
                pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            }
            case EAST, WEST -> {
                pose.m_252880_(d == Direction.WEST ? 1f : -1f, -1f, 0f);
                pose.m_252781_(Axis.f_252436_.m_252977_(d == Direction.WEST ? 270f : 90f));
                pose.m_252781_(Axis.f_252529_.m_252977_(90f));
            }
            case DOWN -> {
                if (flower) pose.m_252781_(Axis.f_252529_.m_252977_(180f));
                else {
                    pose.m_252880_(0f, -2f, 0f);
                    pose.m_252781_(Axis.f_252436_.m_252977_(180f));
                }
            }
            // UP and DOWN trade their two treatments when flower is true, so the flower dynamo's
            // vertical handling is the reverse of the others.
            case UP -> { if (flower) {
                pose.m_252880_(0f, -2f, 0f);
                pose.m_252781_(Axis.f_252436_.m_252977_(180));
            } else pose.m_252781_(Axis.f_252529_.m_252977_(180f)); }
            default -> {}
        }
    }

    /** Bellows: the bag scales with inflation and the top and bottom planks follow it. */
    private static void bellows(MachineEntity m, ModelPart root,
                                float partial, PoseStack pose, MultiBufferSource buffers,
                                int light, int overlay) {
        // Item renders use full inflation, 1. In the world the value is interpolated from the
        // previous and current inflation by the partial tick.
        float inflation = m.m_58904_() == null ? 1f
                : Mth.m_14179_(partial, m.bellowsInflationPrev, m.bellowsInflation);
        // Maps inflation 0..1 onto 0.125..1 of the full bag height. For example, 0.5 gives 0.5625.
        float bagSize = 0.125f + inflation * 0.875f;
        Direction dir = m.facing();
        // Vertical facings tip the whole model a quarter turn about X; horizontal facings only yaw
        // about Y. Example: EAST yaws 90°.
        if (dir == Direction.UP || dir == Direction.DOWN) {
            pose.m_85837_(0.5, 0.5, 0.5);
            pose.m_252781_(Axis.f_252529_.m_252977_(dir == Direction.UP ? -90f : 90f));
            pose.m_252880_(0f, -1f, 0f);
        } else {
            pose.m_85837_(0.5, -0.5, 0.5);
            pose.m_252781_(Axis.f_252436_.m_252977_(switch (dir) {
                case EAST -> 90f; case WEST -> 270f; case NORTH -> 180f; default -> 0f;
            }));
        }
        ModelPart bag = root.m_171324_("Bag");
        pose.m_85836_();
        pose.m_252880_(0f, 1f, 0f);
        // The bag's Y scale follows inflation. For example, 0.5 gives (0.5 + 0.1) / 2 = 0.3, while
        // X and Z stay at half.
        pose.m_85841_(0.5f, (inflation + 0.1f) / 2f, 0.5f);
        // Sets the bag's pivot before drawing so the scale works about that point. The reset at
        // the start of renderMachine restores it for the next machine.
        bag.m_104227_(0f, 0.5f, 0f);
        draw(bag, "electricbellows", pose, buffers, light, overlay);
        pose.m_85849_();

        pose.m_85836_();
        // The planks sit at the ends of the scaled bag. With inflation 0.5 (bag 0.5625), the top
        // plank moves by 0.21875 and the bottom plank by −0.21875.
        pose.m_85837_(0.0, -bagSize / 2f + 0.5, 0.0);
        draw(root.m_171324_("TopPlank"), "electricbellows", pose, buffers, light, overlay);
        pose.m_85849_();

        pose.m_85836_();
        pose.m_85837_(0.0, bagSize / 2f - 0.5, 0.0);
        draw(root.m_171324_("BottomPlank"), "electricbellows", pose, buffers, light, overlay);
        pose.m_85849_();

        draw(root.m_171324_("MiddlePlank"), "electricbellows", pose, buffers, light, overlay);
        draw(root.m_171324_("Nozzle"), "electricbellows", pose, buffers, light, overlay);
    }

    /** Jar body with a liquid column filled by amount/capacity and, if filtered, a label on the facing side. */
    private static void renderJar(Aspect aspect, int amount, int capacity, Aspect filter, Direction facing,
                                  BlockPos pos, boolean creative, PoseStack pose, MultiBufferSource buffers,
                                  int light, int overlay) {
        if (aspect != null && amount > 0) {
            // Example: 32 of 64 gives fill 0.5, so the liquid spans 0.0625 to 0.0625 + 0.65 × 0.5
            // = 0.3875 of the block height. It is drawn full-bright in the aspect's colour.
            float fill = (float) amount / capacity;
            liquid(pose, buffers, 0xF000F0, 0.25f, 0.0625f, 0.75f,
                    0.0625f + 0.65f * fill, ClientAspectViews.view(aspect).color(), LIQUID_ATLAS);
        }
        pose.m_85836_();
        standard(pose);
        draw(LegacyGeometry.get("essentiacontainer"), "essentiacontainer", pose, buffers, light,
                overlay, creative ? 0xFF00FF : 0xFFFFFF, 1f);
        pose.m_85849_();
        if (filter == null) return;
        pose.m_85836_();
        pose.m_85837_(0.5, 0.4, 0.5);
        // Turning by the negative yaw and then stepping −0.316 along Z puts the label just outside
        // the jar face that points toward the facing.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw(facing)));
        pose.m_85837_(0, 0, -0.316);
        // Optional small label tilt derived from the aspect, position and facing
        if (TechConfig.CROOKED_LABELS.get()) {
            // The tilt is fixed for a given filter, x position and facing, so the same jar keeps
            // the same tilt every frame.
            int hash = filter.tag().hashCode() + pos.m_123341_() + facing.ordinal();
            // floorMod keeps the result in 0..3 even for a negative hash, and subtracting 2 gives
            // a tilt of −2, −1, 0 or 1 degrees.
            float degrees = Math.floorMod(hash, 4) - 2; // -2..+1
            pose.m_252781_(Axis.f_252403_.m_252977_(degrees));
        }
        quad(pose, buffers, new ResourceLocation("thaumcraft", "textures/models/label.png"),
                0.25f, 0xFFFFFF, light);
        pose.m_85837_(0, 0, -0.001); // aspect icon just in front of the label
        aspect(pose, buffers, light, filter, 0.168f);
        pose.m_85849_();
    }

    /**
     * The aspect's texture and colour come from its client view. size is the half-width of the
     * square.
     */
    private static void aspect(PoseStack pose, MultiBufferSource buffers, int light, Aspect aspect, float size) {
        AspectViews.Appearance ap = ClientAspectViews.view(aspect);
        quad(pose, buffers, ap.texture(), size, ap.color(), light);
    }

    /** Box from (min, low, min) to (max, high, max) textured with one block-atlas sprite. */
    private static void liquid(PoseStack pose, MultiBufferSource buffers, int light,
                               float min, float low, float max, float high, int argb, ResourceLocation atlas) {
        // The named sprite is taken from the block atlas, and the atlas itself is bound as the
        // texture. Only the sprite's own UV range is sampled.
        var sprite = Minecraft.m_91087_()
                .m_91258_(TextureAtlas.f_118259_).apply(atlas);
        VertexConsumer out = buffers.m_6299_(
                RenderType.m_110473_(TextureAtlas.f_118259_));
        // The eight corners are listed bottom ring then top ring. Each face row picks four of them
        // in an outward winding, and normals lines up with faces row by row.
        float[][] c = {{min, low, min}, {max, low, min}, {max, low, max}, {min, low, max},
                {min, high, min}, {max, high, min}, {max, high, max}, {min, high, max}};
        int[][] faces = {{0, 1, 2, 3}, {7, 6, 5, 4}, {1, 0, 4, 5}, {3, 2, 6, 7}, {0, 3, 7, 4}, {2, 1, 5, 6}};
        int[][] normals = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};
        for (int f = 0; f < 6; f++)
            for (int v = 0; v < 4; v++) {
                float[] p = c[faces[f][v]];
                int[] n = normals[f];
                // Vertices 1 and 2 of each face take one horizontal edge of the sprite and
                // vertices 0 and 3 the other. Vertices 0 and 1 take one vertical edge and 2 and 3
                // the other, so each face maps the whole sprite once.
                vertex(out, pose, p[0], p[1], p[2], v != 0 && v != 3 ? sprite.m_118410_() : sprite.m_118409_(),
                        v < 2 ? sprite.m_118412_() : sprite.m_118411_(), argb, light, n[0], n[1], n[2]);
            }
    }

    /** One textured square of half-size {@code size} centred on the origin. */
    private static void quad(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
                             float size, int argb, int light) {
        // All four corners share the normal (0, 0, −1). V runs from 1 at the bottom to 0 at the
        // top, so the texture appears upright.
        VertexConsumer out = buffers.m_6299_(RenderType.m_110473_(texture));
        vertex(out, pose, -size, -size, 0f, 0f, 1f, argb, light, 0, 0, -1);
        vertex(out, pose, size, -size, 0f, 1f, 1f, argb, light, 0, 0, -1);
        vertex(out, pose, size, size, 0f, 1f, 0f, argb, light, 0, 0, -1);
        vertex(out, pose, -size, size, 0f, 0f, 0f, argb, light, 0, 0, -1);
    }

    /**
     * Writes one full vertex: position and normal transformed by the current pose, RGB taken from
     * argb with alpha always 0xFF, and a fixed overlay value.
     */
    private static void vertex(VertexConsumer out, PoseStack pose, float x, float y, float z,
                               float u, float v, int argb, int light, int nx, int ny, int nz) {
        out.m_252986_(pose.m_85850_().m_252922_(), x, y, z)
                .m_6122_(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, 0xFF)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_85850_().m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /** Shared item renderer: quantum jars from their stack data, machine blocks through a
     *  temporary block entity loaded from the item's block entity tag. */
    public static BlockEntityWithoutLevelRenderer itemRenderer() {
        if (itemRenderer == null) {
            itemRenderer = new BlockEntityWithoutLevelRenderer(
                    Minecraft.m_91087_().m_167982_(),
                    Minecraft.m_91087_().m_167973_()) {
                @Override
                public void m_108829_(ItemStack stack,
                                      ItemDisplayContext context, PoseStack pose,
                                      MultiBufferSource buffers, int light, int overlay) {
                    if (stack.m_41720_() instanceof QuantumJarItem item) {
                        AspectAmounts stored = item.storedAspects(stack);
                        // Only the first stored aspect is shown, with the total of all stored
                        // amounts as the fill level.
                        Aspect aspect = stored.isEmpty() ? null : stored.aspects().get(0);
                        // Reads the filter from the stack's "AspectFilter" tag when the stack has
                        // a tag; otherwise no label is drawn. Fixed NORTH facing and origin
                        // position keep any crooked-label tilt the same for a given filter.
                        Aspect filter = stack.m_41782_()
                                ? MachineLogic.aspect(stack.m_41783_().m_128461_("AspectFilter")) : null;
                        renderJar(aspect, (int) stored.total(), item.capacity(), filter,
                                Direction.NORTH, BlockPos.f_121853_, false, pose, buffers, light, overlay);
                        return;
                    }
                    // Stacks that are neither quantum jars nor machine block items draw nothing.
                    if (!(stack.m_41720_() instanceof BlockItem bi)
                            || !(bi.m_40614_() instanceof MachineBlock block)) return;
                    // A temporary entity at the origin, built from the block's default state and
                    // filled from the item's block entity tag when one exists. It has no level, so
                    // renderMachine uses its level-free defaults.
                    MachineEntity m = new MachineEntity(BlockPos.f_121853_, block.m_49966_());
                    CompoundTag data = BlockItem.m_186336_(stack);
                    if (data != null) m.m_142466_(data);
                    pose.m_85836_();
                    if (block.kind == MachineKind.NODE_FABRICATOR) {
                        // Only the node fabricator is shifted and scaled to 0.32 so its large
                        // model fits the item frame; other kinds render at block size.
                        pose.m_85837_(0.34, 0.04, 0.34); // shrink the large model to fit the item slot
                        pose.m_85841_(0.32f, 0.32f, 0.32f);
                    }
                    renderMachine(m, 0f, pose, buffers, light, overlay);
                    pose.m_85849_();
                }
            };
        }
        return itemRenderer;
    }
}
