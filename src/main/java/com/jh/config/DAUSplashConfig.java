package com.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /** Seconds the splash is shown at most. */
    public double showMaxTime;
    /** 1 shows the skip button. */
    public int skipBtn;
}
