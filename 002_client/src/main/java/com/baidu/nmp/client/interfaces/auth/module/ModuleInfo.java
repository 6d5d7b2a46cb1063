package com.baidu.nmp.client.interfaces.auth.module;

import java.util.List;

/**
 * Node of the module tree, linked up to its parent and down to its children.
 */
public interface ModuleInfo {

	String getId();

	ModuleInfo getParent();

	String getName();

	List<ModuleInfo> getChildren();

}
