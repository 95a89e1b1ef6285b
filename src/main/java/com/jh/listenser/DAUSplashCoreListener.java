package com.jh.listenser;

import com.jh.adapters.DAUSplashAdapter;

/**
 * What a splash adapter tells the core.
 */
public interface DAUSplashCoreListener extends DAUCoreListener<DAUSplashAdapter> {
}
