/*
 * Runs tests under Robolectric, but keeps every class in org.apache.http out of Robolectric's
 * instrumenting class loader, so those classes load from the test classpath rather than from the
 * Android framework jar.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, leaving org.apache.http to httpclient 4.5.14 (android-all holds partial copies). */
public class SdkTestRunner extends RobolectricTestRunner {
    public SdkTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }
}
