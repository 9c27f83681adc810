package es.dalrelio.pdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.dalrelio.pdr.Screens.MainScreen_;
import es.dalrelio.pdr.state.AppState;
import es.dalrelio.pdr.state.PrefsHelper;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startRegistersPushAndOpensMainScreenWithStations() throws Exception {
        MainScreen_ main = launch();
        assertNotNull(PrefsHelper.getString("com.fiveflamesmobile.ibil.gcm_token", null));
        waitFor(() -> AppState.emplazamientosResponse != null);
        assertEquals(4, main.pager.getAdapter().getCount());
        assertTrue(AppState.emplazamientosResponse.getEmplazamientos().size() > 0);
    }
}
