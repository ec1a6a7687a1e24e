/*
 * Backs a whole family of machine blocks with one block entity whose behaviour is chosen by
 * branching on its kind. It holds energy, mana, fuel, stored essentia aspects, a small item
 * inventory, one fluid tank and a free-form tag of per-kind extras. It exposes these per kind
 * through Forge energy, item and fluid capabilities and through the essentia storage and transport
 * interfaces. The server tick hands the real work to MachineLogic, RitualLogic and ExistenceLogic,
 * while clientTick only advances animation values. Inventory, tank, energy and essentia changes
 * call changed(), which sets a dirty flag that tick() flushes as a block update at most every five
 * ticks.
 */
package rensator;

import java.util.LinkedHashSet;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;

import rensator.compat.BotaniaMachine;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaStorage;

public class MachineEntity extends BlockEntity implements MenuProvider, IEssentiaStorage, EssentiaTransport, EssentiaVessel, RevealedAspectContainer {
	/**
	 * Read from the MachineBlock in the constructor; it fixes slot count, tank size, default
	 * redstone mode and which capabilities and essentia sides are exposed.
	 */
	public final MachineKind kind;
	/**
	 * Claimed by the first non-null player passed to activate, and saved only when set.
	 */
	public UUID owner;
	public int energy;
	public int mana;
	public int fuel;
	public int progress;
	/**
	 * Redstone mode as runs() reads it: 0 ignores power, 1 runs only while powered, 2 runs only
	 * while unpowered.
	 */
	public int redstone;
	/**
	 * For MANA_EXCHANGER an odd mode reverses fluid direction and is mirrored into the REVERSED
	 * block property.
	 */
	public int mode;
	/**
	 * Lets the two coil kinds run whatever the redstone mode; a boosted machine drops a
	 * potency_gem in dropContents.
	 */
	public boolean boost;
	public boolean active;
	/**
	 * Server tick counter used to pace client sync; it is not saved, so the five-tick phase
	 * restarts after a load.
	 */
	public long ticks;
	/**
	 * Locks the aspect; for CREATIVE_JAR a non-null filter means an endless supply reported as
	 * full capacity.
	 */
	public Aspect filter;
	public AspectAmounts aspects = new AspectAmounts();
	/**
	 * Per-kind extras under string keys such as condenserSides, ritual, consumerCooldown,
	 * itemEscrow, sideN and amountN, where N is a direction ordinal.
	 */
	public CompoundTag state = new CompoundTag();
	/**
	 * Insertion-ordered and duplicate-free; saved as packed longs, and for ESSENTIA_COIL a
	 * non-empty set alone makes it report an amount of 1.
	 */
	public final LinkedHashSet<BlockPos> links = new LinkedHashSet<>();

	public final ItemStackHandler inventory;
	public final FluidTank fluid;

	/**
	 * Client-only animation values; each Prev field holds the value from the previous client tick.
	 */
	public float nodeRot;
	public float nodeRotPrev;
	public float consumerPanel;
	public float consumerPanelPrev;
	public float bellowsInflation = 1;
	public float bellowsInflationPrev = 1;
	public boolean bellowsDir;

	private LazyOptional<IEnergyStorage> energyCap;
	private LazyOptional<IItemHandler> itemCap;
	private LazyOptional<IFluidHandler> fluidCap;
	/**
	 * Set by changed() and cleared by tick() when it sends the sync, so many changes in five ticks
	 * cost one update.
	 */
	private boolean dirtyForClient;

	/**
	 * Not saved; the load method resets it to empty.
	 */
	transient ItemStack lastJobInput = ItemStack.f_41583_;

