// Stand-in for the velreren basecore library (another library): device constants.
package org.velreren.basecore.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceUtil {
    /**
     * MAC addresses the system reports when the real one is hidden or unknown.
     */
    public static final List<String> FAILMAC = Collections.unmodifiableList(
            Arrays.asList("02:00:00:00:00:00", "00:00:00:00:00:00"));
}
