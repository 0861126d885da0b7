package com.tencent.taes.remote.impl.dataota;

import static org.junit.Assert.assertFalse;

import android.os.IBinder;

import com.tencent.wecar.dataota.server.DataOtaBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class DataOtaRemoteApiTest {

    /** Once the data OTA service is gone, nobody can say the data initialised fine. */
    @Test
    public void dataInitIsNotAllOkWhileTheServiceIsGone() throws Exception {
        // the framework builds a component's API from its binder, as the component config names it
        Constructor<DataOtaRemoteApi> constructor = DataOtaRemoteApi.class.getDeclaredConstructor(IBinder.class, IBinder.class);
        constructor.setAccessible(true);
        DataOtaRemoteApi api = constructor.newInstance(new DataOtaBinder(RuntimeEnvironment.getApplication()), null);

        api.binderDisConnect();

        assertFalse("reported all OK without the service", api.isDataInitAllOK("dingdangtts.data"));
    }
}