	public MachineEntity(BlockPos pos, BlockState state) {
		super(TechRegistry.MACHINE.get(), pos, state);
		kind = ((MachineBlock) state.m_60734_()).kind;
		// Nine slots for the crop harvester, two otherwise; the item capability treats slot 0 as
		// input and slot 1 as output.
		inventory = new ItemStackHandler(kind == MachineKind.EXISTENCE_CROP_HARVESTER ? 9 : 2) {
			@Override
			protected void onContentsChanged(int slot) {
				changed();
			}
		};
		// Default mode 1 for dynamos, the eldritch consumer and the fusor, 2 for the rest, then
		// forced to 0 below; a jar, for example, first gets 2 and ends at 0.
		redstone = kind.dynamo() || kind == MachineKind.ELDRITCH_CONSUMER || kind == MachineKind.ESSENTIA_FUSOR ? 1 : 2;
		if (kind.processor() || kind.jar() || kind == MachineKind.GALVANIZED_BELLOWS || kind == MachineKind.MANA_FABRICATOR || kind == MachineKind.BLOOD_FABRICATOR) {
			redstone = 0;
		}
		// Tank holds 1000 for the lamp and exchanger, 8000 for the blood dynamo and 10000 for
		// everything else.
		fluid = new FluidTank(kind == MachineKind.ORDERLY_LAMP || kind == MachineKind.MANA_EXCHANGER ? 1_000 : kind == MachineKind.BLOOD_DYNAMO ? 8_000 : 10_000) {
			@Override
			protected void onContentsChanged() {
				changed();
			}

			@Override
			public boolean isFluidValid(FluidStack stack) {
				return MachineLogic.validFluid(MachineEntity.this, stack);
			}
		};
		// Builds the capability wrappers over the inventory and tank created above.
		initCaps();
	}

	/**
	 * Factory used in place of the constructor: CREATIVE_JAR and ENERGY_CONDENSER get the
	 * aspect-source subclass, Botania-dependent kinds get the Botania variant only when that mod
	 * is loaded, and all others get a plain MachineEntity.
	 */
	public static MachineEntity create(BlockPos pos, BlockState state) {
		MachineKind kind = ((MachineBlock) state.m_60734_()).kind;
		if (kind == MachineKind.CREATIVE_JAR || kind == MachineKind.ENERGY_CONDENSER) {
			return new AspectSourceMachine(pos, state);
		}
		return kind.dependency.equals("botania") && ModList.get().isLoaded("botania") ? BotaniaMachine.createBotania(pos, state) : new MachineEntity(pos, state);
	}

