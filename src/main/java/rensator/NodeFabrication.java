/*
 * Two node fabricators six blocks apart, facing each other with intact structures, form a pair
 * that creates an aura node on the block above their midpoint. Starting a run snapshots the pair's
 * combined auram and vitium into the initiating machine's state. Each tick then counts 200 ticks
 * of progress, checks the snapshot again, places and configures the node, and takes energy and
 * essentia. Once a node stands at the target, the same tick instead feeds it essentia for energy.
 * Node type, modifier, strength and energy cost come from one pure function of the two totals.
 */
package rensator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AuraNodeBlockEntity;
import tc4revival.content.AuraNodeModifier;
import tc4revival.content.AuraNodeType;
import tc4revival.content.LegacyBiomeProfiles;
import tc4revival.content.TCArcane;
import tc4revival.content.TCSounds;

import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.fx.LegacyEffects;
import thaumcraft.api.nodes.NodeApi;

/** Two facing node fabricators that create aura nodes and feed them. */
public final class NodeFabrication {

    /**
     * Holds everything a new node needs. A null modifier means none is applied.
     */
    public record Parameters(AuraNodeType type,
                             AuraNodeModifier modifier,
                             int strength,
                             int energy) {}

    /**
     * Worked example: aura 61 and taint 61 give a sum of 122, so the node is PURE with no modifier
     * and strength 61, and the energy cost is 61 × 61 × 762.939453125, which rounds to 2838898.
     * Aura 200 and taint 10 give a sum of 210, which is UNSTABLE and BRIGHT with strength 105.
     */
    public static Parameters parameters(int aura, int taint) {
        int sum = aura + taint;
        AuraNodeType type = AuraNodeType.NORMAL;
        AuraNodeModifier modifier = null;
        if (aura == taint
            && (sum == 122 || sum == 152 || sum == 218 || sum == 510)) {
            type = AuraNodeType.PURE;
        } else if (sum > 256) {
            type = AuraNodeType.HUNGRY;
        } else if (aura - 64 > taint) {
            type = AuraNodeType.UNSTABLE;
        } else if (taint - 64 > aura) {
            type = taint > 96 ? AuraNodeType.TAINTED : AuraNodeType.DARK;
        }

        if (sum < 80) {
            modifier = AuraNodeModifier.FADING;
        } else if ((sum > 200 && sum < 256) || sum == 510) {
            modifier = AuraNodeModifier.BRIGHT;
        } else if (sum > 350 && sum != 510) {
            modifier = AuraNodeModifier.PALE;
        }

        int strength = sum / 2;
        return new Parameters(type, modifier, strength,
            (int) Math.round(strength * (double) strength * 762.939453125d));
    }

    private static MachineEntity partner(MachineEntity m) {
        // A fabricator facing up or down never pairs, and neither does one whose structure is
        // broken.
        if (m.facing().m_122434_() == Direction.Axis.Y || !NodeStructure.intact(m)) {
            return null;
        }
        // The partner must be six blocks straight ahead, loaded, facing back toward this machine,
        // and have its own intact structure.
        BlockPos p = m.m_58899_().m_5484_(m.facing(), 6);
        return MachineLogic.loaded(m, p)
            instanceof MachineEntity n
            && n.kind == MachineKind.NODE_FABRICATOR
            && n.facing() == m.facing().m_122424_()
            && NodeStructure.intact(n) ? n : null;
    }

    public static BlockPos target(MachineEntity m) {
        // Three blocks ahead is halfway to the partner. The node goes one block above that point.
        return m.m_58899_().m_5484_(m.facing(), 3).m_7494_();
    }

    public static boolean accepts(MachineEntity m, Aspect aspect) {
        // Essentia is accepted freely when there is no level, when the machine is unpaired, or
        // once a node exists to feed. Only while building is the input limited to one aspect per
        // side.
        if (m.m_58904_() == null || !m.active
            || MachineLogic.loaded(m, target(m)) instanceof AuraNodeBlockEntity) {
            return true;
        }
        // Toward north/west is auram, otherwise vitium.
        String expected = m.facing() == Direction.NORTH || m.facing() == Direction.WEST
            ? "auram" : "vitium";
        return aspect.tag().equals(expected);
    }

    public static void begin(MachineEntity m) {
        MachineEntity other = partner(m);
        if (other == null || !m.runs() || !other.runs()
            || m.state.m_128471_("running") || other.state.m_128471_("running")) {
            return;
        }

        int aura = m.aspects.amount(MachineLogic.aspect("auram"))
            + other.aspects.amount(MachineLogic.aspect("auram"));
        int taint = m.aspects.amount(MachineLogic.aspect("vitium"))
            + other.aspects.amount(MachineLogic.aspect("vitium"));
        // The combined charge must be over 64, and only the initiating machine's energy is checked
        // against the cost. The target block must be air.
        if (aura + taint <= 64 || m.energy < parameters(aura, taint).energy()
            || !m.server().m_46859_(target(m))) {
            return;
        }

        // Only this machine is marked as running. The stored charges become the amounts that
        // completion later checks and takes.
        m.state.m_128379_("running", true);
        m.state.m_128405_("chargeAura", aura);
        m.state.m_128405_("chargeTaint", taint);
        m.progress = 0;
        m.changed();
        m.server().m_5594_(null, m.m_58899_(), TCSounds.WAND.get(),
            SoundSource.BLOCKS, 1f, 1f);
    }

