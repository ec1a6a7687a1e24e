// Stand-in for the Thaumcraft revival mod's PackRowsEvent: the KubeJS event holding one pack table's raw rows.
package tc4revival.compat.kubejs;

import java.util.Map;
import com.google.gson.JsonObject;
import dev.latvian.mods.kubejs.event.*;
import thaumcraft.api.data.PackDataTable;

public class PackRowsEvent extends EventJS {
    private Map<String, JsonObject> rows = Map.of();

    /** The rows of the table by key; scripts may add, change or remove rows and the table decodes what is left. */
    public Map<String, JsonObject> rows() { return rows; }

    /** Posts this event to the handler's listeners with the pack's rows of that table path. */
    public void publish(EventHandler handler, PackDataTable.Pack pack, String path) {
        rows = pack.rows(path);
        handler.post(this);
    }
}
