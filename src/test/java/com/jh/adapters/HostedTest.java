package com.jh.adapters;

import com.jh.example.AdHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run adapters through the example's host: each test gets a fresh host, and
 * the SDK's init state is reset, so that no test rests on another's leftovers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    protected AdHost host;

    @Before
    public void startHost() throws Exception {
        host = new AdHost();
        OppoSdkManager sdk = OppoSdkManager.getInstance();
        sdk.isInit = sdk.isLoadSuccess = false;
        sdk.mCallbackListener.clear();
        sdk.setBannerCloseTime(0);
    }

    @After
    public void stopHost() {
        host.stop();
    }
}
