package com.baidu.nmp.client.interfaces.auth.module;

import java.util.List;

/**
 * A node of modules_tree.txt, {"id":..,"text":..,"children":[..]}, read and written with Gson.
 */
public class ModuleNode {

    private String id;

    private String text;

    /**
     * A leaf has no "children" key in the JSON, so after reading this is null, not empty.
     */
    private List<ModuleNode> children;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public List<ModuleNode> getChildren() {
        return children;
    }

}
