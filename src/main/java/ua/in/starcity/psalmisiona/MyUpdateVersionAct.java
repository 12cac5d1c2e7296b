/*
 * Opens the update screen. A tap on the button hands the APK address from the "urlapk" extra to
 * whatever app handles ACTION_VIEW, then closes this screen.
 */
package ua.in.starcity.psalmisiona;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class MyUpdateVersionAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myupdateversion);
        // String.valueOf turns a missing extra into the text "null" rather than null.
        String urlapk = String.valueOf(getIntent().getCharSequenceExtra("urlapk"));   // адрес нового APK
        findViewById(R.id.obnovit).setOnClickListener(v -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlapk)));          // загрузка APK
            finish();
        });
    }
}
