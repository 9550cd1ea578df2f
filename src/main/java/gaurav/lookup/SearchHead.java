/*
 * Standalone lookup activity marked deprecated: it shows a banner ad in the free build and an
 * autocomplete search field that opens the Word activity. The search field works the same way as
 * the one on the Search home screen, which means live suggestions from DbHandler on every
 * keystroke, optional vibration and a LearningDb record on selection, and a clear icon on the
 * right edge. All state lives in onCreate's listeners; suggestions only keeps the latest list.
 */
package gaurav.lookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gaurav.lookup.database.DbHandler;
import gaurav.lookup.database.LearningDb;
import gaurav.lookup.util.SettingsProperties;

import java.util.ArrayList;

@Deprecated
public class SearchHead extends Activity {

    private AdView mAdView;
    ArrayList<String> suggestions;
    String TAG = SearchHead.class.getName();
    boolean bound;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_head_layout);
        final SearchHead ctx = this;
        Log.d(TAG, "in OnCreate()");

        //Admob
        mAdView = (AdView) findViewById(R.id.popupAD);
        // The ad loads only when the isPaid string is exactly "false"; otherwise the view is
        // hidden.
        if (getString(R.string.isPaid).equals("false")) {

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {

            mAdView.setVisibility(View.GONE);
        }


        final SharedPreferences preferences = getSharedPreferences("lookup_pref", Context.MODE_PRIVATE);

        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.AutoComplete);
        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change opens DbHandler, queries it with the trimmed text, closes it and
                // installs a new adapter; a threshold of 1 shows matches after the first
                // character, and a null result keeps the previous adapter.
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_black_24dp, 0);
                DbHandler db = new DbHandler(getApplicationContext());
                ArrayList<String> newSuggestions = db.getSearchList(autoCompleteTextView.getText().toString().trim());
                suggestions = newSuggestions;
                db.close();
                if (newSuggestions != null) {
                    ArrayAdapter adapter = new ArrayAdapter(ctx, android.R.layout.simple_list_item_1, newSuggestions);
                    autoCompleteTextView.setAdapter(adapter);
                    autoCompleteTextView.setThreshold(1);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (preferences.getBoolean("haptic", true)) {
                    Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(SettingsProperties.VibrationThreshold);
                }

                Intent forWordActivity = new Intent(ctx, Word.class);
                forWordActivity.putExtra("word", autoCompleteTextView.getText().toString());
                // The selection is recorded before the Word activity starts; an insert failure is
                // only logged and does not stop navigation.
                LearningDb learningDb = new LearningDb(getApplicationContext());
                try {
                    learningDb.insertWord(autoCompleteTextView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    learningDb.close();
                }
                startActivity(forWordActivity);
            }
        });

        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_clear_black_24dp, 0);
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right drawable. A release at x of 552 or more on a 600 px
                    // field with a 48 px icon clears the text and consumes the event.
                    if (event.getX() >= (autoCompleteTextView.getWidth() - autoCompleteTextView.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        autoCompleteTextView.setText("");
                        return true;
                    }
                }
                return false;
            }
        });


    }


}
