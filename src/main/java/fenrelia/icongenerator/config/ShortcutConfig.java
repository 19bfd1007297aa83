/*
 * AbstractConfig for shortcut icons under the model name "ShortcutConfig". It adds no fields, so
 * loading reads nothing and serializing returns the given object unchanged.
 */
package fenrelia.icongenerator.config;

import org.json.JSONObject;

public class ShortcutConfig extends AbstractConfig {

    public ShortcutConfig(JSONObject json) {
        load(json);
    }

    public ShortcutConfig(int userid, float size, String placement, int layout) {
        super("ShortcutConfig", userid, size, placement, layout);
    }

    @Override
    protected void loadInternal(JSONObject json) {
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject jsonObject) {
        return jsonObject;
    }
}
