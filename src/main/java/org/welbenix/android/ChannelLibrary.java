package org.welbenix.android;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.welbenix.android.beans.ChannelBean;
import org.welbenix.android.beans.ChannelGroup;

import zz.Bootstrap;
import zz.Net;

/**
 * The channel list of the logged-in user: groups by id in channels.php's order, each group's
 * channels already passed through ChannelGrouper.
 */
public final class ChannelLibrary {
    public static final HashMap<Integer, ChannelGroup> groups = new LinkedHashMap<>();

    /** Fetches channels.php (off the main thread) and replaces the groups on the main thread. */
    public static void load() {
        final HashMap<Integer, ChannelGroup> loaded = new LinkedHashMap<>();
        try {
            JSONArray array = JSON.parseArray(Bootstrap.httpGet(Bootstrap.httpPath("channels")));
            for (int i = 0; array != null && i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                ChannelGroup group = new ChannelGroup();
                group.name = item.getString("name");
                group.channnels = ChannelGrouper.group(item.getJSONArray("channels").toJavaList(ChannelBean.class));
                loaded.put(item.getInteger("id"), group);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        Net.MAIN.post(new Runnable() {
            @Override
            public void run() {
                groups.clear();
                groups.putAll(loaded);
            }
        });
    }

    private ChannelLibrary() {
    }
}
