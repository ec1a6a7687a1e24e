/*
 * Runs the per-tick behaviour and the right-click handling of machine block entities, choosing the
 * work by each machine's kind. tick pulls essentia from neighbours for most kinds, then hands off
 * to a kind-specific routine, some of them here and some in other classes. Persistent data lives
 * on the MachineEntity, mainly its CompoundTag `state` with keys such as "side<n>", "amount<n>",
 * "aspect<n>", "nodeFuel" and "matrix", next to energy, fuel, aspects and fluid, and each mutation
 * is followed by changed(). The fusor's sides are set up by fusorInteract and markSide and then
 * read by fusion, fusionTransfer, sideInsert and sideExtract.
 */
package rensator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectCatalog;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.EssentiaPhialItem;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.InfusionMatrixBlockEntity;
import tc4revival.content.JarLabelItem;
import tc4revival.content.StoredAspectItem;
import tc4revival.content.TCItems;
import tc4revival.content.TCSounds;
import tc4revival.content.WorldBiomeChanges;
import tc4revival.research.KnowledgeSavedData;

import rensator.compat.MagicIntegration;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.nodes.NodeApi;

public final class MachineLogic {
	/**
	 * An empty id returns null without asking the catalog, and an unknown id also ends as null, so
	 * callers must null-check the result.
	 */
	public static Aspect aspect(String id) {
		return id.isEmpty() ? null : TCAspects.catalog().find(id).orElse(null);
	}
	/**
	 * Returns the block entity only when the position is loaded and null otherwise; callers match
	 * the result with instanceof, so an unloaded or empty neighbour just fails the match.
	 */
	public static BlockEntity loaded(MachineEntity machine, BlockPos position) {
		return machine.m_58904_().m_46805_(position) ? machine.m_58904_().m_7702_(position) : null;
	}
	/**
	 * The fusor skips the generic essentia pull because fusion fills each of its input sides
	 * separately with its own suction rules.
	 */
	public static void tick(MachineEntity machine) {
		if (machine.kind == MachineKind.ESSENTIA_FUSOR)
			fusion(machine);
		else {
			// The condenser makes its own potentia, and the consumer and creative jar are excluded
			// here as well, so only the other kinds with essentia capacity pull from adjacent
			// transports.
			if (machine.kind.essentiaCapacity > 0 && machine.kind != MachineKind.ELDRITCH_CONSUMER
					&& machine.kind != MachineKind.ENERGY_CONDENSER
					&& machine.kind != MachineKind.CREATIVE_JAR) pullEssentia(machine);
			if (machine.kind.dynamo()) dynamo(machine);
			else if (machine.kind.processor()) OreProcessing.tick(machine);
			else switch (machine.kind) {
				case ENERGY_CONDENSER -> condenser(machine);
				case NODE_FABRICATOR -> nodes(machine);
				case ORDERLY_LAMP -> lamp(machine);
				case ECOLOGIC_TRANSMUTER -> {
					// The non-short-circuit | makes two biome attempts every tick, each trying two
					// positions, but energy is paid only once and only if at least one column
					// changed.
					if (machine.runs() && machine.energy >= TechConfig.BIOME.get() && (biome(machine) | biome(machine)))
						machine.pay(TechConfig.BIOME.get());
				}
				case GALVANIZED_BELLOWS -> BellowsLogic.tick(machine);
				case ADVANCED_DECONSTRUCTION_TABLE -> deconstruct(machine);
				case ESSENTIA_COIL, ITEM_COIL -> CoilLogic.tick(machine);
				case ELDRITCH_CONSUMER -> ConsumerLogic.tick(machine);
				case BLOOD_FABRICATOR, MANA_FABRICATOR, MANA_EXCHANGER
					-> MagicIntegration.tick(machine);
				default -> {}
			}
		}
	}
	/**
	 * One unit of potentia is made per tick, but only while running, below capacity and after pay
	 * succeeds; the stock is then pushed out through each side enabled in the condenser side mask.
	 */
	private static void condenser(MachineEntity machine) {
		if (machine.runs() && machine.amount() < machine.capacity() && machine.pay(TechConfig.CONDENSER.get())) {
			machine.aspects.add(aspect("potentia"), 1);
			machine.changed();
			EssentiaStorageApi.changed(machine);
		}
		if (machine.amount() <= 0) return;
		Aspect potentia = aspect("potentia");
		for (Direction side : Direction.values()) {
			if (machine.amount() <= 0 || !machine.condenserSide(side)) continue;
			// Only what the target accepts is extracted, so with 5 stored and a target taking 3, 2
			// stay for the next enabled side or the next tick.
			if (loaded(machine, machine.m_58899_().m_121945_(side)) instanceof EssentiaTransport target
					&& target.canInput(side.m_122424_())) {
				int moved = target.addEssentia(potentia, machine.amount(), side.m_122424_());
				if (moved > 0) machine.extract(potentia, moved, false);
			}
		}
	}
	/**
	 * Moves at most one unit per side per tick, so up to six per tick. The source must have
	 * strictly lower suction than this side and a minimum suction no higher than it.
	 */
	public static void pullEssentia(MachineEntity machine) {
		for (Direction side : Direction.values()) {
			if (machine.canInput(side) && machine.amount() < machine.capacity()
					&& loaded(machine, machine.m_58899_().m_121945_(side))
						instanceof EssentiaTransport source && source.canOutput(side.m_122424_())) {
				Aspect aspect = source.essentiaType(side.m_122424_());
				// Inserting as a simulation first keeps takeEssentia from removing essentia that
				// the machine could not then store.
				if (aspect != null && machine.accepts(aspect)
						&& source.suction(side.m_122424_()) < machine.suction(side)
						&& source.minimumSuction() <= machine.suction(side)
						&& machine.insert(aspect, 1, true) >= 1) {
					int amount = source.takeEssentia(aspect, 1, side.m_122424_());
					if (amount > 0) machine.insert(aspect, amount, false);
				}
			}
		}
	}
	/**
	 * Node dynamos refill nodeFuel from nearby nodes every 21 ticks; every dynamo then turns fuel
	 * into energy and pushes energy out of its front face.
	 */
	private static void dynamo(MachineEntity machine) {
		if (machine.kind == MachineKind.NODE_DYNAMO && machine.ticks % 21 == 0) {
			boolean draining = false;
			// Scanning stops once 16 points are stored. The 9x9x9 cube around the machine is
			// shuffled with a seed from the server random, so no single node is always drained
			// first.
			if (machine.state.m_128451_("nodeFuel") < 16) {
				List<AuraNodeBlockEntity> nearby = new ArrayList<>();
				for (BlockPos position : BlockPos.m_121940_(machine.m_58899_().m_7918_(-4, -4, -4),
						machine.m_58899_().m_7918_(4, 4, 4)))
					if (loaded(machine, position) instanceof AuraNodeBlockEntity node) nearby.add(node);
				Collections.shuffle(nearby, new java.util.Random(machine.server().f_46441_.m_188505_()));
				// Drain one point from the first aspect holding more than one in a random nearby node
				outer: for (AuraNodeBlockEntity node : nearby)
					for (var drain : NodeApi.snapshot(node).charge().unwrap().view().entrySet())
						if (drain.getValue() > 1) {
							NodeApi.extract(node,
									thaumcraft.api.aspects.Aspect.wrap(drain.getKey()), 1, false);
							machine.state.m_128405_("nodeFuel", machine.state.m_128451_("nodeFuel") + 1);
							machine.state.m_128356_("drainPos", node.m_58899_().m_121878_());
							machine.state.m_128405_("drainColor", drain.getKey().color());
							draining = true;
							break outer;
						}
			}
			// The flag is written when it flips and also on every draining cycle, because drainPos
			// and drainColor may have changed even though the flag stayed true.
			if (machine.state.m_128471_("draining") != draining || draining) {
				machine.state.m_128379_("draining", draining);
				machine.changed();
			}
		}
		if (machine.kind == MachineKind.HIPPIE_DYNAMO) MagicIntegration.pullMana(machine, 100);
		// A tick runs only when a full tick's output still fits under energyCapacity. Boost
		// multiplies both output and input use by four while fuel ticks per refill stay the same:
		// unboosted blood gives 400 ticks at 80 from 100 mB, while boosted blood gives 400 ticks
		// at 320 from 400 mB.
		int production = machine.boost ? 320 : 80;
		if (machine.runs() && machine.energy <= machine.kind.energyCapacity - production) {
			// Refuelling happens only below 32 fuel ticks, so input is taken in small batches
			// rather than all at once.
			if (machine.fuel < 32) {
				int multiplier = machine.boost ? 4 : 1;
				if (machine.kind == MachineKind.ESSENTIA_DYNAMO && machine.amount() >= multiplier) {
					Aspect aspect = machine.aspect();
					machine.extract(aspect, multiplier, false);
					machine.fuel += dynamoFuel(aspect, machine);
				} else if (machine.kind == MachineKind.NODE_DYNAMO
						&& machine.state.m_128451_("nodeFuel") >= multiplier) {
					machine.state.m_128405_("nodeFuel", machine.state.m_128451_("nodeFuel") - multiplier);
					machine.fuel += 30;
				} else if (machine.kind == MachineKind.HIPPIE_DYNAMO && machine.mana >= 20 * multiplier) {
					machine.mana -= 20 * multiplier;
					machine.fuel += 160;
				} else if (machine.kind == MachineKind.BLOOD_DYNAMO
						&& machine.fluid.getFluidAmount() >= 100 * multiplier) {
					machine.fluid.drain(100 * multiplier, IFluidHandler.FluidAction.EXECUTE);
					machine.fuel += 400;
				}
			}
			// One fuel tick is spent per game tick, and active turns false as soon as fuel runs
			// out or there is no room for energy.
			if (machine.fuel > 0) {
				machine.energy += production;
				machine.fuel--;
				machine.active = true;
				machine.changed();
			} else machine.active = false;
		} else machine.active = false;
		// Pushes at most 320 per tick through the Forge energy capability of the block in front,
		// asked on its side facing the machine, and subtracts only what it accepted.
		BlockEntity target = loaded(machine, machine.m_58899_().m_121945_(machine.facing()));
		if (target != null && machine.energy > 0) {
			target.getCapability(ForgeCapabilities.ENERGY, machine.facing().m_122424_()).ifPresent(storage -> {
				int sent = storage.receiveEnergy(Math.min(320, machine.energy), false);
				if (sent > 0) {
					machine.energy -= sent;
					machine.changed();
				}
			});
		}
	}
	/**
	 * The energy per unit comes from DynamoFuels, keyed by the aspect's tag.
	 */
	public static int dynamoFuel(Aspect aspect, MachineEntity machine) {
		return DynamoFuels.energy(aspect.tag(), machine);
	}
	/**
	 * The registry key is compared as a string; a fluid without a key becomes "null" and matches
	 * no case, and kinds with no case here accept no fluid.
	 */
	public static boolean validFluid(MachineEntity machine, FluidStack fluid) {
		String id = String.valueOf(ForgeRegistries.FLUIDS.getKey(fluid.getFluid()));
		return switch (machine.kind) {
			case BLOOD_FABRICATOR, BLOOD_DYNAMO -> id.equals("bloodmagic:life_essence_fluid");
			case MANA_EXCHANGER -> id.equals("rensator:mana_condensate");
			case ORDERLY_LAMP -> id.equals("thaumcraft:flux_goo");
			default -> false;
		};
	}
	/**
	 * Works every 10 ticks. A stored bonded position is tried first; if it no longer holds a
	 * loaded matrix, an uneven box from -10,-5,-10 to +9,+4,+9 is scanned and the first matrix
	 * found is stored.
	 */
	private static void lamp(MachineEntity machine) {
		if (machine.ticks % 10 != 0) return;
		BlockPos bonded = machine.state.m_128441_("matrix")
				? BlockPos.m_122022_(machine.state.m_128454_("matrix")) : null;
		InfusionMatrixBlockEntity matrix = bonded == null ? null
				: loaded(machine, bonded) instanceof InfusionMatrixBlockEntity found ? found : null;
		if (matrix == null) for (BlockPos position : BlockPos.m_121940_(
				machine.m_58899_().m_7918_(-10, -5, -10), machine.m_58899_().m_7918_(9, 4, 9)))
			if (loaded(machine, position) instanceof InfusionMatrixBlockEntity found) {
				matrix = found;
				machine.state.m_128356_("matrix", position.m_121878_());
				break;
			}
		if (matrix == null) return;
		// When no crafting is under way the stabilized flag is reset, so each new crafting run can
		// be stabilized again.
		if (!matrix.crafting()) {
			if (machine.state.m_128471_("stabilized")) {
				machine.state.m_128379_("stabilized", false);
				machine.changed();
			}
			return;
		}
		// Once stabilized, the lamp does nothing more until the matrix stops crafting, so each
		// crafting run is stabilized at most once.
		if (machine.state.m_128471_("stabilized")) return;
		// The amount removed is the smallest of the matrix's instability, 5, stored ordo divided
		// by 5 and free tank space divided by 200 mB. With instability 7, ordo 18 and 1000 mB
		// free, that is min(7,5,3,5)=3: 15 ordo spent and 600 mB filled.
		int instability = Math.min(matrix.instability(), Math.min(5, Math.min(
				machine.aspects.amount(aspect("ordo")) / 5, (machine.fluid.getCapacity() - machine.fluid.getFluidAmount()) / 200)));
		Fluid stable = ForgeRegistries.FLUIDS.getValue(new ResourceLocation("thaumcraft", "flux_goo"));
		// Nothing is spent if the flux fluid is not registered or resolves to the empty fluid.
		if (instability > 0 && stable != null && stable != Fluids.f_76191_) {
			machine.extract(aspect("ordo"), instability * 5, false);
			matrix.addInstability(-instability);
			machine.fluid.fill(new FluidStack(stable, 200 * instability), IFluidHandler.FluidAction.EXECUTE);
			machine.state.m_128379_("stabilized", true);
			machine.changed();
		}
	}
	/**
	 * mode%3 picks one of the three target biomes. Each of two tries takes x and z offsets made as
	 * the difference of two nextInt(100) values, so in -99..99 and most often near zero; unloaded
	 * columns and columns that already have the target biome are skipped.
	 */
	private static boolean biome(MachineEntity machine) {
		String[] names = {"magical_forest", "eerie", "tainted_land"};
		ResourceKey<Biome> id = ResourceKey.m_135785_(Registries.f_256952_,
				new ResourceLocation("thaumcraft", names[machine.mode % 3]));
		Optional<Holder.Reference<Biome>> biome = machine.server().m_9598_()
				.m_175515_(Registries.f_256952_).m_203636_(id);
		if (biome.isEmpty()) return false;
		for (int i = 0; i < 2; i++) {
			int x = machine.m_58899_().m_123341_() + machine.server().f_46441_.m_188503_(100)
					- machine.server().f_46441_.m_188503_(100);
			int z = machine.m_58899_().m_123343_() + machine.server().f_46441_.m_188503_(100)
					- machine.server().f_46441_.m_188503_(100);
			BlockPos position = new BlockPos(x, machine.m_58899_().m_123342_(), z);
			if (machine.server().m_46805_(position) && !machine.server().m_204166_(position).m_203565_(id)) {
				WorldBiomeChanges.changeColumns(machine.server(), List.of(position), id);
				return true;
			}
		}
		return false;
	}
	/**
	 * Runs only while the owner is online. An item with no resolvable aspects resets progress, so
	 * swapping items restarts the count.
	 */
	private static void deconstruct(MachineEntity machine) {
		if (machine.owner == null
				|| machine.server().m_7654_().m_6846_().m_11259_(machine.owner) == null) return;
		var stack = machine.inventory.getStackInSlot(0);
		AspectAmounts composition = ItemStackAspects.resolve(stack).orElseGet(AspectAmounts::new);
		if (composition.isEmpty()) {
			machine.progress = 0;
			return;
		}
		machine.progress++;
		machine.changed();
		// A cycle takes 80 ticks, or 40 when boosted, and one item is consumed at the end of each
		// cycle even when no knowledge is gained.
		if (machine.progress < (machine.boost ? 40 : 80)) return;
		machine.progress = 0;
		AspectAmounts primals = TCAspects.catalog().toPrimals(composition, AspectCatalog.Reduction.SUM);
		machine.inventory.extractItem(0, 1, false);
		// The chance is min(total,80)/80 times 1/8; primals totalling 20 give 20/80 * 1/8 = 1/32.
		// A random primal then adds one point to the owner's pool while the pool is below
		// Short.MAX_VALUE.
		if (!primals.isEmpty() && machine.server().f_46441_.m_188503_(80) < primals.total()
				&& machine.server().f_46441_.m_188503_(8) == 0) {
			Aspect aspect = primals.aspects().get(machine.server().f_46441_.m_188503_(primals.size()));
			KnowledgeSavedData.get(machine.server().m_7654_()).update(machine.owner,
					machine.server().f_46441_::m_188503_, knowledge -> {
						if (knowledge.poolAmount(aspect) < Short.MAX_VALUE)
							knowledge.changePool(aspect, 1);
						return null;
					});
		}
	}
	/**
	 * Branches are checked in order and the first match returns. true means the click is used;
	 * state changes sit behind the level-side check, while the return value is the same on both
	 * sides so both agree.
	 */
	public static boolean interact(MachineEntity machine, Player player, InteractionHand hand, Direction side) {
		ItemStack held = player.m_21120_(hand);
		// The creative jar always takes the click: sneaking with an empty hand empties it and
		// clears the filter, and a creative-mode player holding a single-aspect item sets the
		// filter.
		if (machine.kind == MachineKind.CREATIVE_JAR) {
			if (held.m_41619_() && player.m_6144_()) {
				if (!machine.m_58904_().f_46443_) {
					machine.filter = null;
					machine.aspects = new AspectAmounts();
					machine.changed();
					EssentiaStorageApi.changed(machine);
					machine.m_58904_().m_5594_(null, machine.m_58899_(), TCSounds.JAR.get(),
							SoundSource.BLOCKS, 1.0f, 1.0f);
				}
			} else if (player.m_7500_() && held.m_41720_() instanceof StoredAspectItem stored) {
				AspectAmounts contents = stored.storedAspects(held);
				if (contents.size() == 1 && !machine.m_58904_().f_46443_) {
					machine.filter = contents.aspects().get(0);
					machine.changed();
					EssentiaStorageApi.changed(machine);
				}
			}
			return true;
		}
		// Sneaking with an empty hand removes boost from an upgradeable machine and hands back a
		// potency gem.
		if (held.m_41619_() && player.m_6144_() && machine.boost
				&& TechItem.upgradeable(machine.kind)) {
			if (!machine.m_58904_().f_46443_) {
				setBoost(machine, false, player);
				returnItem(player,
						new ItemStack(TechRegistry.item("potency_gem")));
			}
			return true;
		}
		if (held.m_150930_(Items.f_41978_) || held.m_150930_(Items.f_42403_)
				|| held.m_150930_(Items.f_42451_)) {
			if (machine.boost && (machine.kind == MachineKind.ITEM_COIL
					|| machine.kind == MachineKind.ESSENTIA_COIL)) return true;
			// The three items pick redstone modes 2, 1 and 0. redstoneItem stores the mode plus
			// one so that 0 means no item was taken; creative players pay nothing and leave
			// nothing to refund.
			int nextRedstone = held.m_150930_(Items.f_41978_) ? 2
					: held.m_150930_(Items.f_42451_) ? 1 : 0;
			// The previous item is refunded before the new one is taken, so each machine holds at
			// most one of these items.
			if (!machine.m_58904_().f_46443_ && machine.redstone != nextRedstone) {
				refundRedstone(machine, player);
				machine.redstone = nextRedstone;
				if (!player.m_7500_()) {
					held.m_41774_(1);
					machine.state.m_128405_("redstoneItem", nextRedstone + 1);
				}
				machine.changed();
			}
			return true;
		}
		if (machine.kind == MachineKind.ENERGY_CONDENSER && player.m_6144_() && side != machine.facing()) {
			if (!machine.m_58904_().f_46443_) {
				// Sneaking on any face but the front flips that face's bit in condenserSides. The
				// block update and neighbour notice tell adjacent blocks the sides changed, and
				// the higher pitch plays when the face was switched on.
				int sides = machine.state.m_128451_("condenserSides") ^ (1 << side.ordinal());
				machine.state.m_128405_("condenserSides", sides);
				machine.changed();
				machine.m_58904_().m_7260_(machine.m_58899_(), machine.m_58900_(), machine.m_58900_(), 3);
				machine.m_58904_().m_46672_(machine.m_58899_(), machine.m_58900_().m_60734_());
				machine.m_58904_().m_5594_(null, machine.m_58899_(), SoundEvents.f_12088_,
						SoundSource.BLOCKS, 0.5f, (sides & 1 << side.ordinal()) != 0 ? 0.6f : 0.5f);
			}
			return true;
		}
		// Sneaking clears the item filter even with something in hand; otherwise a one-item copy
		// of the held stack is saved as the filter.
		if (machine.kind == MachineKind.ITEM_COIL && (player.m_6144_() || !held.m_41619_())) {
			if (!machine.m_58904_().f_46443_) {
				if (player.m_6144_()) machine.state.m_128473_("itemFilter");
				else {
					machine.state.m_128365_("itemFilter",
							held.m_255036_(1).m_41739_(new CompoundTag()));
				}
				machine.changed();
			}
			return true;
		}
		// A label is refused while a filter exists. An empty label takes the coil's current aspect
		// and a written label its first aspect, and survival players spend the label.
		if (machine.kind == MachineKind.ESSENTIA_COIL && held.m_41720_() instanceof JarLabelItem label) {
			if (machine.filter != null) return false;
			AspectAmounts labels = label.storedAspects(held);
			Aspect filter = labels.isEmpty() ? machine.aspect() : labels.aspects().get(0);
			if (filter == null) return false;
			if (!machine.m_58904_().f_46443_) {
				machine.filter = filter;
				machine.changed();
				if (!player.m_7500_()) held.m_41774_(1);
				machine.m_58904_().m_5594_(null, machine.m_58899_(), TCSounds.PAGE.get(),
						SoundSource.BLOCKS, 1.0f, 1.0f);
			}
			return true;
		}
		// Sneaking with an empty hand turns the filter back into a new label holding that aspect
		// with amount 8.
		if (machine.kind == MachineKind.ESSENTIA_COIL && held.m_41619_() && player.m_6144_()
				&& machine.filter != null) {
			if (!machine.m_58904_().f_46443_) {
				ItemStack filtered = new ItemStack(TCItems.JAR_LABEL.get());
				((JarLabelItem) TCItems.JAR_LABEL.get()).setStoredAspects(filtered,
						new AspectAmounts().add(machine.filter, 8));
				machine.filter = null;
				machine.changed();
				returnItem(player, filtered);
				machine.m_58904_().m_5594_(null, machine.m_58899_(), TCSounds.PAGE.get(),
						SoundSource.BLOCKS, 1.0f, 1.0f);
			}
			return true;
		}
		// The divination sigil prints the energy and fluid levels to the player instead of passing
		// to fluid handling.
		if (machine.kind == MachineKind.BLOOD_DYNAMO && new ResourceLocation("bloodmagic", "divinationsigil")
				.equals(ForgeRegistries.ITEMS.getKey(held.m_41720_()))) {
			if (!machine.m_58904_().f_46443_) {
				player.m_5661_(Component.m_237110_("screen.rensator.energy",
						machine.energy, machine.kind.energyCapacity), false);
				player.m_5661_(Component.m_237110_("screen.rensator.fluid",
						machine.fluid.getFluidAmount()), false);
			}
			return true;
		}
		// Anything left over goes to Forge's fluid handler interaction, so fluid containers can
		// fill or drain the machine.
		return FluidUtil.interactWithFluidHandler(player, hand,
				machine.m_58904_(), machine.m_58899_(), side);
	}
	/**
	 * The stack goes to the player's inventory, or is dropped at the player when it doesn't fit.
	 */
	private static void returnItem(Player player, ItemStack stack) {
		if (!player.m_36356_(stack)) player.m_36176_(stack, false);
	}
	private static void refundRedstone(MachineEntity machine, Player player) {
		int item = machine.state.m_128451_("redstoneItem");
		if (item > 0) {
			returnItem(player, new ItemStack(item == 1 ? Items.f_42403_
					: item == 2 ? Items.f_42451_ : Items.f_41978_));
			machine.state.m_128473_("redstoneItem");
		}
	}
	/**
	 * Coils also reset redstone when boost changes: mode 0 when boosted, 2 when not. Any held
	 * redstone item is refunded first and the coil's signal is turned off.
	 */
	public static void setBoost(MachineEntity machine, boolean boost, Player player) {
		machine.boost = boost;
		if (machine.kind == MachineKind.ITEM_COIL || machine.kind == MachineKind.ESSENTIA_COIL) {
			refundRedstone(machine, player);
			machine.redstone = boost ? 0 : 2;
			CoilLogic.signal(machine, false);
		}
		machine.changed();
	}
	/**
	 * A null side means the machine's overall aspect; otherwise the side's stored tag is looked
	 * up, and a missing tag gives null.
	 */
	public static Aspect sideAspect(MachineEntity machine, Direction side) {
		return side == null ? machine.aspect()
				: aspect(machine.state.m_128461_("aspect" + side.ordinal()));
	}
	/**
	 * Side mode 1 marks an input and 2 the output, and each side's buffer holds up to 64. Sides of
	 * the matching mode and aspect are filled or drained in Direction order; inserting 100 into
	 * two matching inputs holding 50 and 10 moves 14 and 54, so 68. With simulate set, only the
	 * count is returned.
	 */
	public static int fusionTransfer(MachineEntity machine, Aspect aspect, int amount,
									 boolean simulate, boolean insert) {
		int moved = 0;
		for (Direction side : Direction.values()) {
			if (machine.state.m_128451_("side" + side.ordinal()) != (insert ? 1 : 2)
					|| !Objects.equals(aspect, sideAspect(machine, side))) continue;
			int current = machine.state.m_128451_("amount" + side.ordinal());
			int delta = Math.min(amount - moved, insert ? 64 - current : current);
			if (delta > 0 && !simulate) {
				if (insert) sideInsert(machine, aspect, delta, side);
				else sideExtract(machine, aspect, delta, side);
			}
			// Negative deltas count as zero, so the returned total never drops.
			moved += Math.max(0, delta);
		}
		return moved;
	}
	/**
	 * The side counter and the shared aspects pool change together so the two stay in step. A null
	 * side, negative amount, non-input side or other aspect yields 0, and an amount of 0 changes
	 * nothing.
	 */
	public static int sideInsert(MachineEntity machine, Aspect aspect, int amount, Direction side) {
		if (side == null || amount < 0
				|| machine.state.m_128451_("side" + side.ordinal()) != 1
				|| !Objects.equals(aspect, sideAspect(machine, side))) return 0;
		String key = "amount" + side.ordinal();
		int accepted = Math.min(amount, 64 - machine.state.m_128451_(key));
		if (accepted > 0) {
			machine.state.m_128405_(key, machine.state.m_128451_(key) + accepted);
			machine.aspects.add(aspect, accepted);
			machine.changed();
		}
		return accepted;
	}
	/**
	 * Mirror of sideInsert for the output side (mode 2): the counter and the pool drop by the same
	 * amount, capped by what the side holds.
	 */
	public static int sideExtract(MachineEntity machine, Aspect aspect, int amount, Direction side) {
		if (side == null || amount < 0 || machine.state.m_128451_("side" + side.ordinal()) != 2
				|| !Objects.equals(aspect, sideAspect(machine, side))) return 0;
		String key = "amount" + side.ordinal();
		int extracted = Math.min(amount, machine.state.m_128451_(key));
		if (extracted > 0) {
			machine.state.m_128405_(key, machine.state.m_128451_(key) - extracted);
			machine.aspects.remove(aspect, extracted);
			machine.changed();
		}
		return extracted;
	}
	/**
	 * Input sides come back in Direction order, so markSide and fusion pair the same two sides
	 * each time.
	 */
	private static List<Direction> inputSides(MachineEntity machine) {
		return Arrays.stream(Direction.values())
				.filter(side -> machine.state.m_128451_("side" + side.ordinal()) == 1).toList();
	}
	/**
	 * markSide allows one output side, so the first mode-2 side found is the only one.
	 */
	public static Direction outputSide(MachineEntity machine) {
		return Arrays.stream(Direction.values())
				.filter(side -> machine.state.m_128451_("side" + side.ordinal()) == 2)
				.findFirst().orElse(null);
	}
	/**
	 * Vertical faces are ignored. An empty hand on a configured face clears it only when that face
	 * and the output are both empty; the output's aspect is also cleared because it came from the
	 * inputs, and the stored phial is returned.
	 */
	public static boolean fusorInteract(MachineEntity machine, Player player, InteractionHand hand,
										Direction side) {
		if (side.m_122434_() == Direction.Axis.Y) return false;
		ItemStack held = player.m_21120_(hand);
		int state = machine.state.m_128451_("side" + side.ordinal());
		if (held.m_41619_() && state != 0) {
			Direction output = outputSide(machine);
			if (machine.state.m_128451_("amount" + side.ordinal()) != 0
					|| output != null && machine.state.m_128451_("amount" + output.ordinal()) != 0) return true;
			if (!machine.m_58904_().f_46443_) {
				ItemStack stored = ItemStack.m_41712_(machine.state.m_128469_("phial" + side.ordinal()));
				machine.state.m_128473_("side" + side.ordinal());
				machine.state.m_128473_("aspect" + side.ordinal());
				machine.state.m_128473_("phial" + side.ordinal());
				if (output != null) machine.state.m_128473_("aspect" + output.ordinal());
				if (!stored.m_41619_()) returnItem(player, stored);
				machine.changed();
			}
			return true;
		}
		// A phial on an unconfigured face is stored as a one-item copy and one is taken from the
		// stack, in creative mode too.
		if (held.m_41720_() instanceof EssentiaPhialItem && state == 0) {
			if (!machine.m_58904_().f_46443_ && markSide(machine, held, side)) {
				machine.state.m_128365_("phial" + side.ordinal(),
						held.m_255036_(1).m_41739_(new CompoundTag()));
				held.m_41774_(1);
				machine.changed();
			}
			return true;
		}
		return false;
	}
	/**
	 * An empty phial makes the output face if there is none yet. A single-aspect phial makes an
	 * input when fewer than two exist and its aspect can combine with the existing input's aspect;
	 * any other contents are refused.
	 */
	private static boolean markSide(MachineEntity machine, ItemStack stack, Direction side) {
		if (machine.state.m_128451_("side" + side.ordinal()) != 0) return false;
		AspectAmounts contents = ((StoredAspectItem) stack.m_41720_()).storedAspects(stack);
		if (contents.isEmpty() && outputSide(machine) == null)
			machine.state.m_128405_("side" + side.ordinal(), 2);
		else if (contents.size() == 1 && inputSides(machine).size() < 2) {
			Aspect aspect = contents.aspects().get(0);
			List<Direction> existing = inputSides(machine);
			if (!existing.isEmpty()
					&& TCAspects.catalog().combine(aspect, sideAspect(machine, existing.get(0))).isEmpty())
				return false;
			machine.state.m_128405_("side" + side.ordinal(), 1);
			machine.state.m_128359_("aspect" + side.ordinal(), aspect.tag());
		} else return false;
		// Once two inputs and an output exist, the output's aspect is set to the combination of
		// the two input aspects.
		List<Direction> inputs = inputSides(machine);
		Direction output = outputSide(machine);
		if (inputs.size() == 2 && output != null)
			TCAspects.catalog().combine(sideAspect(machine, inputs.get(0)),
					sideAspect(machine, inputs.get(1)))
					.ifPresent(aspect -> machine.state.m_128359_("aspect" + output.ordinal(), aspect.tag()));
		machine.changed();
		return true;
	}
	/**
	 * Nothing happens until two inputs and an output with an aspect exist. Each input below 64
	 * then pulls one matching unit, at a fixed suction of 128, from the neighbour it faces.
	 */
	private static void fusion(MachineEntity machine) {
		List<Direction> inputs = inputSides(machine);
		Direction output = outputSide(machine);
		if (inputs.size() != 2 || output == null || sideAspect(machine, output) == null) return;
		for (Direction side : inputs)
			if (machine.state.m_128451_("amount" + side.ordinal()) < 64
					&& loaded(machine, machine.m_58899_().m_121945_(side))
						instanceof EssentiaTransport source) {
				Aspect aspect = sideAspect(machine, side);
				if (source.canOutput(side.m_122424_()) && Objects.equals(aspect,
						source.essentiaType(side.m_122424_()))
						&& source.suction(side.m_122424_()) < 128
						&& source.minimumSuction() <= 128)
					sideInsert(machine, aspect, source.takeEssentia(aspect, 1, side.m_122424_()), side);
			}
		// Energy is paid last, so it is spent only when every input holds a unit, the output has
		// room and the machine runs. Each fusion turns one unit from each input into one output
		// unit.
		if (!machine.runs() || machine.state.m_128451_("amount" + output.ordinal()) >= 64
				|| inputs.stream().anyMatch(side -> machine.state.m_128451_("amount" + side.ordinal()) < 1)
				|| !machine.pay(TechConfig.FUSOR.get())) return;
		for (Direction side : inputs) {
			machine.state.m_128405_("amount" + side.ordinal(),
					machine.state.m_128451_("amount" + side.ordinal()) - 1);
			machine.aspects.remove(sideAspect(machine, side), 1);
		}
		machine.state.m_128405_("amount" + output.ordinal(),
				machine.state.m_128451_("amount" + output.ordinal()) + 1);
		machine.aspects.add(sideAspect(machine, output), 1);
		machine.changed();
	}
	/**
	 * Node fabrication is handed off to NodeFabrication, both when it begins and on each tick.
	 */
	public static void beginNode(MachineEntity machine) { NodeFabrication.begin(machine); }
	private static void nodes(MachineEntity machine) { NodeFabrication.tick(machine); }
	private MachineLogic() {}
}
