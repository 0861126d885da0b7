/*
 * Response bean holding a public list of Entry records, each with an id, name, url and index.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class EntryListResponseBean {

    public List<Entry> entryList;

    public static class Entry {
        public int id;
        public String name;
        public String url;
        public int index;
    }

}
