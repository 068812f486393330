package com.pelsarel.prepago.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsarel.prepago.mini.controller.ClientQueryByMsisdnController;
import com.pelsarel.prepago.mini.controller.ConsultDataPackageController;
import com.pelsarel.prepago.mini.controller.DataPlanStatusController;
import com.pelsarel.prepago.mini.controller.SubscriberProductController;
import com.pelsarel.prepago.mini.dao.ws.InvalidResponseException;
import com.pelsarel.prepago.mini.model.ws.DataPlanStatus;

import org.junit.Test;

/** The back-end client API: the controllers post through BaseMessageWS and WSClient. */
public class ControllersTest extends AppTestBase {

    @Test
    public void theControllersAnswerFromTheLinesState() throws Exception {
        assertEquals("15.50", new ClientQueryByMsisdnController().getClientInfo("987654321").getBalance());
        assertEquals("1024.00", new ConsultDataPackageController().getDataPackageInfo("987654321", "1").getTotalCycleMb());
        DataPlanStatus status = new DataPlanStatusController().getDataPlanStatus("987654321");
        // Consumed 400 plus available 624 equals the 1024 MB cycle that the data-package
        // controller reports above.
        assertEquals(400.0, status.getConsumedData(), 0.001);
        assertEquals(624.0, status.getAvailableData(), 0.001);
        assertEquals("ACT", new SubscriberProductController().getSubscriberProduct("987654321").getStatusId());
    }

    @Test
    public void subscriberProductsGiveTheFirstActiveOneOrNull() throws Exception {
        // This changes the backend's line in place. The null expected below means that no other
        // package of the line may still be active.
        backend.line("987654321").getAsJsonArray("packages").get(0).getAsJsonObject().addProperty("state", "EXP");
        assertNull(new SubscriberProductController().getSubscriberProduct("987654321"));
    }

    @Test(expected = InvalidResponseException.class)
    public void anAnswerThatIsNotJsonIsAnInvalidResponse() throws Exception {
        new ClientQueryByMsisdnController().getClientInfo("900000009");
    }
}
