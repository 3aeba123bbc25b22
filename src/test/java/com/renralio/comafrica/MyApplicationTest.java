/*
 * Checks how MyApplication fills its shared static channels list. The list holds a "Recently
 * Watched" header, then each catalog category as a header followed by that category's channels,
 * and update adds saved channels right after the first header. names flattens the list into
 * strings and prefixes headers, which have type -333, with "# ", so a whole list can be compared
 * in one assertion. Expected values are built from the catalog fetched through call, so the test
 * follows whatever the API serves.
 */
package com.renralio.comafrica;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renralio.comafrica.model.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MyApplicationTest extends AppTest {

    /**
     * A catalog whose first category has no Channels array.
     */
    static final String RADIO_WITHOUT_CHANNELS = "{\"status\":\"true\",\"data\":[{\"Id\":\"7\",\"CategoryName\":\"Radio\"},"
            + "{\"Id\":\"8\",\"CategoryName\":\"Film\",\"Channels\":[{\"Id\":\"301\",\"Name\":\"Cinema Afrique\","
            + "\"ChannelUrl\":\"http://localhost:8088/live/301.m3u8\",\"ImageUrl\":\"\",\"Description\":\"Films\","
            + "\"CategoryName\":\"Film\",\"TimeFrom\":\"08:00 PM\",\"TimeTo\":\"10:00 PM\",\"Views\":\"5\"}]}]}";

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Channel channel : MyApplication.channels) {
            // Headers are read through getChName and other entries through getCh_Name.
            names.add(channel.getType() == -333 ? "# " + channel.getChName() : channel.getCh_Name());
        }
        return names;
    }

    @Test
    public void startLoadsTheCatalogAndUpdateAddsTheSavedChannels() throws Exception {
        // Nothing has run the main looper since MyApplication.onCreate sent its request.
        MyApplication.channels.clear();
        List<String> expected = new ArrayList<>();
        expected.add("# Recently Watched");
        JsonArray categories = call("channels", null).getAsJsonArray("data");
        for (JsonElement category : categories) {
            expected.add("# " + category.getAsJsonObject().get("CategoryName").getAsString());
            for (JsonElement channel : category.getAsJsonObject().getAsJsonArray("Channels")) {
                expected.add(((JsonObject) channel).get("Name").getAsString());
            }
        }
        waitUntil(() -> !MyApplication.channels.isEmpty());
        assertEquals(expected, names());

        // Saved channels go into default preferences under the keys "1" to "3", and each is
        // expected at index i, so the list begins "# Recently Watched", "Saved 1", "Saved 2",
        // "Saved 3".
        for (int i = 1; i <= 3; i++) {
            Channel saved = new Channel();
            saved.setCh_Name("Saved " + i);
            PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(String.valueOf(i), new Gson().toJson(saved)).commit();
            expected.add(i, "Saved " + i);
        }
        MyApplication.update(context());
        // update's result arrives asynchronously, so the test waits until the list reaches the
        // expected length before it compares.
        waitUntil(() -> MyApplication.channels.size() == expected.size());
        assertEquals(expected, names());
    }

    @Test
    public void aCategoryWithoutChannelsKeepsItsHeaderAndTheOthers() throws Exception {
        MyApplication.channels.clear();
        // The startup reply lands before serve changes what the API returns.
        waitUntil(() -> !MyApplication.channels.isEmpty());
        serve(RADIO_WITHOUT_CHANNELS);
        MyApplication.update(context());
        waitUntil(() -> names().contains("Cinema Afrique"));
        // The Radio category, which has no Channels array, still gets its header and does not stop
        // Film and its channel from following.
        assertEquals(Arrays.asList("# Recently Watched", "# Radio", "# Film", "Cinema Afrique"), names());
    }
}
