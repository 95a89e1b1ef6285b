/*
 * Video zone settings that add nothing to the common zone fields.
 */
package com.jh.config;

public class DAUVideoConfig extends DAUAdzBaseConfig {
}
