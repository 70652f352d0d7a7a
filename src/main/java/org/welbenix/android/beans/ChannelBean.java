/*
 * Plain bean with a getter and setter for each field, so a JSON library can fill it from a channel
 * object, as ChannelLibrary does through toJavaList.
 */
package org.welbenix.android.beans;

import java.util.List;

/**
 * A channel of the list: its name, its type and the sources (streams) it can play from.
 */
public class ChannelBean {
    /**
     * The name arrives as a nested object; NameBean holds its init field.
     */
    private NameBean name;
    private int type;
    /**
     * Left null when the parsed object has no sources.
     */
    private List<SourcesBean> sources;

    public NameBean getName() {
        return name;
    }

    public void setName(NameBean name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public void setSources(List<SourcesBean> sources) {
        this.sources = sources;
    }

    /**
     * Static, so the parser can create it without an enclosing ChannelBean instance.
     */
    public static class NameBean {
        private String init;

        public String getInit() {
            return init;
        }

        public void setInit(String init) {
            this.init = init;
        }
    }

    /**
     * One entry of sources, with a url and a subTitle, both read as strings.
     */
    public static class SourcesBean {
        private String subTitle;
        private String url;

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
