package com.baidu.nmp.client.interfaces.contractline.bean;

/**
 * Reply of the contract-line notify and verify calls.
 */
public class ContractLineResponse {

    /**
     * The notify or verify result.
     */
    private String result;

    /**
     * A plain string. This class places no rule on its values.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
