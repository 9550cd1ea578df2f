/*
 * Edits a note for the word passed in the "word" extra. onCreate fills the text box with any
 * stored note through setNote, then wires the save button through saveNote, while cancel only
 * finishes. Saving writes the text to NotesDB and finishes, and onStop can then reopen PopupWord
 * for the same word.
 */
package gaurav.lookup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import gaurav.lookup.database.NotesDB;

public class Notes extends AppCompatActivity {

    EditText noteText;
    Button save, cancel;
    /**
     * Log tag taken from the runtime class name.
     */
    String TAG = this.getClass().getSimpleName();
    private String word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notes);

        word = getIntent().getStringExtra("word");
        noteText = (EditText) findViewById(R.id.noteEditText);
        save = (Button) findViewById(R.id.SaveNote);
        cancel = (Button) findViewById(R.id.CancelNote);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setNote has to run after noteText is looked up, since it writes into that view.
        setNote(word);
        saveNote();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A "from" extra must be present, or equals throws here. When it is "popupAct", the popup
        // for the same word is started when this screen closes, not when it is only hidden.
        if(isFinishing() && getIntent().getStringExtra("from").equals("popupAct")){
            Intent openPopUP = new Intent(this,PopupWord.class);
            openPopUP.putExtra("word",word);
            startActivity(openPopUP);
        }
    }

    public void saveNote() {
        Log.d(TAG, "in saveNote()");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The database is opened on each click and closed in finally. Because the writer
                // thread is joined first, the close comes after the write.
                final NotesDB notesDB = new NotesDB(getApplicationContext());

                try {
                    // Blank text is not saved; a toast is shown and the screen stays open.
                    if (!TextUtils.isEmpty(noteText.getText().toString())) {
                        Thread dbThread = new Thread() {
                            @Override
                            public void run() {
                                notesDB.addNote(word, noteText.getText().toString());
                            }
                        };
                        dbThread.start();
                        // join makes the UI thread wait for addNote to return, so finish runs only
                        // after the write.
                        dbThread.join();
                        finish();
                    } else {
                        Toast.makeText(Notes.this, "You haven't noted down anything", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    notesDB.close();
                }
            }
        });

    }

    void setNote(String word) {
        Log.d(TAG, "in setNote()");
        // With no "word" extra nothing is loaded. Otherwise a stored note for the word, if there
        // is one, becomes the starting text.
        if (word != null) {
            NotesDB notesDB = new NotesDB(getApplicationContext());
            try {
                if (notesDB.noteExistsForWord(word))
                    noteText.setText(notesDB.getNote(word));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                notesDB.close();
            }
        }
    }
}
