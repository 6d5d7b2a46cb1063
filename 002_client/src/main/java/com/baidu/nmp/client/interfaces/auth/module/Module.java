/*
 * A node of the module tree: id and name fixed at construction, the parent set afterwards and the
 * children held in a list.
 */
package com.baidu.nmp.client.interfaces.auth.module;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the module tree, linked to its parent and children.
 */
public class Module implements ModuleInfo {

    private String id;

    private String name;

    private ModuleInfo parent;

    private List<ModuleInfo> children = new ArrayList<ModuleInfo>();

    public Module(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ModuleInfo getParent() {
        return parent;
    }

    public void setParent(ModuleInfo parent) {
        this.parent = parent;
    }

    /**
     * Returns the list itself, so children are added through it; the parent link is set separately
     * through setParent.
     */
    public List<ModuleInfo> getChildren() {
        return children;
    }

}
