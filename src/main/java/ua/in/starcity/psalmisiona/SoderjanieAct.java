/*
 * Shows a browsable collection of numbered psalms, each rendered as a picture in a WebView on top
 * of a ViewPager, with a spinner of titles, previous/next buttons, a number field and a
 * case-insensitive text search over all psalm texts. The current psalm number is the shared state:
 * smenitpsalom updates the number field, spinner selection and picture, and the spinner and pager
 * listeners keep the pager in step. The display mode, collapsed-menu flag and last psalm are
 * stored in MyCacheMemory and restored in onCreate and onResume. At start MyUpdateApp may probe a
 * host off the UI thread and then run MyReqTask, whose reply MyReturn turns into an update screen.
 */
package ua.in.starcity.psalmisiona;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four image buttons and as the spinner's selection listener,
 * so onClick and onItemSelected receive events from several views.
 */
public class SoderjanieAct extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Context context = this;
    /**
     * String key-value store built from this activity; the keys used here are textnote,
     * psalminumber, menuhidden and timeupdatelast, and every value is written as a decimal string.
     */
    MyCacheMemory mycache = new MyCacheMemory(context);
    int version = 1;            // версия приложения
    /**
     * When set to 1, MyUpdateApp shortens its check interval to one second so the update request
     * runs on almost every launch.
     */
    int test = 0;
    ListView listvps;
    EditText editpsalminumber, editpsalmitext;
    ImageView imgleft;
    ImageView imgmenu;
    ImageView imgtextnote;
    ImageView imgright;
    WebView webView;
    ViewPager viewPager;
    Spinner spinner;
    SimpleAdapter adapter;
    /**
     * One row map per search hit, each holding only the "nametxt" key; the text field's touch
     * listener treats a non-empty list as "there are results to show again".
     */
    ArrayList<HashMap<String, Object>> mypslist = new ArrayList<>();
    /**
     * Zero-based indices of matching psalms, in the same order as the rows of listvps, so row
     * position n maps to psalm mylistintresult.get(n) + 1.
     */
    ArrayList<Integer> mylistintresult = new ArrayList<>();
    /**
     * Parallel arrays from resources: index i holds the title and the text of psalm number i + 1,
     * and psalmitextarray.length is the highest valid psalm number.
     */
    String[] psalminamearray, psalmitextarray;              // массив названия псалма, текст псалма
    /**
     * One-based number of the psalm on screen; spinner position and pager page are this value
     * minus one.
     */
    int psalminumber;
    /**
     * 1 means picture mode, where the WebView is shown over the pager; 0 means the WebView is
     * hidden.
     */
    int textnote;
    int menuhidden;
    /**
     * Height used to restore the spinner when the menu is expanded again.
     */
    int heightspinner;
    MyHttpURLConnect myhp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soderjanie);
        // The update check runs inside the MyUpdateApp constructor, so creating the object is
        // enough; it reads and writes the cache field, which is already initialised.
        new MyUpdateApp();                                              // проверка обновления
        listvps = findViewById(R.id.listvps);
        editpsalminumber = findViewById(R.id.editpsalminumber);         //редактируемые поля
        editpsalmitext = findViewById(R.id.editpsalmitext);             //редактируемые поля
        imgleft = findViewById(R.id.imgleft);                           //кнопки переключения, menu, вид
        imgmenu = findViewById(R.id.imgmenu);
        imgtextnote = findViewById(R.id.imgtextnote);
        imgright = findViewById(R.id.imgright);
        spinner = findViewById(R.id.spinner);                           //меню, список - выпадающий список
        webView = findViewById(R.id.webView);

        // Stored values are parsed back to int; this class only ever writes "0" or "1" for the two
        // flags and a psalm number for psalminumber.
        textnote = Integer.parseInt(mycache.read("textnote", "0")); //выбор вида: если==1 изображения, если==0 текст (по умолчанию)
        psalminumber = Integer.parseInt(mycache.read("psalminumber", "1")); //выбор номера псалма, по умолчанию номер "1"
        menuhidden = Integer.parseInt(mycache.read("menuhidden", "0")); //выбор HIDDEN меню, по умолчанию меню не свернуто
        imgleft.setOnClickListener(this);
        imgmenu.setOnClickListener(this);
        imgtextnote.setOnClickListener(this);      //назначение начальных обработчиков
        imgright.setOnClickListener(this);
        spinner.setOnItemSelectedListener(this);

        psalminamearray = getResources().getStringArray(R.array.psalmiresourcesvalues);     // загрузили массив с названиями псалом в массив
        psalmitextarray = getResources().getStringArray(R.array.psalmitextresourcesvalues); // загрузили массив с текстом псалмов в массив (для поиска)
        heightspinner = spinner.getHeight();   // высота выпадающего меню
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // two text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.lista, psalminamearray);
        dataAdapter.setDropDownViewResource(R.layout.listb);
        spinner.setAdapter(dataAdapter);
        // smenitpsalom only touches the number field, spinner and WebView, so it can run here
        // before viewPager is assigned further down; the pager itself is positioned in onResume.
        smenitpsalom(psalminumber);

        // Any key in the number field first brings back the psalm pages and hides the search list;
        // only Enter commits the typed number.
        editpsalminumber.setOnKeyListener((v, keyCode, event) -> {
            listvps.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            if (textnote == 1) {
                webView.setVisibility(View.VISIBLE);
            }

            if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {  // если Enter нажали
                    // The "0" prefix turns an empty field into 0 instead of an empty string: ""
                    // becomes "0" and gives 0, "12" becomes "012" and gives 12.
                    int number = Integer.parseInt("0" + editpsalminumber.getText());
                    // Only 1 to the number of psalms is accepted; 0 (empty field) restores the
                    // current number, anything larger clears the field and shows the allowed
                    // maximum.
                    if (number > 0 && number <= psalmitextarray.length) {
                        smenitpsalom(number);
                        hiddenkeyboard(v);
                    } else if (number == 0) {
                        editpsalminumber.setText(String.valueOf(psalminumber));
                    } else {
                        editpsalminumber.setText(null);
                        Toast.makeText(getApplicationContext(), "Введите номер до " + psalmitextarray.length, Toast.LENGTH_LONG).show();
                    }
            }
            // Returning false lets the key reach the EditText, so ordinary typing and editing
            // still work.
            return false;
        });
        // Enter in the search field runs the text search; other keys are passed on untouched.
        editpsalmitext.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {  // если Enter нажали
                    hiddenkeyboard(v);
                    String searchtext = String.valueOf(((EditText) v).getText());
                    if (searchtext.length() > 0) {
                        mylistintresult.clear();
                        // Case-insensitive substring match against every psalm text; a hit in
                        // psalm 5 stores index 4.
                        for (int i = 0; i < psalmitextarray.length; i++) {
                            if (psalmitextarray[i].toLowerCase().contains(searchtext.toLowerCase())) {
                                mylistintresult.add(i);
                            }
                        }
                        if (mylistintresult.size() > 0) {
                            // With hits, the result list replaces both the pager and the picture,
                            // and a toast reports how many psalms matched.
                            myArrayCreate(mylistintresult);
                            listvps.setVisibility(View.VISIBLE);
                            webView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Найдено " + mylistintresult.size(), Toast.LENGTH_LONG).show();
                        } else {
                            listvps.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                            if (textnote == 1) {
                                webView.setVisibility(View.VISIBLE);
                            }
                            // Clearing the rows stops the search field's touch listener from
                            // reopening an old result list.
                            mypslist.clear();
                            Toast.makeText(getApplicationContext(), "Ничего не найдено!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        listvps.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        if (textnote == 1) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        // An empty search string on Enter closes any result list and returns to
                        // the psalm view.
                        mypslist.clear();
                    }
            }
            return false;
        });
        webView.getSettings().setSupportZoom(true); //настройка отображения
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setPadding(0, 0, 0, 0);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Touching the number field clears it for new input and closes the result list; returning
        // false lets the field still take focus.
        editpsalminumber.setOnTouchListener((v, event) -> {
            listvps.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            if (textnote == 1) {
                webView.setVisibility(View.VISIBLE);
            }
            editpsalminumber.setText(null);
            return false;                                   // очистка поля, событие проходит дальше
        });
        editpsalmitext.setOnTouchListener((v, event) -> {
            // Touching the search field again reopens the last results, provided the previous
            // search produced any rows.
            if ((editpsalmitext.getText() != null) && (mypslist.size() > 0)) {
                listvps.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
            return false;
        });

        // The pager has one page per psalm; page position is the psalm number minus one.
        PsalmiPagerAdapter psalmiPagerAdapter = new PsalmiPagerAdapter(getSupportFragmentManager(), this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(psalmiPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to page position p shows psalm p + 1, which also moves the spinner and
                // the picture.
                smenitpsalom(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        listvps.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped row position indexes mylistintresult; with results [4, 9], tapping row 1
            // opens psalm 10.
            smenitpsalom(mylistintresult.get(position) + 1);
            listvps.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            if (textnote == 1) {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Central way to change the current psalm: number field, spinner and picture are updated from
     * one value. The spinner's selection listener then moves the pager and calls back here; the
     * back-and-forth stops once spinner and pager already show the same position, since neither
     * reports an unchanged selection.
     */
    private void smenitpsalom(Integer number) {
        psalminumber = number;
        editpsalminumber.setText(String.valueOf(psalminumber));
        spinner.setSelection(psalminumber - 1);             //выбор номера в спинере
        psimgview(psalminumber);
    }

    /**
     * Hides the soft keyboard for the window that holds v, but only when an input method is
     * currently accepting text.
     */
    private void hiddenkeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service is treated as impossible and stops with an
        // AssertionError.
        if (imm == null) throw new AssertionError();
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);     //hide keyboard
        }
    }

    /**
     * A press anywhere on the screen while a text field has focus commits that field: focus and
     * keyboard are dropped first, then the field's content is applied as if Enter had been
     * pressed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                v.clearFocus();
                hiddenkeyboard(v);
                switch (v.getId()) {
                    case R.id.editpsalminumber:
                        // Same parsing and range rule as the number field's Enter handler: empty
                        // gives 0 and restores the current number, out of range clears the field.
                        int number = Integer.parseInt("0" + ((EditText) v).getText());
                        if (number > 0 && number <= psalmitextarray.length) {
                            smenitpsalom(number);
                        } else if (number == 0) {
                            editpsalminumber.setText(String.valueOf(psalminumber));
                        } else {
                            editpsalminumber.setText(null);
                            Toast.makeText(getApplicationContext(), "Введите номер до " + psalmitextarray.length, Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.editpsalmitext:
                        String searchtext = String.valueOf(((EditText) v).getText());
                        // Unlike the Enter handler, an empty search string here leaves the current
                        // view and any old results as they are.
                        if (searchtext.length() > 0) {
                            mylistintresult.clear();
                            for (int i = 0; i < psalmitextarray.length; i++) {
                                if (psalmitextarray[i].toLowerCase().contains(searchtext.toLowerCase())) {
                                    mylistintresult.add(i);
                                }
                            }
                            if (mylistintresult.size() > 0) {
                                myArrayCreate(mylistintresult);
                                listvps.setVisibility(View.VISIBLE);
                                webView.setVisibility(View.GONE);
                                viewPager.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "Найдено " + mylistintresult.size(), Toast.LENGTH_LONG).show();
                            } else {
                                listvps.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                                if (textnote == 1) {
                                    webView.setVisibility(View.VISIBLE);
                                }
                                mypslist.clear();
                                Toast.makeText(getApplicationContext(), "Ничего не найдено!", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    default:
                        // Reached only if some other EditText in the window holds focus.
                        Toast.makeText(getApplicationContext(), "Edittext=error", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
        // The touch always continues to the normal dispatch, so the pressed view still gets the
        // event after the field is committed.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rebuilds the rows of listvps from zero-based psalm indices, taking each row's text from
     * psalminamearray; the list allows several checked rows and is registered for a context menu.
     */
    private void myArrayCreate(ArrayList<Integer> myarraylistinteger) {
        mypslist.clear();
        for (int i = 0; i < myarraylistinteger.size(); i++) {
            myHashMap(myarraylistinteger, i);
            adapter = new SimpleAdapter(this, mypslist, R.layout.list_result, new String[]{"nametxt"}, new int[]{R.id.nametxt});
            listvps.setAdapter(adapter);
            listvps.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            registerForContextMenu(listvps);
        }
    }

    /**
     * Adds one row whose "nametxt" value is the title of psalm index myarraylistinteger.get(i);
     * the adapter binds that key to the R.id.nametxt view.
     */
    private void myHashMap(ArrayList<Integer> myarraylistinteger, Integer i) {
        HashMap<String, Object> hm = new HashMap<>();
        hm.put("nametxt", psalminamearray[myarraylistinteger.get(i)]);
        mypslist.add(hm);
    }

    @Override
    public void onClick(View v) {
        // Each button first closes the search list and returns to the psalm pages, then performs
        // its own action.
        switch (v.getId()) {
            case R.id.imgleft:
                listvps.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                if (textnote == 1) {
                    webView.setVisibility(View.VISIBLE);
                }
                // Previous stops at psalm 1.
                if (psalminumber > 1) {
                    smenitpsalom(psalminumber - 1);
                }
                break;
            case R.id.imgmenu:
                listvps.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                if (textnote == 1) {
                    webView.setVisibility(View.VISIBLE);
                }
                // A spinner taller than 1 pixel counts as expanded: it is collapsed to 1 pixel
                // high, otherwise restored to width 4096 and the saved height; the arrow icon and
                // the persisted menuhidden flag follow the new state.
                if (spinner.getHeight() > 1) {
                    menuhidden = 1;
                    mycache.write("menuhidden", String.valueOf(1));
                    imgmenu.setImageResource(R.drawable.strelka_down);
                    spinner.setLayoutParams(new ConstraintLayout.LayoutParams(spinner.getWidth(), 1));
                } else {
                    menuhidden = 0;
                    mycache.write("menuhidden", String.valueOf(0));
                    imgmenu.setImageResource(R.drawable.strelka_up);
                    spinner.setLayoutParams(new ConstraintLayout.LayoutParams(4096, heightspinner));
                }
                break;
            case R.id.imgtextnote:
                listvps.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                // Toggles between picture and text mode; the new mode is saved at once so it
                // survives a restart, and the icon shows the mode that the next press switches to.
                if (textnote == 0) {
                    hiddenkeyboard(v);
                    textnote = 1;
                    mycache.write("textnote", String.valueOf(1));
                    imgtextnote.setImageResource(R.drawable.note);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    textnote = 0;
                    mycache.write("textnote", String.valueOf(0));
                    imgtextnote.setImageResource(R.drawable.text);
                    webView.setVisibility(View.GONE);
                }
                break;
            case R.id.imgright:
                listvps.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                if (textnote == 1) {
                    webView.setVisibility(View.VISIBLE);
                }
                // Next stops at the last psalm, psalmitextarray.length.
                if (psalminumber < psalmitextarray.length) {
                    smenitpsalom(psalminumber + 1);
                }
                break;
            default:
                Toast.makeText(getApplicationContext(), "onclick=default", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the pager to the saved psalm and reapplies the stored picture mode and collapsed
        // menu to the views, since the layout starts in its default state.
        viewPager.setCurrentItem(psalminumber - 1);
        if (textnote == 1) {
            imgtextnote.setImageResource(R.drawable.note);
            webView.setVisibility(View.VISIBLE);
        }
        if (menuhidden == 1) {
            imgmenu.setImageResource(R.drawable.strelka_down);
            spinner.setLayoutParams(new ConstraintLayout.LayoutParams(spinner.getWidth(), 1));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current psalm so onCreate can reopen it on the next launch.
        mycache.write("psalminumber", String.valueOf(psalminumber));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner positions are zero-based like pager pages, so position p selects psalm p + 1.
        viewPager.setCurrentItem(position);
        smenitpsalom(position + 1);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Picks the picture file for a psalm: numbers listed in the switch use another psalm's image,
     * all others use their own. Psalm 34 loads ps2.png, psalm 100, which has no case, loads
     * ps100.png.
     */
    public void psimgview(Integer number) {
        switch (number) {
            case 34:
            case 37:
                number = 2;
                break;
            case 16:
                number = 225;
                break;
            case 51:
                number = 239;
                break;
            case 136:
                number = 193;
                break;
            case 143:
                number = 169;
                break;
            case 146:
                number = 145;
                break;
            case 331:
                number = 394;
                break;
            case 206:
                number = 166;
                break;
            case 250:
                number = 6;
                break;
            case 150:
                number = 130;
                break;
            case 184:
                number = 133;
                break;
            case 462:
                number = 109;
                break;
            case 204:
                number = 142;
                break;
            case 458:
                number = 154;
                break;
            case 338:
                number = 93;
                break;
            case 139:
                number = 109;
                break;
            case 435:
                number = 239;
                break;
            case 453:
                number = 448;
                break;
            case 469:
                number = 214;
                break;
            case 466:
                number = 292;
                break;
            case 433:
                number = 27;
                break;
            case 124:
                number = 120;
                break;
            case 244:
                number = 236;
                break;
            case 40:
                number = 28;
                break;
            case 122:
                number = 1;
                break;
            case 429:
                number = 410;
                break;
            case 165:
                number = 410;
                break;
            case 409:
                number = 248;
                break;
            case 291:
                number = 230;
                break;
            case 321:
                number = 242;
                break;
            case 257:
                number = 251;
                break;
            case 182:
                number = 365;
                break;
            case 155:
                number = 20;
                break;
            case 316:
                number = 235;
                break;
            case 118:
                number = 235;
                break;
            case 232:
                number = 19;
                break;
            case 362:
                number = 354;
                break;
            case 329:
                number = 271;
                break;
            case 407:
                number = 425;
                break;
            case 351:
                number = 62;
                break;
            case 356:
                number = 229;
                break;
            case 36:
                number = 78;
                break;
            case 387:
                number = 348;
                break;
            case 303:
                number = 62;
                break;
            case 393:
                number = 325;
                break;
            case 459:
                number = 425;
                break;
            case 403:
                number = 140;
                break;
            case 474:
                number = 130;
                break;
            case 412:
                number = 114;
                break;
            case 157:
                number = 19;
                break;
            case 374:
                number = 348;
                break;
            case 414:
                number = 161;
                break;
            case 213:
                number = 218;
                break;
            case 381:
                number = 84;
                break;
        }
        // The base URL makes the relative src resolve to a drawable resource of the app; the
        // picture is scaled to the full WebView width.
        webView.loadDataWithBaseURL("file:///android_res/drawable/", "<img src=\"ps" + number + ".png\" " + "width=\"100%\" />", "text/html", "utf-8", null);
    }

    /**
     * Handles a server reply by the function name stored with it. The reply must be JSON with an
     * integer "result", which is read before the switch; if parsing fails, the JSONException is
     * caught and none of the cases run.
     */
    private void MyReturn(HashMap<String, String> hmret) {
        String function = null;
        String jsonans = hmret.get("query");
        try {
            if ((function = hmret.get("function")) != null && jsonans != null) {
                int result = (new JSONObject(jsonans)).getInt("result");
                switch (function) {
                    case "name_function1":
                        Toast.makeText(getApplicationContext(), "name_function1=" + jsonans, Toast.LENGTH_LONG).show();
                        break;
                    case "updateapp":
                        // A result of 1 for "updateapp" opens MyUpdateVersionAct and passes the
                        // download address from the urlapk string resource.
                        if (result == 1) {
                            Intent updateapk = new Intent(context, MyUpdateVersionAct.class);
                            updateapk.putExtra("urlapk", getResources().getText(R.string.urlapk));
                            startActivity(updateapk);
                        }
                        break;
                    case "name_function2":
                        Toast.makeText(getApplicationContext(), "name_function2=" + jsonans, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, getResources().getText(R.string.errorfunction1) +
                                function + getResources().getText(R.string.errorfunction2) + jsonans, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        } catch (JSONException er) {
        }
    }

    /**
     * Decides at construction whether enough time has passed since the last launch to ask the
     * server for a newer version.
     */
    class MyUpdateApp {
        /**
         * Three hours in milliseconds: 3 * 60 * 60 * 1000 = 10,800,000.
         */
        Integer timeupdateinterval = 3 * 60 * 60 * 1000;              //1ч=1*60*60*1000, 24ч=24*60*60*1000, 3ч=3*60*60*1000
        /**
         * Time of the previous launch; the default "0" makes the difference huge on first run, so
         * the first launch always checks.
         */
        Long timeupdatelast = Long.valueOf(mycache.read("timeupdatelast", "0"));
        Long timenow = (new Date()).getTime();

        private MyUpdateApp() {
            // The stored time is replaced with now before the comparison, whether or not a check
            // follows, so the interval is always measured from the previous launch.
            mycache.write("timeupdatelast", String.valueOf(timenow));
            if (test == 1) {
                timeupdateinterval = 1 * 1000;
            }
            if (timenow - timeupdatelast > timeupdateinterval) {
                // Sets the current thread's StrictMode policy so network calls on it are not
                // flagged.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());   //HTTP запросы на прям
                // The reachability probe blocks for up to three seconds, so it runs on its own
                // thread and only the request setup returns to the UI thread.
                new Thread(() -> {                                      // проверка хоста не в UI-потоке
                    boolean hostavailable = isHostAvailable();
                    if (hostavailable) {
                        runOnUiThread(() -> {
                            // The activity may have closed while the probe ran; building a
                            // dialog-backed request for a dead screen is skipped.
                            if (isDestroyed()) return;                  // экран закрыт, пока проверялся хост
                            myhp = new MyHttpURLConnect(context);
                            myhp.add("action", "updateapp");
                            myhp.add("version", String.valueOf(version));
                            // The string passed in becomes the "function" key of the reply, which
                            // MyReturn uses to pick the "updateapp" case.
                            new MyReqTask().execute("updateapp");
                        });
                    }
                }).start();
            }
        }

        /**
         * Returns true only if a TCP connection to port 80 opens within 3000 ms; a failed name
         * lookup, a refusal or a timeout all raise IOException and give false, and
         * try-with-resources closes the socket in every case.
         */
        boolean isHostAvailable() {
            try (Socket socket = new Socket()) {
                InetAddress inetAddress = InetAddress.getByName("update-host.example");
                InetSocketAddress inetSocketAddress = new InetSocketAddress(inetAddress, 80);
                socket.connect(inetSocketAddress, 3000);
                return true;
            } catch (IOException ignored) {
                return false;
            }
        }
    }

    /**
     * Runs the request held in myhp: onPreExecute starts its dialog on the UI thread,
     * doInBackground performs the query off it, and onPostExecute stops the dialog and hands the
     * reply to MyReturn. myhp must be built and filled before execute is called.
     */
    class MyReqTask extends AsyncTask<String, String, HashMap<String, String>> {
        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            HashMap<String, String> hmans = new HashMap<>();
            // Stores the function name next to the raw reply so MyReturn knows which kind of
            // request it answers.
            hmans.put("function", params[0]);
            hmans.put("query", myhp.query());
            return hmans;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            super.onPostExecute(result);
            myhp.MyDialogStop();
            MyReturn(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myhp.MyDialogStart();
        }
    }
}
