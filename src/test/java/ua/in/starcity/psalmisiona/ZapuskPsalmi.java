/*
 * Starts the app under Robolectric with the intent the package manager resolves as its launch
 * entry, waits for the update check, and prints the psalm shown and whether an update screen
 * opened. The wait helper is shared with UpdateCheckTest.
 */
package ua.in.starcity.psalmisiona;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

// Запуск приложения как из лаунчера (MAIN/LAUNCHER манифеста) под Robolectric: mvn test -Dtest=ZapuskPsalmi
@RunWith(RobolectricTestRunner.class)
public class ZapuskPsalmi {

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s). A check counts as running while any
     * thread's stack holds a frame of SoderjanieAct$MyUpdateApp. The main looper is drained each
     * round so posted results and dialogs are handled. It returns once no such frame and no
     * showing dialog remain. At the limit it returns without failing.
     */
    static void dozhdatsyaProverki() throws InterruptedException {      // ждём проверку хоста (поток) и ответ проверки обновления (AsyncTask)
        for (int i = 0; i < 500; i++) {
            boolean proveryaetsya = Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .anyMatch(frame -> frame.getClassName().endsWith("SoderjanieAct$MyUpdateApp"));
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!proveryaetsya && (dialog == null || !dialog.isShowing())) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void zapusk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The cast below assumes the launch activity is SoderjanieAct and throws
        // ClassCastException otherwise.
        Activity act = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        dozhdatsyaProverki();
        SoderjanieAct soderjanie = (SoderjanieAct) act;
        System.out.println("Псалом " + soderjanie.editpsalminumber.getText() + ": " + soderjanie.spinner.getSelectedItem());
        Intent next = shadowOf(act).getNextStartedActivity();
        System.out.println(next == null ? "Обновления нет" : "Открыт " + next.getComponent().getClassName() + ", urlapk=" + next.getCharSequenceExtra("urlapk"));
    }
}
