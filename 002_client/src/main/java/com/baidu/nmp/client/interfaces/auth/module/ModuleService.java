/*
 * Looks up modules by id, as a full id map, as a tree, and as node lists grouped by parent.
 */
package com.baidu.nmp.client.interfaces.auth.module;

import java.util.List;
import java.util.Map;

public interface ModuleService {

	ModuleInfo getModuleById(String moduleId);

	Map<String, ModuleInfo> getAllModules();

	List<ModuleInfo> getModuleTree();

	// 按一个module父节点为一个列表的方式，方便采用树形描述
	List<ModuleNode> getModuleNodes();

}
