package uz.yummy.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import uz.yummy.stub.api.YummyApiServer;

/**
 * Robolectric runner of the app's tests. Before any sandbox or app class loads, it starts the
 * stand-in API server (once per JVM) and points the address setting yummy.domain at it. The
 * server's package is left to the JVM's class loader, so the app and the tests share its state.
 */
public class YummyTestRunner extends RobolectricTestRunner {

	public YummyTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		System.setProperty("yummy.domain", YummyApiServer.start());
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("uz.yummy.stub.api")
				// a class named here also keeps a sandbox of other tests' runners from being reused
				.doNotAcquireClass("uz.yummy.stub.api.YummyApiServer")
				.build();
	}
}
