/*
 * Builds the main screen: it reads the story list from the stories.json asset, puts the story
 * names in a list inside a drawer laid over the content, and opens the player on a tapped story.
 * loadStories fills the stories field before the adapter is built, so row positions match indexes
 * in stories. The player gets that same list together with the tapped position.
 */
package com.norvetra.snowwhite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prilarex.app.BaseActivity;
import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;
import com.prilarex.ui.view.DrawerFrame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The main screen: the story list sits in a drawer over the content; a tap on a story opens the
 * player on it.
 */
public class MainActivity extends BaseActivity {

    /**
     * Filled only by loadStories; names are copied from it in order, so the row at each position
     * shows the story at the same index here.
     */
    private final ArrayList<Story> stories = new ArrayList<Story>();
    private DrawerFrame drawerFrame;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        ViewGroup drawer = (ViewGroup) getLayoutInflater().inflate(R.layout.category_list_layout, null);
        // Kept in a field because the nav toggle's click listener uses it after onCreate returns.
        drawerFrame = new DrawerFrame(this, (ViewGroup) findViewById(R.id.content_layout), drawer);
        // Must run before the names are collected, or the drawer list would be empty.
        loadStories();
        ArrayList<String> names = new ArrayList<String>();
        for (Story story : stories) {
            names.add(story.storyName);
        }
        ListView listView = (ListView) drawer.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoActivity.startWithNetworkCheck(MainActivity.this, stories, position);
            }
        });
        findViewById(R.id.nav_toggle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerFrame.toggle();
            }
        });
    }

    private void loadStories() {
        try (InputStream in = getAssets().open("stories.json")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // name and url are required, and getString throws JSONException when either is
                // missing; audio is optional and defaults to false.
                stories.add(new Story(item.getString("name"), item.getString("url"), item.optBoolean("audio")));
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed file stops the screen from starting instead of showing an
            // empty list.
            throw new IllegalStateException("stories.json cannot be read", e);
        }
    }
}
