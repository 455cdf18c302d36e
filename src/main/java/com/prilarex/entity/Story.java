package com.prilarex.entity;

/**
 * One story of the list: a net story has an http address, a local story the asset path of its
 * zip.
 */
public class Story {

    public String storyName;
    public String storyUrl;
    public boolean audio;

    public Story(String storyName, String storyUrl, boolean audio) {
        this.storyName = storyName;
        this.storyUrl = storyUrl;
        this.audio = audio;
    }

    public boolean isNetStory() {
        // Any other address is treated as an asset path.
        return storyUrl != null && (storyUrl.startsWith("http://") || storyUrl.startsWith("https://"));
    }

    public boolean isAudio() {
        return audio;
    }
}
