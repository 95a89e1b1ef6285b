package com.jh.example;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: runs one adapter as the host would. Started by
 * mvn -q test -Dtest=AdHostExample -Dadapter=OppoBannerAdapter -DplatId=636 -DadIdVals=30001,40001
 * (-DcreativeType=13 puts in a video ad for the native adapters).
 */
@RunWith(RobolectricTestRunner.class)
public class AdHostExample {

    @Test
    public void run() throws Exception {
        String adapterName = System.getProperty("adapter", "OppoBannerAdapter");
        DAUAdPlatDistribConfig platConfig = AdHost.platConfig(Integer.parseInt(System.getProperty("platId", "636")),
                System.getProperty("adIdVals", "30001,40001"));
        AdHost host = new AdHost();
        try {
            host.putAd(platConfig.adIdVals.split(",")[1], Integer.parseInt(System.getProperty("creativeType", "0")));
            DAUAdsAdapter adapter = host.run(adapterName, platConfig);
            System.out.println("adapter: " + adapter.getClass().getSimpleName() + ", platId " + adapter.getAdPlatId());
            for (String event : host.events) {
                System.out.println("core listener: " + event);
            }
            System.out.println("on screen: " + host.screenTexts());
        } finally {
            host.stop();
        }
    }
}
