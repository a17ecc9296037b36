/*
 * Exposes one fixed Base64 text as PUBLIC. Because it is a static final String literal, the
 * compiler inlines it into readers, so changing it means recompiling them.
 */
package com.obdenex.lotuschef.pay;

public final class AlipayKeys {
    public static final String PUBLIC =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
}
