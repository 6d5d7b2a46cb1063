/*
 * Sub-interface of MaterialContentProvider that adds no methods, so it only gives this audit flow
 * its own type.
 */
package com.baidu.nmp.client.interfaces.audit.wenda;

import com.baidu.nmp.client.interfaces.audit.MaterialContentProvider;

public interface Wenda2TaishanSapMaterialContentProvider extends MaterialContentProvider {

}
