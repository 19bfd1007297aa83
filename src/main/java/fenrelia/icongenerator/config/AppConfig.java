/*
 * AbstractConfig for app icons under the model name "AppConfig". It adds no fields, so loading
 * reads nothing and serializing returns the given object unchanged.
 */
package fenrelia.icongenerator.config;

import org.json.JSONObject;

public class AppConfig extends AbstractConfig {

    public AppConfig(JSONObject json) {
        load(json);
    }

    public AppConfig(int userid, float size, String placement, int layout) {
        super("AppConfig", userid, size, placement, layout);
    }

    @Override
    protected void loadInternal(JSONObject json) {
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject jsonObject) {
        return jsonObject;
    }
}
