package com.baidu.nmp.client.interfaces.auth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Permission API for outside callers: op types travel as their codes ("r" / "w"), and every
 * answer is an {@link AuthApiResponse}.
 */
public interface AuthApiFacade {

    /**
     * @return the module tree as JSON in the result
     */
    AuthApiResponse getModuleTreeJson();

    /**
     * Replaces the role's set. An unknown module or op type code gives retCode -1 and leaves the
     * stored set unchanged. The caller passes no version, so saving the same set twice succeeds.
     */
    AuthApiResponse setRoleModulePermission(Map<String, String> modulePermissions, Long roleId);

    /**
     * @return moduleId to op type code in the result
     */
    AuthApiResponse getRoleModulePermissions(Long roleId);

    /**
     * Gives every listed user the same permissions.
     */
    AuthApiResponse setUsersModulePermissions(Map<String, String> modulePermissions, List<Long> ucids);

    /**
     * @return the users' merged permissions in the result: "-" where they differ
     */
    AuthApiResponse getUsersModulePermissions(List<Long> ucids);

    /**
     * retCode 0 with msg "success", or -1 with the reason.
     */
    public static class AuthApiResponse implements Serializable {

        private static final long serialVersionUID = -6084291737560194233L;

        /**
         * 0 on success, -1 on refusal. For setUsersModulePermissions, a "-" value keeps each
         * user's own op type for that module.
         */
        private int retCode;

        private String msg;

        /**
         * Its type depends on the call: a JSON string, or a moduleId to code map.
         */
        private Object result;

        public int getRetCode() {
            return retCode;
        }

        public void setRetCode(int retCode) {
            this.retCode = retCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }
}
