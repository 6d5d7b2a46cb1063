/*
 * A Struts action whose methods each set one kind of result or fail in one way, so WebJobsTest can
 * check how the JSON envelope, the upload results and the exception handling render each case.
 */
package com.baidu.nmp.base.thirdparty;

import com.baidu.nmp.base.action.AbstractAction;
import com.baidu.nmp.base.utils.page.OrderBy;
import com.baidu.nmp.base.utils.page.Page;

import java.util.Arrays;
import java.util.Collections;

import org.hibernate.StaleObjectStateException;

/**
 * The Struts 2 action of WebJobsTest; struts.xml maps each method to its own URL.
 */
public class DemoAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private String fileFileName;

    /**
     * Filled by Struts' fileUpload interceptor from the multipart part "file".
     */
    public void setFileFileName(String fileFileName) {
        this.fileFileName = fileFileName;
    }

    @Override
    public String execute() {
        // The test reads this back as result:{a:1}.
        setResult(Collections.singletonMap("a", 1));
        return SUCCESS;
    }

    public String simple() {
        // Only a return type is set and no result, and the test expects an empty result object.
        setRetType(ReturnType.RET_SIMPLE_SUCCESS);
        return SUCCESS;
    }

    public String page() {
        // The arguments are pageSize 2, pageNo 3 and totalCount 5, which the test sees as
        // pageSize:2, pageNo:3, totalCount:5 with orderBy name and order desc.
        setResult(new Page<String>(2, 3, 5, Arrays.asList("e"),
                Arrays.asList(new OrderBy("name", OrderBy.OrderType.DESC))));
        return SUCCESS;
    }

    public String invalid() {
        // Both error kinds are added so the test can show that the field error is rendered and
        // this action error is dropped.
        addActionError("ignored while a field has an error");
        addFieldError("name", "too long");
        return SUCCESS;
    }

    public String refuse() {
        // Two action errors: the JSON envelope joins them as "a;b", while the upload result shows
        // only "a".
        addActionError("a");
        addActionError("b");
        return SUCCESS;
    }

    public String upload() {
        // For the test's part named a.txt the result is ['a.txt'].
        setResult(Arrays.asList(fileFileName));
        return SUCCESS;
    }

    public String boom() {
        throw new IllegalStateException("boom");
    }

    public String stale() {
        // Rendered with the stale-data text, which differs from the generic busy text that boom
        // yields.
        throw new StaleObjectStateException("Demo", 1L);
    }

    /**
     * Sets no result, so MyJsonResult itself throws.
     */
    public String unset() {
        return SUCCESS;
    }
}
