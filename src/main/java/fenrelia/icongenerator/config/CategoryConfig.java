/*
 * AbstractConfig for category icons under the model name "CategoryConfig". It adds no fields, so
 * loading reads nothing and serializing returns the given object unchanged.
 */
package fenrelia.icongenerator.config;

import org.json.JSONObject;

public class CategoryConfig extends AbstractConfig {

    public CategoryConfig(JSONObject json) {
        load(json);
    }

    public CategoryConfig(int userid, float size, String placement, int layout) {
        super("CategoryConfig", userid, size, placement, layout);
    }

    @Override
    protected void loadInternal(JSONObject json) {
    }

    @Override
    protected JSONObject makeConfigInternal(JSONObject jsonObject) {
        return jsonObject;
    }
}
