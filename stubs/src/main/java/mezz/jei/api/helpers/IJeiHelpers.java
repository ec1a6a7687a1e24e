// Stand-in for JEI's IJeiHelpers: the helpers handed to registration.
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
