/*
 * A plain holder with public fields; VideoAdapter expects name to be non-null.
 */
package com.ralralin.marathilivetv.adapter;

/**
 * A channel or video: its name, its stream url and a tag.
 */
public class ChannelItem {
    public String name;
    public String url;
    public String tag;
}
