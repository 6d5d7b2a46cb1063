/*
 * Writes an action's outcome as one JSON line to the given writer, using JsonResultUtils. Field or
 * action errors always take precedence over the return type. On success, the action's ReturnType
 * chooses between an empty result, a paged result and a plain result object. A missing or
 * unsupported return type throws IllegalStateException before anything is written.
 */
package com.baidu.nmp.base.thirdparty.struts.resultbean;

import com.baidu.nmp.base.action.AbstractAction;
import com.baidu.nmp.base.utils.page.Page;

import java.io.PrintWriter;
import java.util.List;

public abstract class ActionToResponseConvertor {
    
    public static void writeResponse(AbstractAction action, PrintWriter output) {
        // Errors are checked first, so an action with any error produces a failure JSON even if it
        // set RET_SUCCESS and a result.
        if (action.hasActionErrors() || action.hasFieldErrors()) {
            output.println(JsonResultUtils.failResultJson(action));
        } else {
            if (action.getRetType() == AbstractAction.ReturnType.RET_SIMPLE_SUCCESS) {
                output.println(JsonResultUtils.simpleSuccessResultJson());
            } else if (action.getRetType() == AbstractAction.ReturnType.RET_SUCCESS) {
                Object result = action.getResult();
                // A Page goes under the "page" key rather than "result". The null check below
                // comes after this branch because null is never an instance of Page.
                if (result instanceof Page) {
                    output.println(JsonResultUtils.successPageJson((Page<?>) result));
                } else {
                    if (result == null) {
                        throw new IllegalStateException(
                                "result can not be null if return type is RET_SUCCESS, " +
                                "You can try return type of RET_SIMPLE_SUCCESS if no result actually  "
                        );
                    }
                    output.println(JsonResultUtils.successResultJson(result));
                }
            } else {
                // Any other ReturnType value, including null, ends here.
                throw new IllegalStateException("wrong return type: " + action.getRetType());
            }
        }
    }

    /**
     * Flash-upload variant: it only accepts RET_SUCCESS and uses the FlashUploadResultBean layout
     * instead of ResultBean.
     */
    public static void writeFlashUploadResponse(AbstractAction action, PrintWriter output) {
        if (action.hasActionErrors() || action.hasFieldErrors()) {
            output.println(JsonResultUtils.failFlashUploadResultJson(action));
        } else {
            if (action.getRetType() == AbstractAction.ReturnType.RET_SUCCESS) {
                @SuppressWarnings("unchecked")
                List<Object> result = (List<Object>) action.getResult();
                output.println(JsonResultUtils.successFlashUploadResultJson(result));
            } else {
                throw new IllegalStateException("wrong return type: " + action.getRetType());
            }
        }
    }
    
    /**
     * Same branching as writeResponse, except that errors go through errorResultJson. That method
     * keeps only the first action error and drops field errors.
     */
    public static void writeUploadResponse(AbstractAction action, PrintWriter output) {
        if (action.hasActionErrors() || action.hasFieldErrors()) {
            output.println(JsonResultUtils.errorResultJson(action));
        } else {
            if (action.getRetType() == AbstractAction.ReturnType.RET_SIMPLE_SUCCESS) {
                output.println(JsonResultUtils.simpleSuccessResultJson());
            } else if (action.getRetType() == AbstractAction.ReturnType.RET_SUCCESS) {
                Object result = action.getResult();
                if (result instanceof Page) {
                    output.println(JsonResultUtils.successPageJson((Page<?>) result));
                } else {
                    if (result == null) {
                        throw new IllegalStateException(
                                "result can not be null if return type is RET_SUCCESS, " +
                                "You can try return type of RET_SIMPLE_SUCCESS if no result actually  "
                        );
                    }
                    output.println(JsonResultUtils.successResultJson(result));
                }
            } else {
                throw new IllegalStateException("wrong return type: " + action.getRetType());
            }
        }
    }

}
