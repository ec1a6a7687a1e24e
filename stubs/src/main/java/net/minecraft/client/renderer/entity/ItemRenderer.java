// Stand-in for Minecraft's ItemRenderer: item models by their texture, and item drawing (custom renderer, else a box).
package net.minecraft.client.renderer.entity;

import java.io.IOException;
import java.io.Reader;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.Direction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    private static final ModelPart BLOCK = new ModelPart(List.of(new ModelPart.Cube(0, 0, 0, 0, 0, 16, 16, 16, 0, 0, 0, false, 16, 16, EnumSet.allOf(Direction.class))), Map.of());
    private static final ModelPart FLAT = new ModelPart(List.of(new ModelPart.Cube(0, 0, 0, 0, 7.5f, 16, 16, 1, 0, 0, 0, false, 16, 16, EnumSet.allOf(Direction.class))), Map.of());
    private final Minecraft minecraft;

    public ItemRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getModel: a model whose particle sprite is the item model's texture */
    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        // Minecraft takes the baked model from the item model shaper and applies overrides using
        // level, entity and seed; this stub ignores those three and returns a model holding only
        // the sprite from the item's JSON.
        var sprite = minecraft.m_91258_(TextureAtlas.f_118259_).apply(texture(stack));
        return () -> sprite;
    }

    /** The sprite of models/item/<id>.json (layer0, particle or all, through its parents); item/<id> when it names none. */
    private ResourceLocation texture(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        ResourceLocation model = new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
        for (int depth = 0; model != null && depth < 8; depth++) {
            JsonObject json;
            try (Reader reader = minecraft.m_91098_().m_215597_(
                    new ResourceLocation(model.m_135827_(), "models/" + model.m_135815_() + ".json"))) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException | RuntimeException missing) {
                break;
            }
            JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
            for (String key : new String[]{"layer0", "particle", "all"}) {
                if (textures.has(key)) return new ResourceLocation(textures.get(key).getAsString());
            }
            model = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        }
        return new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_());
    }

    /** renderStatic: the item's custom renderer when it has one, else a unit block or a flat 1/16-thick card of its texture */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        if (stack.m_41619_()) return;
        // Minecraft calls the custom renderer only when the baked model is marked builtin; this
        // stub calls it for any item that supplies one.
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer();
        if (custom != null) {
            custom.m_108829_(stack, context, pose, buffers, light, overlay);
            return;
        }
        // Minecraft draws the baked model's quads; this stub draws a plain box for block items and
        // a flat card for others.
        ResourceLocation sprite = texture(stack);
        RenderType type = RenderType.m_110452_(new ResourceLocation(sprite.m_135827_(), "textures/" + sprite.m_135815_() + ".png"));
        pose.m_85836_();
        pose.m_85837_(-0.5, -0.5, -0.5);
        (stack.m_41720_() instanceof BlockItem ? BLOCK : FLAT).m_104301_(pose, buffers.m_6299_(type), light, overlay);
        pose.m_85849_();
    }
}
