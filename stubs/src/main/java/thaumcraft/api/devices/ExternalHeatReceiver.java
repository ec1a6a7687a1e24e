// Stand-in for Thaumcraft API's ExternalHeatReceiver: marks a ticking block entity that bellows may heat (tick once more).
package thaumcraft.api.devices;

public interface ExternalHeatReceiver {}
