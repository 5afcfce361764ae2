/*
 * Drives the Router singleton: registering components with the host Application, and adding,
 * finding and removing services by string key. The tests use a fixed component, the web component
 * as the app registers it, and a plain object under a key of their own.
 */
package com.seldarel.componentservice.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seldarel.componentservice.BaseComponentApplication;
import com.seldarel.componentservice.service.WebComponentService;
import com.seldarel.web.component.WebApplication;
import com.seldarel.web.component.WebComponentServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void componentIsCreatedOnceWithTheHostApplication() {
        // A one-element array serves as a mutable counter, because the anonymous class can only
        // capture effectively final locals.
        int[] created = {0};
        BaseComponentApplication component = new BaseComponentApplication() {
            @Override public void onCreate() { created[0]++; }
            @Override public void onDestroy() { }
        };

        Router.getInstance().registerComponent(app, component);
        // Registering the same component a second time must not run its onCreate again, so the
        // count stays at 1.
        Router.getInstance().registerComponent(app, component);

        assertEquals(1, created[0]);
        // Registration also hands the host application to the component.
        assertSame(app, component.getApplication());
    }

    @Test
    public void webComponentServiceIsFoundUnderItsInterfaceName() {
        // As App.initComponent registers it.
        Router.getInstance().registerComponent(app, WebApplication.Companion.getApplication());

        // The service is looked up by the interface's fully qualified name, not by the
        // implementation class.
        assertTrue(Router.getInstance().getService(WebComponentService.class.getName()) instanceof WebComponentServiceImpl);
    }

    @Test
    public void removedServiceIsNoLongerFound() {
        Object service = new Object();
        // The key is prefixed with the test class name so it cannot clash with services that other
        // registrations add.
        Router.getInstance().addService("RouterTest.service", service);
        assertSame(service, Router.getInstance().getService("RouterTest.service"));

        Router.getInstance().removeService("RouterTest.service");
        assertNull(Router.getInstance().getService("RouterTest.service"));
    }
}