    public static void tick(MachineEntity m) {
        MachineEntity other = partner(m);
        m.active = other != null;
        if (other == null) {
            if (m.state.m_128471_("running")) {
                m.state.m_128379_("running", false);
                m.progress = 0;
                m.changed();
            }
            return;
        }

        BlockPos p = target(m);
        if (MachineLogic.loaded(m, p) instanceof AuraNodeBlockEntity node) {
            if (!m.runs() || m.amount() == 0) {
                return;
            }
            Aspect a = m.aspect();
            thaumcraft.api.aspects.Aspect aspect = thaumcraft.api.aspects.Aspect.wrap(a);
            // The node is asked first in simulation, so energy and essentia are taken only when it
            // would really accept one unit.
            if (m.energy >= 1000
                && NodeApi.insert(node, aspect, 1, true) == 1) {
                m.pay(1000);
                m.extract(a, 1, false);
                NodeApi.insert(node, aspect, 1, false);
            } else if (m.boost && m.energy >= 10000
                && m.aspects.amount(a) >= 10) {
                AspectList base = NodeApi.getBase(node);
                if (base.getAmount(aspect) < Short.MAX_VALUE) {
                    base.add(aspect, 1);
                    NodeApi.edit(node, base, node.permanentType(),
                        node.permanentModifier());
                    NodeApi.insert(node, aspect, 1, false);
                    m.pay(10000);
                    m.extract(a, 10, false);
                }
            }
            return;
        }

        if (!m.state.m_128471_("running") || !m.runs() || !other.runs()) {
            return;
        }
        // Any block placed at the target during the run cancels the run and resets progress.
        if (!m.server().m_46859_(p)) {
            m.state.m_128379_("running", false);
            m.progress = 0;
            m.changed();
            return;
        }

        m.progress += 1;
        m.changed();
        if (m.progress < 200) {
            return;
        }

        int aura = m.state.m_128451_("chargeAura");
        int taint = m.state.m_128451_("chargeTaint");
        Parameters data = parameters(aura, taint);
        // Completion checks the snapshot again, because energy or essentia may have been used
        // during the 200 ticks. A shortfall abandons the run instead of making a weaker node.
        if (m.energy < data.energy()
            || m.aspects.amount(MachineLogic.aspect("auram"))
            + other.aspects.amount(MachineLogic.aspect("auram")) < aura
            || m.aspects.amount(MachineLogic.aspect("vitium"))
            + other.aspects.amount(MachineLogic.aspect("vitium")) < taint) {
            m.state.m_128379_("running", false);
            m.progress = 0;
            return;
        }

        if (!WorldActions.place(m, p,
            TCArcane.AURA_NODE.get().m_49966_())) {
            m.state.m_128379_("running", false);
            m.progress = 0;
            return;
        }
        if (!(m.server().m_7702_(p)
            instanceof AuraNodeBlockEntity node)) {
            m.state.m_128379_("running", false);
            m.progress = 0;
            m.changed();
            return;
        }

        List<String> tags = LegacyBiomeProfiles.get(
            m.server().m_204166_(p)).node().aspectTags();
        // The node's single aspect is a random tag from the biome profile. When that list is empty
        // or the tag is unknown, a random primal is used instead.
        String tag = tags.isEmpty() ? null
            : tags.get(m.server().f_46441_.m_188503_(tags.size()));
        Aspect chosen = tag == null ? null : MachineLogic.aspect(tag);
        if (chosen == null) {
            chosen = TCAspects.catalog().primals().get(m.server().f_46441_
                .m_188503_(TCAspects.catalog().primals().size()));
        }
        NodeApi.configure(node, AspectList.from(new AspectAmounts()
                .add(chosen, data.strength())), data.type(),
            data.modifier(), false);
        m.pay(data.energy());
        consume(m, other, "auram", aura);
        consume(m, other, "vitium", taint);

        List<Aspect> primals = TCAspects.catalog().primals();
        Vec3 center = Vec3.m_82512_(p);
        RandomSource rng = m.server().f_46441_;
        // Emits 36 wisp paths that each start near the node and end ten times farther along the
        // same random offset. The colours cycle through the primal list.
        for (int a = 0; a < 6; ++a) {
            for (int arc = 0; arc < 6; ++arc) {
                double dx = (rng.m_188501_() - rng.m_188501_()) * 0.5d;
                double dy = (rng.m_188501_() - rng.m_188501_()) * 0.5d;
                double dz = (rng.m_188501_() - rng.m_188501_()) * 0.5d;
                int color = primals.get(arc % primals.size()).color();
                LegacyEffects.emit(m.server(), "wisp_path",
                    center.m_82520_(dx, dy, dz),
                    center.m_82520_(dx * 10, dy * 10, dz * 10), color,
                    0.4f, 30, 1, 0f, 0.05f);
            }
        }
        m.server().m_5594_(null, p, TCSounds.CRAFT_START.get(),
            SoundSource.BLOCKS, 1f, 1f);
        m.state.m_128379_("running", false);
        m.progress = 0;
        m.changed();
    }

    private static void consume(MachineEntity machine, MachineEntity other,
                                String tag, int amount) {
        Aspect aspect = MachineLogic.aspect(tag);
        // The initiating machine pays first, and the partner covers the rest. For example, if 50
        // is needed and the first extraction returns 30, the partner is asked for 20.
        int first = machine.extract(aspect, amount, false);
        other.extract(aspect, amount - first, false);
    }

    private NodeFabrication() {}
}
