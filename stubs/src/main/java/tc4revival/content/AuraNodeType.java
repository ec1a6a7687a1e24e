// Stand-in for the Thaumcraft revival mod's AuraNodeType: the kinds of aura node.
package tc4revival.content;

public enum AuraNodeType { NORMAL, UNSTABLE, DARK, TAINTED, HUNGRY, PURE }
