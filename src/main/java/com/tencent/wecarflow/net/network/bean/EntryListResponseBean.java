/*
 * Plain holder for a list of entries, each with public id, name, url and index fields; it does not
 * extend BaseResponseBean.
 */
package com.tencent.wecarflow.net.network.bean;

import java.util.List;

public class EntryListResponseBean {

    public static class Entry{
        public int id;
        public String name;
        public String url;
        public int index;
    }

    public List<Entry> entryList;
}
