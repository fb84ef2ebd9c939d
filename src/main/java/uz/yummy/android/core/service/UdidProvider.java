/*
 * Guice provider that returns ApiUtils.getDeviceID for the injected Android context on each get
 * call.
 */
package uz.yummy.android.core.service;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import uz.yummy.android.util.ApiUtils;

/**
 * Provides the device identifier.
 *
 */
public class UdidProvider implements Provider<String> {

	@Inject
	protected Context context;

	@Override
	public String get() {
		return ApiUtils.getDeviceID(context);
	}
}
