// Stand-in for the maker's gson library (com.baidu.gson), which no registry serves.
package com.baidu.gson;

/**
 * A JSON tree, held as a Google Gson tree.
 */
public class JsonElement {

    private final com.google.gson.JsonElement tree;

    public JsonElement(com.google.gson.JsonElement tree) {
        this.tree = tree;
    }

    public com.google.gson.JsonElement getTree() {
        return tree;
    }

    @Override
    public String toString() {
        return tree.toString();
    }
}
