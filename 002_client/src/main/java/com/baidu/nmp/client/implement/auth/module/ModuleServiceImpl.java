/*
 * Loads a module tree from a JSON resource when init is called, keeping three views of it: the
 * parsed ModuleNode list, a tree of Module objects with parent links, and a flat map by id. After
 * loading, it checks that every module id used in stored role and user permissions is in that map.
 * Until init has run, all getters return empty collections, and they return the live collections,
 * not copies.
 */
package com.baidu.nmp.client.implement.auth.module;

import com.baidu.nmp.base.utils.json.JsonUtils;
import com.baidu.nmp.client.interfaces.auth.module.Module;
import com.baidu.nmp.client.interfaces.auth.module.ModuleException;
import com.baidu.nmp.client.interfaces.auth.module.ModuleInfo;
import com.baidu.nmp.client.interfaces.auth.module.ModuleNode;
import com.baidu.nmp.client.interfaces.auth.module.ModulePermissionService;
import com.baidu.nmp.client.interfaces.auth.module.ModuleService;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ModuleServiceImpl implements ModuleService {

    /**
     * The logger is named after the ModuleService interface, not this class.
     */
    private Logger logger = LoggerFactory.getLogger(ModuleService.class);

    /**
     * Resolved through getClass().getResource, so the leading slash makes it a classpath-root
     * path.
     */
    private String moduleFilePath = "/modules_tree.txt";

    /**
     * Flat lookup for every node at any depth; a repeated id overwrites the earlier entry.
     */
    private Map<String, ModuleInfo> modules = Maps.newHashMap();

    /**
     * Holds only the top-level modules; deeper ones hang off their parents' children.
     */
    private List<ModuleInfo> moduleTree = Lists.newArrayList();

    private List<ModuleNode> moduleNodes = Lists.newArrayList();

    @Autowired
    public ModulePermissionService modulePermissionService;

    public String getModuleFilePath() {
        return moduleFilePath;
    }

    public void setModuleFilePath(String moduleFilePath) {
        this.moduleFilePath = moduleFilePath;
    }

    public ModulePermissionService getModulePermissionService() {
        return modulePermissionService;
    }

    public void setModulePermissionService(ModulePermissionService modulePermissionService) {
        this.modulePermissionService = modulePermissionService;
    }

    @Override
    public ModuleInfo getModuleById(String id) {
        return modules.get(id);
    }

    @Override
    public Map<String, ModuleInfo> getAllModules() {
        return modules;
    }

    /**
     * If the resource is absent, init returns without loading anything and also skips the
     * used-module check.
     */
    public void init() {
        URL filePath = getClass().getResource(moduleFilePath);
        if (null == filePath) {
            return;
        }
        try {
            // The resource is read through java.io.File, so it has to exist as a file on disk.
            File f = new File(filePath.toURI().getPath());

            String content = FileUtils.readFileToString(f, "UTF-8");
            // The top level of the file must be a JSON array.
            List<Object> modulesJson = (List<Object>) JsonUtils.fromJson(content, ArrayList.class);
            // Each element is serialized back to JSON and parsed again as a ModuleNode.
            for (Object rawNode : modulesJson) {
                //node
                ModuleNode mn = JsonUtils.fromJson(JsonUtils.toJson(rawNode), ModuleNode.class);
                moduleNodes.add(mn);
                //module
                moduleTree.add(processModule(mn, null));
            }
        } catch (IOException e) {
            logger.error("init module info error", e);
            throw new ModuleException(e);
        } catch (URISyntaxException e) {
            logger.error("init module file path error", e);
            throw new ModuleException(e);
        }
        //verify the used module id is in all modules
        List<String> rmids = modulePermissionService.getAllRoleUsedModule();
        // Throws on the first unknown id; modules already loaded stay in the maps.
        for (String rmid : rmids) {
            if (null == modules.get(rmid)) {
                throw new ModuleException("used module not exist:" + rmid);
            }
        }
        List<String> umids = modulePermissionService.getAllUserUsedModule();
        for (String umid : umids) {
            if (null == modules.get(umid)) {
                throw new ModuleException("used module not exist:" + umid);
            }
        }
    }

    /**
     * Builds the tree depth first. Each module is put in the map before its children, e.g. a root
     * R with child C registers R, then C with parent R, then adds C to R's children.
     */
    private ModuleInfo processModule(ModuleNode node, ModuleInfo parent) {
        Module module = new Module(node.getId(), node.getText());
        if (null != parent) {
            module.setParent(parent);
        }
        modules.put(node.getId(), module);

        if (null != node.getChildren() && node.getChildren().size() > 0) {
            for (ModuleNode child : node.getChildren()) {
                module.getChildren().add(processModule(child, module));
            }
        }
        return module;
    }

    @Override
    public List<ModuleInfo> getModuleTree() {
        return moduleTree;
    }

    @Override
    public List<ModuleNode> getModuleNodes() {
        return moduleNodes;
    }
}
