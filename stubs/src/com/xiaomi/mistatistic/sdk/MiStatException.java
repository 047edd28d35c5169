// Stand-in for the statistics SDK's MiStatException (the SDK is not rebuilt): what MiStatInterface
// throws when it is used before initialize.
package com.xiaomi.mistatistic.sdk;

public class MiStatException extends Exception {
    public MiStatException(String message) {
        super(message);
    }
}
