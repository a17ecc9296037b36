/*
 * Pulls the resultStatus value out of a raw payment result: resultStatus={42};memo={} gives 42. It
 * stays null when no part starts with resultStatus=.
 */
package com.obdenex.lotuschef.pay;

/**
 * Alipay's result string: resultStatus={…};memo={…};result={…}
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = part.substring(part.indexOf("{") + 1, part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
