/*
 * Holds a link and a list of key/value params, exposed through getters only, plus a check for
 * whether a named param has a value.
 */
package com.eltedor.domashniy.model;

import java.util.List;

public class TnsHeartbeatModel {
    public static class Param {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    private String link;
    private List<Param> params;

    public String getLink() {
        return link;
    }

    public List<Param> getParams() {
        return params;
    }

    /**
     * Colons are stripped first, so ":id" matches key "id"; a true result needs a non-null,
     * non-empty value, and a null params list gives false.
     */
    public boolean hasParam(String name){
        name = name.replace(":", "");
        if (params != null) {
            // only the first param with this key counts
            for (Param param : params) {
                if (param.getKey().equals(name)) {
                    return param.getValue() != null && !param.getValue().isEmpty();
                }
            }
        }
        return false;
    }
}
