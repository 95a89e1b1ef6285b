/*
 * Native zone settings that add nothing to the common zone fields.
 */
package com.jh.config;

public class DAUNativeConfig extends DAUAdzBaseConfig {
}
