/*
 * Checks the JSON contract of AbstractConfig through its three concrete models: a full round trip
 * through serialize and getInstanceFromJson, the outcomes for malformed and unknown input, and
 * fileName changing with each setter.
 */
package fenrelia.icongenerator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class ConfigTest {

    @Test
    public void everyModelRoundTripsThroughJson() throws Exception {
        // Each model gets a different user id, size and layout, so a value carried over from the
        // wrong model would show up.
        for (AbstractConfig config : new AbstractConfig[]{
                new AppConfig(3, 1.5f, AbstractConfig.Placement.DRAWER, AbstractConfig.Layout.RING),
                new CategoryConfig(4, 2f, AbstractConfig.Placement.DRAWER, AbstractConfig.Layout.GRID),
                new ShortcutConfig(5, 3f, AbstractConfig.Placement.DRAWER, AbstractConfig.Layout.HONEYCOMB)}) {
            config.setAction(7);
            config.setBubble();
            String json = config.serialize();
            // The serialized form keeps the layout as an int under config.layout2, not under a key
            // named layout.
            assertEquals(config.getLayout(), new JSONObject(json).getJSONObject("config").getInt("layout2"));

            // The model name in the JSON decides which subclass comes back, as the class check
            // below confirms.
            AbstractConfig back = AbstractConfig.getInstanceFromJson(json);
            assertEquals(config.getClass(), back.getClass());
            assertEquals(config.getModelName(), back.getModelName());
            assertEquals(config.getUserid(), back.getUserid());
            assertEquals(config.getSize(), back.getSize(), 0f);
            // Every model is built with DRAWER placement, yet the copy read back is expected to
            // report HOMESCREEN.
            assertEquals(AbstractConfig.Placement.HOMESCREEN, back.getPlacement());
            assertEquals(config.getLayout(), back.getLayout());
            assertTrue(back.isBubble());
            assertEquals(7, back.getAction());
            assertEquals(config.getInputFileName(), back.getInputFileName());
        }
    }

    @Test
    public void badJsonGivesNullAndAnUnknownModelThrows() {
        // Text that is not JSON gives null rather than an exception.
        assertNull(AbstractConfig.getInstanceFromJson("{not json"));
        // Valid JSON without a modelName also gives null.
        assertNull(AbstractConfig.getInstanceFromJson("{\"version\":\"1.0\"}"));
        // A modelName that names no known model is expected to throw a RuntimeException rather
        // than return null.
        assertThrows(RuntimeException.class, () -> AbstractConfig.getInstanceFromJson("{\"modelName\":\"FolderConfig\"}"));
    }

    /**
     * Each setter is applied in turn, and fileName is sampled after each one. Seven distinct names
     * mean every field takes part in the name.
     */
    @Test
    public void fileNameChangesWithEveryField() {
        AppConfig config = new AppConfig(0, 1f, AbstractConfig.Placement.DRAWER, AbstractConfig.Layout.FLOWER);
        String[] names = new String[7];
        names[0] = config.fileName();
        config.setUserid(1);
        names[1] = config.fileName();
        config.setSize(2f);
        names[2] = config.fileName();
        config.setLayout(AbstractConfig.Layout.GRID);
        names[3] = config.fileName();
        config.setAction(3);
        names[4] = config.fileName();
        config.setBubble();
        names[5] = config.fileName();
        config.setPlacement(AbstractConfig.Placement.DRAWER);
        names[6] = config.fileName();
        assertEquals(7, java.util.Arrays.stream(names).distinct().count());
        // The input file name is "input" followed by the current fileName.
        assertEquals("input" + names[6], config.getInputFileName());
    }
}
