/*
 * Robolectric tests drive SoderjanieAct through its fields and check the number field, the spinner
 * and the current pager page together. After every action the main looper is drained so posted
 * work settles before asserting. Helpers imitate an Enter key, a touch outside a focused field and
 * clicks. restart destroys the activity and builds a new one, so the tests can check what
 * survives. The expected data is five psalms.
 */
package ua.in.starcity.psalmisiona;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SoderjanieActTest {
    /**
     * Kept so restart can take the same activity through pause, stop and destroy before a new one
     * is built.
     */
    private ActivityController<SoderjanieAct> controller;

    private SoderjanieAct start() {
        controller = Robolectric.buildActivity(SoderjanieAct.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Needs a prior start. Anything asserted after it must have been stored outside the destroyed
     * instance.
     */
    private SoderjanieAct restart() {
        controller.pause().stop().destroy();
        return start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the page fragment by the tag FragmentPagerAdapter gives its fragments,
     * "android:switcher:<pager id>:<item id>", which assumes item ids equal positions.
     */
    private static String onPage(SoderjanieAct act, int textid) {      // текст на текущей странице ViewPager
        Fragment fragment = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + act.viewPager.getCurrentItem());
        return ((TextView) fragment.requireView().findViewById(textid)).getText().toString();
    }

    // номер в поле, номер в спинере и название псалма на текущей странице
    private static String shown(SoderjanieAct act) {
        // The spinner position is zero-based, so +1 makes it a psalm number. For psalm 2 all three
        // parts read 2, as in "2|2|2. …".
        return act.editpsalminumber.getText() + "|" + (act.spinner.getSelectedItemPosition() + 1) + "|" + onPage(act, R.id.psalminame);
    }

    /**
     * Only ACTION_DOWN of Enter is sent, so the activity must react on key down.
     */
    private static void enter(EditText edit, String text) {
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /**
     * Imitates leaving the field by touching the screen at (1,1). Focus is set on both the view
     * and the activity shadow so the activity sees this field as focused.
     */
    private static void touchElsewhere(SoderjanieAct act, EditText edit, String text) {
        edit.requestFocus();
        shadowOf(act).setCurrentFocus(edit);             // Robolectric: getCurrentFocus() берёт фокус из тени активности
        edit.setText(text);
        act.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    private static int icon(ImageView v) {
        // Compares the resource id the drawable was created from, so icon changes can be checked
        // without comparing pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    @Test
    public void startShowsFirstPsalmAndAllNames() {
        SoderjanieAct act = start();
        assertEquals(5, act.spinner.getCount());
        assertEquals("4. Песнь благодарения", act.spinner.getItemAtPosition(3));
        assertEquals("1|1|1. Утро нового дня", shown(act));
        assertTrue(onPage(act, R.id.psalmitext).startsWith("Встаёт над полем утро"));
    }

    /**
     * Page index 1 is psalm 2. Three left clicks from psalm 3 must stop at psalm 1, and a right
     * click at psalm 5 must stay there.
     */
    @Test
    public void pagingBySwipeAndArrowsStopsAtBothEnds() {
        SoderjanieAct act = start();
        act.viewPager.setCurrentItem(1);
        idle();
        assertEquals("2|2|2. Свет на пути", shown(act));
        click(act.imgright);
        assertEquals("3|3|3. Тихая пристань", shown(act));
        click(act.imgleft);
        click(act.imgleft);
        click(act.imgleft);
        assertEquals("1|1|1. Утро нового дня", shown(act));
        act.spinner.setSelection(4);
        idle();
        click(act.imgright);
        assertEquals("5|5|5. Вечерняя молитва", shown(act));
    }

    @Test
    public void numberGoesToPsalm() {
        SoderjanieAct act = start();
        enter(act.editpsalminumber, "3");
        assertEquals("3|3|3. Тихая пристань", shown(act));
    }

    /**
     * Entering 0 puts back psalm 2, and an empty field on focus loss does the same. A 9, past the
     * last psalm 5, clears the field, shows a toast, and leaves the pager on index 1.
     */
    @Test
    public void zeroPutsCurrentBackAndNumberPastLastIsRefused() {
        SoderjanieAct act = start();
        enter(act.editpsalminumber, "2");
        enter(act.editpsalminumber, "0");
        assertEquals("2|2|2. Свет на пути", shown(act));
        touchElsewhere(act, act.editpsalminumber, "");
        assertEquals("2|2|2. Свет на пути", shown(act));
        touchElsewhere(act, act.editpsalminumber, "9");
        assertEquals("", act.editpsalminumber.getText().toString());
        assertEquals("Введите номер до 5", ShadowToast.getTextOfLatestToast());
        assertEquals(1, act.viewPager.getCurrentItem());
    }

    @Test
    public void spinnerPicksPsalm() {
        SoderjanieAct act = start();
        act.spinner.setSelection(3);
        idle();
        assertEquals("4|4|4. Песнь благодарения", shown(act));
    }

    /**
     * The upper-case query must match lower-case text and find two psalms. Result rows are maps
     * keyed by "nametxt", and clicking row 1 must hide the list and open psalm 4.
     */
    @Test
    public void searchIgnoresCaseAndResultOpensPsalm() {
        SoderjanieAct act = start();
        enter(act.editpsalmitext, "СВЕТ");
        assertEquals(View.VISIBLE, act.listvps.getVisibility());
        assertEquals(View.GONE, act.viewPager.getVisibility());
        assertEquals("Найдено 2", ShadowToast.getTextOfLatestToast());
        assertEquals("4. Песнь благодарения", ((HashMap<?, ?>) act.listvps.getItemAtPosition(1)).get("nametxt"));
        act.listvps.performItemClick(null, 1, 1);
        idle();
        assertEquals(View.GONE, act.listvps.getVisibility());
        assertEquals("4|4|4. Песнь благодарения", shown(act));
    }

    @Test
    public void searchWithoutMatchKeepsPsalm() {
        SoderjanieAct act = start();
        touchElsewhere(act, act.editpsalmitext, "аллилуйя");
        assertEquals("Ничего не найдено!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, act.listvps.getVisibility());
        assertEquals(View.VISIBLE, act.viewPager.getVisibility());
    }

    /**
     * Notes mode must load an HTML page naming ps2.png for psalm 2. The quoted check for 37
     * requires the name to appear as a whole quoted value. The mode and its icon must survive a
     * restart.
     */
    @Test
    public void notesModeShowsSheetImageAndIsKept() {
        SoderjanieAct act = start();
        enter(act.editpsalminumber, "2");
        click(act.imgtextnote);
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        assertEquals(R.drawable.note, icon(act.imgtextnote));
        assertTrue(shadowOf(act.webView).getLastLoadDataWithBaseURL().data.contains("ps2.png"));
        act.psimgview(37);                                  // псалом на мотив псалма 2
        assertTrue(shadowOf(act.webView).getLastLoadDataWithBaseURL().data.contains("\"ps2.png\""));

        act = restart();
        assertEquals(View.VISIBLE, act.webView.getVisibility());
        assertEquals(R.drawable.note, icon(act.imgtextnote));
        click(act.imgtextnote);
        assertEquals(View.GONE, act.webView.getVisibility());
        assertEquals(R.drawable.text, icon(act.imgtextnote));
    }

    @Test
    public void menuCollapsesExpandsAndIsKept() {
        SoderjanieAct act = start();
        // The height before collapsing is kept so expanding can be checked to restore it exactly.
        int height = act.spinner.getHeight();
        click(act.imgmenu);
        assertEquals(1, act.spinner.getHeight());
        assertEquals(R.drawable.strelka_down, icon(act.imgmenu));

        act = restart();
        assertEquals(1, act.spinner.getHeight());
        assertEquals(R.drawable.strelka_down, icon(act.imgmenu));
        click(act.imgmenu);
        assertEquals(height, act.spinner.getHeight());          // прежняя высота меню
        assertEquals(R.drawable.strelka_up, icon(act.imgmenu));
    }

    /**
     * The psalm entered before restart must be shown in all three places after it.
     */
    @Test
    public void lastPsalmIsShownAtNextStart() {
        SoderjanieAct act = start();
        enter(act.editpsalminumber, "4");
        act = restart();
        assertEquals("4|4|4. Песнь благодарения", shown(act));
    }
}
