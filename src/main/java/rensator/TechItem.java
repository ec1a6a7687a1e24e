/*
 * One item class backs several distinct items, and each override picks its behaviour by comparing
 * the id string given to the constructor. An id that no branch matches gets only the Item
 * defaults. The existence_gem is built with m_41503_(100), and its tooltip shows 100 minus
 * m_41773_. Ids in PlayerEvents.TREASURES apply a player effect on the server, ritual_tome opens a
 * client screen, and potency_gem boosts upgradeable machines once each. The coil_coupler works in
 * two steps: one use on a coil stores that coil's packed position and dimension in the stack tag,
 * and a later use on another block reads them back and adds that block to the coil's links.
 */
package rensator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.DistExecutor;

import rensator.client.TechClient;

public class TechItem extends Item {
  /**
   * Every per-item branch below compares against this string. TechRegistry passes the same id the
   * item is registered under.
   */
  public final String id;

  public TechItem(String id) {
    // existence_gem takes m_41503_(100); every other id takes m_41487_, with 64 for potency_gem
    // and 1 for all the rest.
    super(id.equals("existence_gem")
      ? new Properties().m_41503_(100)
      : new Properties().m_41487_(id.equals("potency_gem") ? 64 : 1));
    this.id = id;
  }

  /**
   * Stacks built from the default, such as the ones the creative tab adds, get 100 through
   * m_41721_ for existence_gem.
   */
  @Override public ItemStack m_7968_() { var stack = super.m_7968_(); if (id.equals("existence_gem")) stack.m_41721_(100); return stack; }
  /**
   * Because && binds tighter than ||, the id test guards only the first clause, so existence_gem
   * is true while m_41773_ reads 0 and every other case defers to Item.
   */
  @Override public boolean m_5812_(ItemStack stack) { return id.equals("existence_gem") && stack.m_41773_() == 0 || super.m_5812_(stack); }
  @Override public boolean m_8120_(ItemStack stack) { return false; }
  @Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    // Acts only when f_46443_ is false and the holder is a player. The effect is applied again on
    // every call for a treasure id.
    if (!level.f_46443_ && entity instanceof Player player && PlayerEvents.TREASURES.contains(id)) PlayerEvents.treasureEffect(player, id);
  }
  @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    // DistExecutor keeps the client-only TechClient call off a dedicated server. f_46443_ is
    // passed to m_19092_, so client and server build different results.
    if (id.equals("ritual_tome")) { if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TechClient.openTome()); return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_); }
    return super.m_7203_(level, player, hand);
  }

  /**
   * For coil_coupler this runs the link logic before the clicked block handles the use. It does so
   * only on a coil, or on any block entity once a coil is stored in the tag; every other case
   * falls through to normal block interaction.
   */
  @Override public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
    if (id.equals("coil_coupler")) {
      var target = context.m_43725_().m_7702_(context.m_8083_());
      var selecting = target instanceof MachineEntity machine && (machine.kind == MachineKind.ESSENTIA_COIL || machine.kind == MachineKind.ITEM_COIL);
      if (selecting || (target != null && stack.m_41782_() && stack.m_41783_().m_128441_("coil"))) return m_6225_(context);
    }
    return super.onItemUseFirst(stack, context);
  }

  @Override
  public InteractionResult m_6225_(UseOnContext context) {
    var player = context.m_43723_();
    if (player == null) return InteractionResult.PASS;
    var level = context.m_43725_();
    var pos = context.m_8083_();
    var target = level.m_7702_(pos);
    var stack = context.m_43722_();
    // An already boosted machine passes, so no gem is spent. Otherwise the server sets the boost
    // and takes one gem unless m_7500_ is true for the player.
    if (id.equals("potency_gem") && target instanceof MachineEntity machine && upgradeable(machine.kind)) {
      if (machine.boost) return InteractionResult.PASS;
      if (!level.f_46443_) {
        MachineLogic.setBoost(machine, true, player);
        if (!player.m_7500_()) stack.m_41774_(1);
      }
      return InteractionResult.m_19078_(level.f_46443_);
    }
    // From here on only coil_coupler acts. The permission checks run on both sides, and the client
    // stops with SUCCESS so the tag edits and messages happen once, on the server.
    if (!id.equals("coil_coupler")) return InteractionResult.PASS;
    if (!level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), stack)) return InteractionResult.FAIL;
    if (level.f_46443_) return InteractionResult.SUCCESS;

    var tag = stack.m_41784_();
    // Sneaking (m_6144_) on a coil clears all of its links. A plain use stores its position and
    // dimension instead, replacing any earlier selection.
    if (target instanceof MachineEntity coil && (coil.kind == MachineKind.ITEM_COIL || coil.kind == MachineKind.ESSENTIA_COIL)) {
      if (player.m_6144_()) {
        coil.links.clear();
        coil.changed();
        message(player, "links_cleared");
      } else {
        tag.m_128356_("coil", pos.m_121878_());
        tag.m_128359_("dimension", level.m_46472_().m_135782_().toString());
        message(player, "link_selected");
      }
      return InteractionResult.CONSUME;
    }

    // Linking fails with a message when no coil is stored, when the stored dimension differs from
    // this one, or when the stored position is unloaded or holds no MachineEntity.
    if (!tag.m_128441_("coil")) { message(player, "link_select_first"); return InteractionResult.FAIL; }
    if (!tag.m_128461_("dimension").equals(level.m_46472_().m_135782_().toString())) { message(player, "link_dimension"); return InteractionResult.FAIL; }
    var coilPos = BlockPos.m_122022_(tag.m_128454_("coil"));
    if (!level.m_46805_(coilPos) || !(level.m_7702_(coilPos) instanceof MachineEntity linked)) { message(player, "link_missing"); return InteractionResult.FAIL; }
    // These cases fail without a message: no block entity at the target, the target being the coil
    // itself, or the stored machine no longer being a coil.
    if (target == null || coilPos.equals(pos) || (linked.kind != MachineKind.ITEM_COIL && linked.kind != MachineKind.ESSENTIA_COIL)) return InteractionResult.FAIL;
    // The position m_121945_ gives for the coil's facing can never be linked. Item coils need an
    // item handler capability on the clicked face, while essentia coils defer to
    // CoilLogic.supportsSource.
    var valid = !pos.equals(coilPos.m_121945_(linked.facing())) && (linked.kind == MachineKind.ITEM_COIL
      ? target.getCapability(ForgeCapabilities.ITEM_HANDLER, context.m_43719_()).isPresent()
      : CoilLogic.supportsSource(linked, target, context.m_43719_()));
    if (!valid) { message(player, "link_incompatible"); return InteractionResult.FAIL; }
    // The clicked face goes into state under linkFaces, keyed by the decimal string of the packed
    // position, so linking the same block again overwrites its face. The tag is put back with
    // m_128365_, and changed() follows both edits.
    linked.links.add(pos.m_7949_());
    var faces = linked.state.m_128469_("linkFaces");
    faces.m_128405_(Long.toString(pos.m_121878_()), context.m_43719_().m_122411_());
    linked.state.m_128365_("linkFaces", faces);
    linked.changed();
    message(player, "linked");
    return InteractionResult.CONSUME;
  }

  /**
   * A potency_gem can boost any kind whose dynamo() is true, plus the node fabricator, the
   * advanced deconstruction table and both coils.
   */
  public static boolean upgradeable(MachineKind kind) {
    return kind.dynamo() || kind == MachineKind.NODE_FABRICATOR || kind == MachineKind.ADVANCED_DECONSTRUCTION_TABLE
      || kind == MachineKind.ESSENTIA_COIL || kind == MachineKind.ITEM_COIL;
  }
  /**
   * The key is prefixed, so "linked" becomes message.rensator.linked, and it is sent with true as
   * the second argument to m_5661_.
   */
  private static void message(Player player, String key) {
    player.m_5661_(Component.m_237115_("message.rensator." + key), true);
  }

  /**
   * If m_41773_ reads 30 on an existence_gem, the second line shows 70.
   */
  @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    tooltip.add(Component.m_237115_("tooltip.rensator." + id));
    if (id.equals("existence_gem")) tooltip.add(Component.m_237110_("tooltip.rensator.gem_charge", 100 - stack.m_41773_()));
  }
}
