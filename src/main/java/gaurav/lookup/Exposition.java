/*
 * Shows an information screen picked by the "exposition" string extra. Only "about" is handled: it
 * loads the about layout and wires its three image buttons to this class. Each button opens an
 * external page or a prefilled mail draft through an ACTION_VIEW intent.
 */
package gaurav.lookup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class Exposition extends AppCompatActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A switch on a null string throws NullPointerException, so callers must supply the extra.
        // Any value other than "about" sets no layout.
        String layout = getIntent().getStringExtra("exposition");

        switch (layout) {

            case "about":
                setContentView(R.layout.about_me);
                break;

        }

        // The buttons are looked up only after the about layout is set, since they exist only in
        // that layout.
        if (layout.equals("about")) {
            ImageButton linkedin = (ImageButton) findViewById(R.id.linkedin);
            ImageButton gmail = (ImageButton) findViewById(R.id.gmail);
            ImageButton git = (ImageButton) findViewById(R.id.git);
            linkedin.setOnClickListener(this);
            gmail.setOnClickListener(this);
            git.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View v) {

        // Each case builds an ACTION_VIEW intent and leaves the choice of app to the system.
        switch (v.getId()) {

            case R.id.linkedin:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.linkedin.example/in/sample-dev"));
                startActivity(i);
                break;
            case R.id.gmail:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The mailto URI carries a prefilled subject and an empty body for the mail app to
                // fill.
                Uri data = Uri.parse("mailto:sample.dev@mail.example?subject=Regarding Look up&body=");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.git:
                Intent gitIntent = new Intent(Intent.ACTION_VIEW);
                gitIntent.setData(Uri.parse("https://github.example/sample-dev"));
                startActivity(gitIntent);
                break;
        }
    }
}
