package org.welbenix.android.beans;

import java.util.List;

/**
 * A category of the channel list: its name and its channels (ChannelBean), already grouped.
 */
public class ChannelGroup {
    public String name;
    public List channnels;
}
