package emp.meichis.ylpmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;

import emp.meichis.ylpmapp.entity.UserInfo;

public class AccountTest extends AppTest {
    @Test
    public void loginStoresUserAndOpensMainTab() throws Exception {
        Intent main = login("rm01", "123456");
        assertEquals(0, main.getIntExtra("Mcode", -1));
        assertFalse(prefs.getStringValue("AuthKey").isEmpty());
        assertEquals(101, ((UserInfo) prefs.GetObjectValue("UserInfo")).getClientID());
        launch(main);
    }

    @Test
    public void secondLogin() throws Exception {
        login("rm01", "123456");
    }
}
