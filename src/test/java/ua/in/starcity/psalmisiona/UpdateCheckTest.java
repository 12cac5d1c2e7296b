/*
 * Checks the update flow against an update service run as a separate java process with a chosen
 * latest version number. Each test starts the activity, waits until the background check and its
 * dialog are over, then looks at which activity was started next. Other tests cover confirming on
 * the update screen, a host that accepts no connection, and a check skipped because one ran
 * recently. The process is stopped after every test.
 */
package ua.in.starcity.psalmisiona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The value expected in the "urlapk" extra and as the data of the ACTION_VIEW intent.
     */
    private static final String URLAPK = "http://update-host.example/psalmisiona.apk";
    private Process service;

    /**
     * Runs the source file with the current JDK's java launcher. It then polls the port up to 400
     * times, 50 ms apart (about 20 s), and fails if no connection is accepted.
     */
    private void startService(int latest) throws Exception {     // заглушка сервиса обновления из stubs/
        service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateService.java", String.valueOf(latest)).inheritIO().start();
        for (int i = 0; i < 400; i++) {
            try (Socket socket = new Socket("update-host.example", 80)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        fail("UpdateService не запустился");
    }

    @After
    public void stopService() throws InterruptedException {
        // Waiting for exit keeps the next test from starting while the old process still runs.
        if (service != null) {
            service.destroy();
            service.waitFor();
        }
    }

    /**
     * Waits for the update check to finish so assertions see its outcome.
     */
    private static SoderjanieAct start() throws InterruptedException {
        SoderjanieAct act = Robolectric.buildActivity(SoderjanieAct.class).setup().get();
        ZapuskPsalmi.dozhdatsyaProverki();
        return act;
    }

    @Test
    public void newerVersionOpensUpdateScreen() throws Exception {
        startService(2);
        Intent next = shadowOf(start()).getNextStartedActivity();
        assertEquals(MyUpdateVersionAct.class.getName(), next.getComponent().getClassName());
        assertEquals(URLAPK, next.getCharSequenceExtra("urlapk").toString());
    }

    @Test
    public void confirmOpensApk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyUpdateVersionAct.class).putExtra("urlapk", (CharSequence) URLAPK);
        MyUpdateVersionAct act = Robolectric.buildActivity(MyUpdateVersionAct.class, intent).setup().get();
        act.findViewById(R.id.obnovit).performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URLAPK, view.getDataString());
        assertTrue(act.isFinishing());
    }

    @Test
    public void slowHostDoesNotHoldStart() throws Exception {
        start();                                                   // первый запуск загружает классы и ресурсы
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("timeupdatelast", "0").commit();
        InetAddress host = InetAddress.getByName("update-host.example");
        try (ServerSocket slow = new ServerSocket(80, 1, host); Socket a = new Socket(host, 80); Socket b = new Socket(host, 80)) {  // очередь хоста полна: соединение висит
            long begin = System.currentTimeMillis();
            SoderjanieAct act = Robolectric.buildActivity(SoderjanieAct.class).setup().get();
            assertTrue(System.currentTimeMillis() - begin < 2500);
            assertEquals("1", act.editpsalminumber.getText().toString());
        }
        ZapuskPsalmi.dozhdatsyaProverki();
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        // A shown dialog proves the request was made. With the latest version 1 no activity may
        // follow.
        startService(1);
        SoderjanieAct act = start();
        assertNotNull(ShadowDialog.getLatestDialog());             // запрос был
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    /**
     * With no service running, no dialog and no update screen may appear. Then, with the service
     * up, a stored check time of two hours ago (7,200,000 ms earlier) must still stop any query.
     */
    @Test
    public void noQueryWhenHostDownOrCheckedRecently() throws Exception {
        SoderjanieAct act = start();                               // хост не отвечает: приложение открыто
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("1", act.editpsalminumber.getText().toString());

        startService(2);
        String twohoursago = String.valueOf(System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("timeupdatelast", twohoursago).commit();
        act = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