	/**
	 * Creates fresh LazyOptionals each time, because invalidateCaps invalidates the old ones and
	 * reviveCaps must replace them.
	 */
	private void initCaps() {
		energyCap = LazyOptional.of(() -> new IEnergyStorage() {
			@Override
			public int receiveEnergy(int maxReceive, boolean simulate) {
				// Negative requests and a full buffer clamp to 0; with capacity 10000, energy 9500
				// and maxReceive 1000, it accepts 500.
				int received = Math.min(Math.max(0, maxReceive), Math.max(0, kind.energyCapacity - energy));
				if (!canReceive()) {
					return 0;
				}
				if (!simulate && received > 0) {
					energy += received;
					changed();
				}
				return received;
			}

			@Override
			public int extractEnergy(int maxExtract, boolean simulate) {
				// At most 320 per call; with energy 1000 and maxExtract 500, it yields 320.
				int extracted = Math.min(Math.max(0, maxExtract), Math.min(320, energy));
				if (!canExtract()) {
					return 0;
				}
				if (!simulate && extracted > 0) {
					energy -= extracted;
					changed();
				}
				return extracted;
			}

			@Override
			public int getEnergyStored() {
				return energy;
			}

			@Override
			public int getMaxEnergyStored() {
				return kind.energyCapacity;
			}

			@Override
			public boolean canExtract() {
				// Only dynamos give energy out, and only non-dynamos with a buffer take it in, so
				// no kind does both.
				return kind.dynamo();
			}

			@Override
			public boolean canReceive() {
				return !kind.dynamo() && kind.energyCapacity > 0;
			}
		});
		itemCap = LazyOptional.of(() -> new IItemHandler() {
			@Override
			public int getSlots() {
				return inventory.getSlots();
			}

			@Override
			public ItemStack getStackInSlot(int slot) {
				return inventory.getStackInSlot(slot);
			}

			@Override
			public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
				// Only slot 0 takes items, and only those acceptsItem approves; a refused stack is
				// returned whole.
				return isItemValid(slot, stack) ? inventory.insertItem(slot, stack, simulate) : stack;
			}

			@Override
			public ItemStack extractItem(int slot, int amount, boolean simulate) {
				// Automation pulls only from slot 1, except the crop harvester, whose every slot
				// can be emptied.
				return slot == 1 || kind == MachineKind.EXISTENCE_CROP_HARVESTER ? inventory.extractItem(slot, amount, simulate) : ItemStack.f_41583_;
			}

			@Override
			public int getSlotLimit(int slot) {
				return 64;
			}

			@Override
			public boolean isItemValid(int slot, ItemStack stack) {
				return slot == 0 && acceptsItem(stack);
			}
		});
		fluidCap = LazyOptional.of(() -> new IFluidHandler() {
			@Override
			public int getTanks() {
				return 1;
			}

			@Override
			public FluidStack getFluidInTank(int tank) {
				return fluid.getFluid();
			}

			@Override
			public int getTankCapacity(int tank) {
				return fluid.getCapacity();
			}

			@Override
			public boolean isFluidValid(int tank, FluidStack stack) {
				return fluid.isFluidValid(stack);
			}

			@Override
			public int fill(FluidStack resource, FluidAction action) {
				// && binds tighter than ||, so only the blood dynamo or a reversed (odd-mode)
				// exchanger can be filled, and the two drain methods refuse exactly those cases.
				return kind == MachineKind.BLOOD_DYNAMO || kind == MachineKind.MANA_EXCHANGER && mode % 2 == 1 ? fluid.fill(resource, action) : 0;
			}

			@Override
			public FluidStack drain(int maxDrain, FluidAction action) {
				return kind == MachineKind.BLOOD_DYNAMO || kind == MachineKind.MANA_EXCHANGER && mode % 2 == 1 ? FluidStack.EMPTY : fluid.drain(maxDrain, action);
			}

			@Override
			public FluidStack drain(FluidStack resource, FluidAction action) {
				return kind == MachineKind.BLOOD_DYNAMO || kind == MachineKind.MANA_EXCHANGER && mode % 2 == 1 ? FluidStack.EMPTY : fluid.drain(resource, action);
			}
		});
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		// No capability at all once m_58901_() is true, so stale handlers are not handed out.
		if (m_58901_()) {
			return LazyOptional.empty();
		}
		// Energy is offered only to kinds with a buffer and only on sides energySide allows.
		if (cap == ForgeCapabilities.ENERGY && kind.energyCapacity > 0 && energySide(side)) {
			return energyCap.cast();
		}
		if (cap == ForgeCapabilities.ITEM_HANDLER && (kind.processor() || kind == MachineKind.ADVANCED_DECONSTRUCTION_TABLE || kind == MachineKind.EXISTENCE_CROP_HARVESTER)) {
			return itemCap.cast();
		}
		// The blood dynamo takes fluid on any side but its front, including a null side; the
		// exchanger on any side but UP, which includes null.
		if (cap == ForgeCapabilities.FLUID_HANDLER && (kind == MachineKind.ORDERLY_LAMP || kind == MachineKind.BLOOD_DYNAMO && (side == null || side != facing()) || kind == MachineKind.BLOOD_FABRICATOR || kind == MachineKind.MANA_EXCHANGER && side != Direction.UP)) {
			return fluidCap.cast();
		}
		return super.getCapability(cap, side);
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
		// Each wrapper is invalidated along with the inherited ones so holders drop their
		// references.
		energyCap.invalidate();
		itemCap.invalidate();
		fluidCap.invalidate();
	}

	@Override
	public void reviveCaps() {
		super.reviveCaps();
		initCaps();
	}

	/**
	 * A null side always passes. Dynamos and the mana fabricator connect only at the front, the
	 * exchanger anywhere but the top, the blood fabricator and existence burner only from below.
	 */
	private boolean energySide(Direction side) {
		if (side == null) {
			return true;
		}
		if (kind.dynamo() || kind == MachineKind.MANA_FABRICATOR) {
			return side == facing();
		}
		if (kind == MachineKind.MANA_EXCHANGER) {
			return side != Direction.UP;
		}
		if (kind == MachineKind.BLOOD_FABRICATOR || kind == MachineKind.DYNAMIC_EXISTENCE_BURNER) {
			return side == Direction.DOWN;
		}
		return true;
	}

	public Direction facing() {
		return m_58900_().m_61143_(MachineBlock.FACING);
	}

	public boolean condenserSide(Direction side) {
		// Bit n of condenserSides enables the direction with ordinal n; a mask of 2 enables UP,
		// unless the block faces UP.
		return side != null && side != facing() && (state.m_128451_("condenserSides") & 1 << side.ordinal()) != 0;
	}

	@Override
	public AABB getRenderBoundingBox() {
		// Widens the render box around the block for effects drawn beyond it: 9 blocks for
		// black_hole rituals, 5 for the node dynamo and 6 for the node fabricator.
		if (kind.catalyst() && state.m_128461_("ritual").startsWith("black_hole")) {
			return new AABB(f_58858_).m_82400_(9);
		}
		if (kind == MachineKind.NODE_DYNAMO) {
			return new AABB(f_58858_).m_82400_(5);
		}
		if (kind == MachineKind.NODE_FABRICATOR) {
			return new AABB(f_58858_).m_82400_(6);
		}
		return super.getRenderBoundingBox();
	}

	public ServerLevel server() {
		return (ServerLevel) f_58857_;
	}

	/**
	 * A horizontally facing node fabricator also counts power reaching any NodeStructure cell that
	 * passes m_46805_. The kind must be enabled, and then a boosted coil, mode 0 or a mode
	 * matching the power state lets it run.
	 */
	public boolean runs() {
		boolean powered = f_58857_.m_276867_(f_58858_);
		if (kind == MachineKind.NODE_FABRICATOR && facing().m_122434_() != Direction.Axis.Y) {
			powered |= NodeStructure.cells(f_58858_, facing()).stream().anyMatch(p -> f_58857_.m_46805_(p) && f_58857_.m_276867_(p));
		}
		return kind.enabled() && (boost && (kind == MachineKind.ITEM_COIL || kind == MachineKind.ESSENTIA_COIL) || redstone == 0 || (redstone == 1) == powered);
	}

	/**
	 * Negative costs are refused so pay can never add energy; a zero cost succeeds and still marks
	 * the entity changed.
	 */
	public boolean pay(int cost) {
		if (cost < 0 || energy < cost) {
			return false;
		}
		energy -= cost;
		changed();
		return true;
	}

	/**
	 * The creative jar uses m_6596_, server levels flag the chunk at block x and z shifted right
	 * by 4 (x of -1 gives chunk -1), and other levels call m_151543_. The client flag is set even
	 * with no level.
	 */
	public void changed() {
		if (f_58857_ != null) {
			if (kind == MachineKind.CREATIVE_JAR) {
				m_6596_();
			} else if (f_58857_ instanceof ServerLevel serverLevel) {
				LevelChunk chunk = serverLevel.m_7726_().m_7131_(f_58858_.m_123341_() >> 4, f_58858_.m_123343_() >> 4);
				if (chunk != null) {
					chunk.m_8092_(true);
				}
			} else {
				f_58857_.m_151543_(f_58858_);
			}
		}
		dirtyForClient = true;
	}

	/**
	 * Runs only when f_46443_ is true, the opposite of the guard in tick().
	 */
	public void clientTick() {
		if (f_58857_ == null || !f_58857_.f_46443_) {
			return;
		}
		if (kind == MachineKind.NODE_FABRICATOR) {
			nodeRotPrev = nodeRot;
			if (active) {
				// Speed grows with progress: progress 10 gives 3 degrees per tick.
				nodeRot += 1 + progress / 5f;
				if (nodeRot >= 360) {
					// Both values drop by 360 together so their difference stays correct across
					// the wrap.
					nodeRot -= 360;
					nodeRotPrev -= 360;
				}
			}
		} else if (kind == MachineKind.ELDRITCH_CONSUMER) {
			consumerPanelPrev = consumerPanel;
			// The panel stays open during the cooldown as well as while active, closing toward 0
			// and opening to its limit at 0.02 per tick, about 40 ticks.
			boolean open = state.m_128451_("consumerCooldown") > 0 || active;
			if (open) {
				consumerPanel = Math.max(-0.7853982f, consumerPanel - 0.02f);
			} else {
				consumerPanel = Math.min(0, consumerPanel + 0.02f);
			}
		} else if (kind == MachineKind.GALVANIZED_BELLOWS) {
			bellowsInflationPrev = bellowsInflation;
			// While active the bellows deflates by 0.075 from 1 to 0.35 in 9 ticks and refills by
			// 0.025 in 26 ticks, playing the sound each time it is full again.
			if (active) {
				if (!bellowsDir) {
					bellowsInflation -= 0.075f;
					if (bellowsInflation <= 0.35f) {
						bellowsInflation = 0.35f;
						bellowsDir = true;
					}
				} else {
					bellowsInflation += 0.025f;
					if (bellowsInflation >= 1) {
						bellowsInflation = 1;
						bellowsDir = false;
						f_58857_.m_7785_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, SoundEvents.f_11923_, SoundSource.BLOCKS, 0.01f, 0.5f + (f_58857_.f_46441_.m_188501_() - f_58857_.f_46441_.m_188501_()) * 0.2f, false);
					}
				}
			} else {
				// Idle bellows reinflate at 0.05 per tick and restart the cycle by deflating.
				bellowsInflation = Math.min(1, bellowsInflation + 0.05f);
				bellowsDir = false;
			}
		}
	}

	/**
	 * Server-side only. active is compared before and after the logic calls so a change made
	 * inside them still marks the entity dirty.
	 */
	public void tick() {
		if (f_58857_ == null || f_58857_.f_46443_) {
			return;
		}
		ticks++;
		boolean wasActive = active;
		if (kind.enabled()) {
			MachineLogic.tick(this);
			if (kind.catalyst()) {
				RitualLogic.tick(this);
			}
			// Any kind whose enum name contains EXISTENCE runs the existence logic too.
			if (kind.name().contains("EXISTENCE")) {
				ExistenceLogic.tick(this);
			}
		}
		if (wasActive != active) {
			changed();
		}
		// Every fifth tick a pending change is sent with m_7260_, and ACTIVE or REVERSED is
		// rewritten only when it differs, avoiding needless block-state sets.
		if (ticks % 5 == 0 && dirtyForClient) {
			dirtyForClient = false;
			f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
			if (m_58900_().m_61143_(MachineBlock.ACTIVE) != active) {
				f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(MachineBlock.ACTIVE, active), 3);
			}
			if (kind == MachineKind.MANA_EXCHANGER && m_58900_().m_61143_(MachineBlock.REVERSED) != (mode % 2 == 1)) {
				f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(MachineBlock.REVERSED, mode % 2 == 1), 3);
			}
		}
	}

	/**
	 * Processors accept items with a non-empty ore output, the deconstruction table items with
	 * known aspects, and every other kind accepts nothing.
	 */
	public boolean acceptsItem(ItemStack stack) {
		if (kind.processor()) {
			return !OreProcessing.output(stack, kind, f_58857_).m_41619_();
		}
		if (kind == MachineKind.ADVANCED_DECONSTRUCTION_TABLE) {
			return !ItemStackAspects.resolve(stack).orElseGet(AspectAmounts::new).isEmpty();
		}
		return false;
	}

	public void activate(Player player) {
		if (player != null && owner == null) {
			owner = player.m_20148_();
		}
		if (kind == MachineKind.NODE_FABRICATOR) {
			MachineLogic.beginNode(this);
		} else if (kind.catalyst()) {
			RitualLogic.activate(this, player);
		}
	}

	public boolean interact(Player player, InteractionHand hand, Direction face) {
		return MachineLogic.interact(this, player, hand, face);
	}

	/**
	 * Drops a copy of each stack, a potency gem if boosted, and any escrowed item saved in the
	 * state tag; nothing here clears the inventory.
	 */
	public void dropContents() {
		for (int i = 0; i < inventory.getSlots(); i++) {
			ItemStack stack = inventory.getStackInSlot(i);
			if (!stack.m_41619_()) {
				Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack.m_41777_());
			}
		}
		if (boost) {
			Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, new ItemStack(TechRegistry.item("potency_gem")));
		}
		ItemStack escrow = ItemStack.m_41712_(state.m_128469_("itemEscrow"));
		if (!escrow.m_41619_()) {
			Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, escrow);
		}
	}

	@Override
	public Aspect aspect() {
		return filter != null ? filter : aspects.aspects().stream().findFirst().orElse(null);
	}

	@Override
	public int amount() {
		// A filtered creative jar always reports full capacity.
		return kind == MachineKind.CREATIVE_JAR && filter != null ? capacity() : (int) aspects.total();
	}

	@Override
	public int capacity() {
		return kind.essentiaCapacity;
	}

	public boolean acceptsPhials() {
		return kind.essentiaCapacity > 0 && kind != MachineKind.ELDRITCH_CONSUMER && kind != MachineKind.ESSENTIA_FUSOR;
	}

	@Override
	public boolean accepts(Aspect aspect) {
		// Order matters: the incinerator and lamp accept only their own aspect, the node
		// fabricator asks NodeFabrication, the creative jar only while unfiltered, and three kinds
		// accept nothing. Others need a matching or absent filter and must be empty or already
		// hold the aspect.
		if (aspect == null || kind.essentiaCapacity == 0) {
			return false;
		}
		if (kind == MachineKind.IGNIS_INCINERATOR) {
			return aspect.tag().equals("ignis");
		}
		if (kind == MachineKind.ORDERLY_LAMP) {
			return aspect.tag().equals("ordo");
		}
		if (kind == MachineKind.NODE_FABRICATOR && !NodeFabrication.accepts(this, aspect)) {
			return false;
		}
		if (kind == MachineKind.CREATIVE_JAR) {
			return filter == null;
		}
		if (kind == MachineKind.ELDRITCH_CONSUMER || kind == MachineKind.ENERGY_CONDENSER || kind == MachineKind.ESSENTIA_FUSOR) {
			return false;
		}
		return (filter == null || filter.equals(aspect)) && (aspects.isEmpty() || aspects.amount(aspect) > 0);
	}

	/**
	 * A negative amount never counts as contained.
	 */
	public boolean contains(Aspect aspect, int amount) {
		return amount >= 0 && contents().amount(aspect) >= amount;
	}

	@Override
	public boolean takeFromContainer(Aspect aspect, int amount) {
		// All or nothing: the contains check runs first, so a partial extraction never happens
		// here.
		if (!contains(aspect, amount)) {
			return false;
		}
		return extract(aspect, amount, false) == amount;
	}

	@Override
	public int addToContainer(Aspect aspect, int amount) {
		// Returns the part left over: offering 10 when 6 fit gives 4.
		return amount - insert(aspect, amount, false);
	}

	@Override
	public AspectAmounts contents() {
		// Returns a copy, or for a filtered creative jar a new container holding capacity() of the
		// filter aspect, so callers cannot change stored essentia through it.
		return kind == MachineKind.CREATIVE_JAR && filter != null ? new AspectAmounts().add(filter, capacity()) : aspects.copy();
	}

	public AspectAmounts revealedAspects() {
		return contents();
	}

	@Override
	public int totalCapacity() {
		return capacity();
	}

	/**
	 * With capacity 250, 200 stored and 50 of this aspect, an accepted aspect gives 50 + 50 = 100.
	 * The fusor instead adds a simulated unlimited fusion transfer.
	 */
	public int capacity(Aspect aspect) {
		if (kind == MachineKind.ESSENTIA_FUSOR) {
			return aspects.amount(aspect) + MachineLogic.fusionTransfer(this, aspect, Integer.MAX_VALUE, true, true);
		}
		return accepts(aspect) ? aspects.amount(aspect) + Math.max(0, capacity() - (int) aspects.total()) : aspects.amount(aspect);
	}

	/**
	 * Negative amounts throw. A creative jar takes only its first non-zero insert, which sets the
	 * filter and reports the full amount used; later inserts return 0.
	 */
	@Override
	public int insert(Aspect aspect, int amount, boolean simulate) {
		if (amount < 0) {
			throw new IllegalArgumentException("Negative essentia");
		}
		if (kind == MachineKind.ESSENTIA_FUSOR) {
			return MachineLogic.fusionTransfer(this, aspect, amount, simulate, true);
		}
		if (kind == MachineKind.CREATIVE_JAR) {
			if (aspect == null || filter != null || amount == 0) {
				return 0;
			}
			if (!simulate) {
				filter = aspect;
				changed();
				EssentiaStorageApi.changed(this);
			}
			return amount;
		}
		// Limited by free space: capacity 250 with 240 stored takes 10 of a 30 offer.
		int inserted = accepts(aspect) ? Math.min(amount, Math.max(0, capacity() - (int) aspects.total())) : 0;
		if (inserted > 0 && !simulate) {
			aspects.add(aspect, inserted);
			changed();
			EssentiaStorageApi.changed(this);
		}
		return inserted;
	}

	@Override
	public int extract(Aspect aspect, int amount, boolean simulate) {
		if (amount < 0) {
			throw new IllegalArgumentException("Negative essentia");
		}
		if (kind == MachineKind.ESSENTIA_FUSOR) {
			return MachineLogic.fusionTransfer(this, aspect, amount, simulate, false);
		}
		// A creative jar reports the extraction but keeps its contents, since it never removes
		// anything.
		int extracted = Math.min(amount, contents().amount(aspect));
		if (extracted > 0 && !simulate && kind != MachineKind.CREATIVE_JAR) {
			aspects.remove(aspect, extracted);
			changed();
			EssentiaStorageApi.changed(this);
		}
		return extracted;
	}

	/**
	 * The coil is checked before the capacity test, so it connects at its front despite holding no
	 * essentia; for other kinds with capacity a null side always connects.
	 */
	public boolean connectable(Direction side) {
		if (kind == MachineKind.ESSENTIA_COIL) {
			return side == facing();
		}
		if (kind.essentiaCapacity == 0) {
			return false;
		}
		if (side == null) {
			return true;
		}
		if (kind == MachineKind.CREATIVE_JAR || kind == MachineKind.ORDERLY_LAMP) {
			return side == Direction.UP;
		}
		if (kind == MachineKind.NODE_FABRICATOR || kind == MachineKind.ESSENTIA_DYNAMO) {
			return side != facing();
		}
		if (kind == MachineKind.ENERGY_CONDENSER) {
			return condenserSide(side);
		}
		return true;
	}

	@Override
	public boolean canInput(Direction side) {
		// The fusor takes input only on sides whose state entry sideN equals 1, and never on a
		// null side.
		return connectable(side) && kind != MachineKind.ESSENTIA_COIL && kind != MachineKind.CREATIVE_JAR && kind != MachineKind.ELDRITCH_CONSUMER && kind != MachineKind.ENERGY_CONDENSER && (kind != MachineKind.ESSENTIA_FUSOR || side != null && state.m_128451_("side" + side.ordinal()) == 1);
	}

	@Override
	public boolean canOutput(Direction side) {
		// The coil outputs only at its front; the fusor only on sides marked 2.
		if (kind == MachineKind.ESSENTIA_COIL) {
			return side == facing();
		}
		return connectable(side) && (kind.jar() || kind == MachineKind.NODE_FABRICATOR || kind == MachineKind.ENERGY_CONDENSER || kind == MachineKind.ELDRITCH_CONSUMER || kind == MachineKind.ESSENTIA_FUSOR && side != null && state.m_128451_("side" + side.ordinal()) == 2);
	}

	public Aspect suctionType(Direction side) {
		return kind == MachineKind.ESSENTIA_FUSOR ? MachineLogic.sideAspect(this, side) : kind == MachineKind.ORDERLY_LAMP ? MachineLogic.aspect("ordo") : kind == MachineKind.IGNIS_INCINERATOR ? MachineLogic.aspect("ignis") : aspect();
	}

	@Override
	public int suction(Direction side) {
		// Full containers and sides that cannot input pull with 0; the node fabricator pulls with
		// 48 and the rest with 128.
		return canInput(side) && amount() < capacity() ? kind == MachineKind.NODE_FABRICATOR ? 48 : 128 : 0;
	}

	@Override
	public int minimumSuction() {
		return kind == MachineKind.NODE_FABRICATOR ? 32 : 0;
	}

	@Override
	public Aspect essentiaType(Direction side) {
		return kind == MachineKind.ESSENTIA_FUSOR ? MachineLogic.sideAspect(this, side) : aspect();
	}

	/**
	 * The coil reports 1 merely when linked. The fusor reads a per-side amount from amountN, or
	 * its total for a null side.
	 */
	public int essentiaAmount(Direction side) {
		if (kind == MachineKind.ESSENTIA_COIL) {
			return links.isEmpty() ? 0 : 1;
		}
		return kind == MachineKind.ESSENTIA_FUSOR ? side == null ? amount() : state.m_128451_("amount" + side.ordinal()) : side == null || connectable(side) ? amount() : 0;
	}

	@Override
	public int takeEssentia(Aspect aspect, int amount, Direction side) {
		// The coil supplies through CoilLogic without the canOutput check.
		if (kind == MachineKind.ESSENTIA_COIL) {
			return CoilLogic.supply(this, aspect, amount, side);
		}
		return canOutput(side) ? kind == MachineKind.ESSENTIA_FUSOR ? MachineLogic.sideExtract(this, aspect, amount, side) : extract(aspect, amount, false) : 0;
	}

	@Override
	public int addEssentia(Aspect aspect, int amount, Direction side) {
		return canInput(side) ? kind == MachineKind.ESSENTIA_FUSOR ? MachineLogic.sideInsert(this, aspect, amount, side) : insert(aspect, amount, false) : 0;
	}

	@Override
	public Component m_5446_() {
		return m_58900_().m_60734_().m_49954_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
		return new MachineMenu(id, inv, this);
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		tag.m_128405_("schema", 1);
		tag.m_128405_("energy", energy);
		tag.m_128405_("mana", mana);
		tag.m_128405_("fuel", fuel);
		tag.m_128405_("progress", progress);
		tag.m_128405_("redstone", redstone);
		tag.m_128405_("mode", mode);
		tag.m_128379_("boost", boost);
		tag.m_128379_("active", active);
		if (owner != null) {
			tag.m_128362_("owner", owner);
		}
		if (filter != null) {
			tag.m_128359_("filter", filter.tag());
		}
		CompoundTag aspectData = new CompoundTag();
		AspectNbt.write(aspectData, aspects);
		tag.m_128365_("essentia", aspectData);
		tag.m_128365_("inventory", inventory.serializeNBT());
		tag.m_128365_("fluid", fluid.writeToNBT(new CompoundTag()));
		tag.m_128365_("state", state.m_6426_());
		tag.m_128388_("links", links.stream().mapToLong(BlockPos::m_121878_).toArray());
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		// Negative counts are raised to 0. redstone keeps the constructor default when absent, and
		// floorMod maps -1 or 5 to 2.
		energy = Math.max(0, tag.m_128451_("energy"));
		mana = Math.max(0, tag.m_128451_("mana"));
		fuel = Math.max(0, tag.m_128451_("fuel"));
		progress = Math.max(0, tag.m_128451_("progress"));
		redstone = tag.m_128441_("redstone") ? Math.floorMod(tag.m_128451_("redstone"), 3) : redstone;
		mode = Math.max(0, tag.m_128451_("mode"));
		boost = tag.m_128471_("boost");
		active = tag.m_128471_("active");
		owner = tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
		filter = MachineLogic.aspect(tag.m_128461_("filter"));
		aspects = AspectNbt.read(tag.m_128469_("essentia"), TCAspects.catalog()).amounts();
		if (tag.m_128425_("inventory", 10)) {
			CompoundTag saved = tag.m_128469_("inventory").m_6426_();
			// Size is overwritten with this kind's slot count so the saved slot count cannot
			// resize the inventory.
			saved.m_128405_("Size", inventory.getSlots());
			inventory.deserializeNBT(saved);
		}
		fluid.readFromNBT(tag.m_128469_("fluid"));
		state = tag.m_128469_("state").m_6426_();
		lastJobInput = ItemStack.f_41583_;
		// Cleared first so reloading over a live entity cannot keep stale links.
		links.clear();
		for (long pos : tag.m_128467_("links")) {
			links.add(BlockPos.m_122022_(pos));
		}
	}

	@Override
	public CompoundTag m_5995_() {
		// The update tag comes from m_187482_, and onDataPacket feeds a received tag through the
		// same load method.
		return m_187482_();
	}

	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
		// A packet without a tag leaves client state unchanged.
		if (pkt.m_131708_() != null) {
			m_142466_(pkt.m_131708_());
		}
	}

	@Override
	public Packet m_58483_() {
		return getUpdatePacket();
	}

	/**
	 * Used for CREATIVE_JAR and ENERGY_CONDENSER to add IAspectSource; availableAmount reads
	 * contents(), so a filtered creative jar reports full capacity.
	 */
	private static final class AspectSourceMachine extends MachineEntity implements IAspectSource {
		private AspectSourceMachine(BlockPos pos, BlockState state) {
			super(pos, state);
		}

		public int availableAmount(Aspect aspect) {
			return contents().amount(aspect);
		}

		@Override
		public Packet m_58483_() {
			return super.getUpdatePacket();
		}
	}
}
