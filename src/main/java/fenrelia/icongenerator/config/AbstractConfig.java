/*
 * Turns an icon request into a JSON string and back, with version and model name at the top level
 * and every setting nested under a "config" object. serialize builds the shared part in makeConfig
 * and lets the subclass add fields through makeConfigInternal; getInstanceFromJson picks
 * AppConfig, CategoryConfig or ShortcutConfig from the stored model name, and load fills the
 * shared fields before loadInternal reads the rest. The input file name is derived from a hash of
 * the settings, so equal settings give the same name.
 */
package fenrelia.icongenerator.config;

import android.support.annotation.CallSuper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A module that can be easily translated to / from JSON string.
 */

public abstract class AbstractConfig {

    /**
     * What layout to use (see {@link Layout})
     */
    protected int layout = -1;
    protected int userid;
    /**
     * Size of the icons
     */
    protected float size;
    protected String modelName;
    /**
     * See {@link Placement}
     */
    protected String placement = "";
    protected boolean isBubble = false;

    /**
     * Stays -1 until setAction is called; written to and read from JSON like the other fields.
     */
    protected int action = -1;

    /**
     * Filled only by load; getInputFileName derives its value from fileName instead of returning
     * this field.
     */
    private String inputFileName;

    protected AbstractConfig() {

    }

    protected AbstractConfig(String requester) {
        this.modelName = requester;
    }

    protected AbstractConfig(String modelName, int userid, float size) {
        this.modelName = modelName;
        this.userid = userid;
        this.size = size;
    }

    protected AbstractConfig(String modelName, int userid, float size, String placement, int layout) {
        this.modelName = modelName;
        this.userid = userid;
        this.size = size;
        this.placement = placement;
        this.layout = layout;
    }

    /**
     * Returns null when the string is not valid JSON or has no "modelName", but an unknown model
     * name throws a RuntimeException, which the catch does not stop.
     */
    public static AbstractConfig getInstanceFromJson(String json) {
        final JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            final String modelName = jsonObject.getString(Meta.MODEL_NAME);
            switch (modelName) {
                case "AppConfig":
                    return new AppConfig(jsonObject);
                case "CategoryConfig":
                    return new CategoryConfig(jsonObject);
                case "ShortcutConfig":
                    return new ShortcutConfig(jsonObject);
                default:
                    throw new RuntimeException("Unexpected model name: " + modelName);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String serialize() {
        final JSONObject conf = makeConfig();
        return conf.toString();
    }

    /**
     * Puts the nested config under "config" only after makeConfigInternal returns; if a put fails,
     * the exception is printed and the partly built object is still returned.
     */
    protected final JSONObject makeConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put(Meta.VERSION, VERSION);
            json.put(Meta.MODEL_NAME, modelName);
            final JSONObject jsonConfig = new JSONObject();
            jsonConfig.put(Meta.USER_ID, userid);
            jsonConfig.put(Meta.SIZE, size);
            jsonConfig.put(Meta.ACTION, action);
            jsonConfig.put(Meta.IS_BUBBLE, isBubble);
            jsonConfig.put(Meta.PLACEMENT, placement);
            jsonConfig.put(Meta.LAYOUT, layout);
            jsonConfig.put(Meta.INPUT_FILE_NAME, getInputFileName());


            json.put(Meta.CONFIG, makeConfigInternal(jsonConfig));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads fields in a fixed order, so a missing key stops the load there: earlier fields keep
     * their new values, later ones keep their old ones, and loadInternal is skipped.
     */
    protected final void load(JSONObject json) {
        try {
            // Fails on a missing version field
            json.getString(Meta.VERSION);
            // The literal matches Meta.MODEL_NAME.
            modelName = json.getString("modelName");
            final JSONObject jsonConfig = json.getJSONObject(Meta.CONFIG);
            userid = jsonConfig.getInt(Meta.USER_ID);
            size = (float) jsonConfig.getDouble(Meta.SIZE);
            action = jsonConfig.getInt(Meta.ACTION);
            isBubble = jsonConfig.getBoolean(Meta.IS_BUBBLE);
            placement = jsonConfig.getString(Meta.PLACEMENT);
            layout = jsonConfig.getInt(Meta.LAYOUT);
            inputFileName = jsonConfig.getString(Meta.INPUT_FILE_NAME);
            loadInternal(jsonConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    protected abstract void loadInternal(JSONObject json) throws JSONException;

    protected abstract JSONObject makeConfigInternal(JSONObject jsonObject);

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public String getModelName() {
        return modelName;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Forces placement to homescreen as well; nothing here sets isBubble back to false.
     */
    public void setBubble() {
        this.isBubble = true;
        this.placement = Placement.HOMESCREEN;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getInputFileName() {
        return "input" + fileName();
    }
    @CallSuper
    public String fileName(){
        final int hash = (modelName + userid + size + placement + layout + isBubble + action).hashCode();
        return String.valueOf(hash);
    }

    protected static final String VERSION = "1.0";

    public static class Layout {
        public static final int FLOWER = 0;
        public static final int GRID = 1;
        public static final int RING = 2;
        public static final int HONEYCOMB = 3;
    }

    protected static class Meta {
        static final String VERSION = "version";
        static final String MODEL_NAME = "modelName";
        static final String CONFIG = "config";
        static final String USER_ID = "userid";
        static final String SIZE = "size";
        static final String PLACEMENT = "placement";
        /**
         * The JSON key is "layout2", not "layout", so stored documents must use that key.
         */
        static final String LAYOUT = "layout2";
        static final String IS_BUBBLE = "isBubble";
        static final String ACTION = "action";
        static final String INPUT_FILE_NAME = "inputFileName";
    }

    public static final String ACTION_ASK_FOR_UPDATE = "fenrelia.icongenerator.igRequiresUpdate";
    public static final String ACTION_READY_FOR_UPDATE = "fenrelia.icongenerator.igReadyForUpdatedIcons";
    public static final String ACTION_AUTHORIZED_TO_UPDATE = "fenrelia.icongenerator.igAuthorizedToUpdate";
    public static final String ACTION_QUICKSTART_LAYOUT_CHANGED = "fenrelia.smartlauncher.quickstartLayoutChanged";
    public static final String EXTRA_PLACEMENT = "placement";
    public static final String EXTRA_REQUESTER = "requester";

    public static class Placement {
        public static final String HOMESCREEN = "homescreen";
        public static final String DRAWER = "drawer";
    }
}
