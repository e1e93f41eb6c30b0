/*
 * Lazily created singleton that hands out the stats report address; the address is a static field
 * read on every getReportUrl call, so a later assignment, as AppHarness makes, is seen even by
 * callers already holding the instance.
 */
package com.selnorio.micro.client.net;

public class ApiConfig {
    /**
     * Public and mutable, so a run can point reports at another server.
     */
    public static String reportUrl = "http://stats.portal.example/h5client/report";

    private static volatile ApiConfig instance;
    private ApiConfig() {}

    public static ApiConfig getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new ApiConfig();
                }
            }
        }
        return instance;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
